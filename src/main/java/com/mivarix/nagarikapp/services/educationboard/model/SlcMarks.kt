/*
 * Holds a student's SLC result as parsed by Gson. Student and exam details sit at the top level,
 * and slcMarkDetails holds one entry per subject, which SlcMarksSheetAdapter turns into rows.
 * SerializedName ties each JSON key to its field.
 */
package com.mivarix.nagarikapp.services.educationboard.model

import com.google.gson.annotations.SerializedName

data class SlcMarks(
    @SerializedName("studentName")
    val studentName: String,
    @SerializedName("dob")
    val dob: String,
    @SerializedName("symbolNo")
    val symbolNo: String,
    @SerializedName("schoolNameAndDistrict")
    val schoolNameAndDistrict: String,
    @SerializedName("examHeloOn")
    val examHeloOn: String,
    @SerializedName("grandTotal")
    val grandTotal: String,
    @SerializedName("grandPercentage")
    val grandPercentage: String,
    @SerializedName("division")
    val division: String,
    @SerializedName("slcMarkDetails")
    val slcMarkDetails: List<SlcMarkDetails>
){
    /**
     * Every field is nullable and defaults to null, so a subject whose JSON lacks a key keeps null
     * in that field.
     */
    data class SlcMarkDetails(
        var subjectName: String? = null,
        var fullMark: String? = null,
        var passmark: String? = null,
        var theory: String? = null,
        var practical: String? = null,
        var total: String? = null,
        var graceMarks: String? = null,
        var remarks: String? = null
    )
}
