/*
 * Gson reads the PAN application reply here; a field absent from the JSON stays null.
 */
package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

data class PANApplyResponseClass(
    @SerializedName("SubmissionNumber")
    val submissionNumber: String? = null,
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("Success")
    val success: Boolean? = null
)
