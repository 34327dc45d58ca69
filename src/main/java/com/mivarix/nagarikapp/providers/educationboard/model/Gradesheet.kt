/*
 * Gson model of a grade sheet response, mapping snake_case JSON keys to Kotlin properties through
 * SerializedName. Grade 11 and grade 12 each get a totals object and a subject list of the same
 * nested types, so both years parse the same way. Every property is nullable and defaults to null,
 * so an absent key leaves null.
 */
package com.mivarix.nagarikapp.providers.educationboard.model

import com.google.gson.annotations.SerializedName

data class Gradesheet(
    @SerializedName("transcript_basic_detail")
    var transcriptDetail: TranscriptDetailBean? = null,
    @SerializedName("grade_11_total_marks")
    var grade11TotalMarks: TotalGradeBean? = null,
    @SerializedName("grade_12_total_marks")
    var grade12TotalMarks: TotalGradeBean? = null,
    @SerializedName("grade_11_marks")
    var grade11Marks: List<GradeMarksBean>? = null,
    @SerializedName("grade_12_marks")
    var grade12Marks: List<GradeMarksBean>? = null,
    @SerializedName("grade_symbol_numbers")
    var gradeSymbolMumbers: List<Marksheet.GradeSymbolNumbersBean>? = null
) {

    /**
     * Student and issue details; school and division have no SerializedName, so their JSON keys
     * must match the property names exactly.
     */
    data class TranscriptDetailBean (

        var school: String? = null,
        var division: String? = null,
        @SerializedName("reg_number")
        var registrationNumber: String? = null,
        @SerializedName("full_name")
        var fullName: String? = null,
        @SerializedName("date_of_birth")
        var dateOfBirth: String? = null,
        @SerializedName("prepared_by")
        var preparedBy: String? = null,
        @SerializedName("year_of_completion")
        var yearOfCompletion: String? = null,
        @SerializedName("date_of_issue")
        var dateOfIssue: String? = null,
        @SerializedName("cumulative_grade_point_average")
        var aggregateGradePoint: String? = null
    )

    /**
     * Totals for one grade, with every number kept as the raw string.
     */
    data class TotalGradeBean (
        @SerializedName("credit_hour") var creditHour: String? = null,
        @SerializedName("grade_point") var totalGradePoint: String? = null,
        @SerializedName("average_grade_point") var averageGradePoint: String? = null
    )

    /**
     * One subject row; remarks is keyed by its property name, and grade and final_grade fill
     * separate fields.
     */
    data class GradeMarksBean (

        var remarks: String? = null,
        @SerializedName("subject_name")
        var subjectName: String? = null,
        @SerializedName("credit_hour")
        var creditHour: String? = null,
        @SerializedName("grade_point")
        var gradePoint: String? = null,
        @SerializedName("grade")
        var obtainedGrade: String? = null,
        @SerializedName("final_grade")
        var finalGrade: String? = null
    )
}
