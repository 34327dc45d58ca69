/*
 * Models a grade 11 and 12 marksheet that Gson reads from JSON. The Marksheet root holds a
 * transcript header, per-grade totals, per-subject mark lists and symbol numbers, each as a nested
 * bean. Every property has a default, so Gson can build each class with no arguments, and keys
 * missing from the JSON stay null or zero.
 */
package com.mivarix.nagarikapp.providers.educationboard.model

import com.google.gson.annotations.SerializedName

data class Marksheet(
        @SerializedName("transcript_detail") var transcriptDetail: TranscriptDetailBean?=null,
        @SerializedName("grade_11_total_marks") var grade11TotalMarks: TotalMarksBean?=null,
        @SerializedName("grade_12_total_marks") var grade12TotalMarks: TotalMarksBean?=null,
        @SerializedName("grade_11_marks") var grade11Marks: List<GradeMarksBean>?=null,
        @SerializedName("grade_12_marks") var grade12Marks: List<GradeMarksBean>?=null,
        @SerializedName("grade_symbol_numbers") var gradeSymbolMumbers: List<GradeSymbolNumbersBean>?=null
)
{
    data class TranscriptDetailBean(
            var school: String?=null,
            var division: String?=null,
            @SerializedName("registration_number") var registrationNumber: String?=null,
            @SerializedName("full_name") var fullName: String?=null,
            @SerializedName("date_of_birth") var dateOfBirth: String?=null,
            @SerializedName("year_of_completion") var yearOfCompletion: String?=null,
            @SerializedName("date_of_issue") var dateOfIssue: Any?=null,
            @SerializedName("aggregate_marks_percentage") var aggregateMarksPercentage: Double=0.0
    )

    data class TotalMarksBean(
            @SerializedName("total_full_marks") var totalFullMarks: Int=0,
            @SerializedName("total_marks_secured") var totalMarksSecured: Double=0.0
    )

    /**
     * Marks come in as Strings, so callers must parse them before doing any arithmetic.
     */
    data class GradeMarksBean(
            var remarks: String?=null,
            var asterisk: Any?=null,
            @SerializedName("subject_name") var subjectName: String?=null,
            @SerializedName("full_marks") var fullMarks: String?=null,
            @SerializedName("pass_marks") var passMarks: String?=null,
            @SerializedName("mark_secured") var markSecured: String?=null
    )

    data class GradeSymbolNumbersBean(
            var grade: String? = null,
            var year: String? = null,
            @SerializedName("symbol_number") var symbolNumber: String? = null
    )
}
