/*
 * Gson-mapped submission result; only the PAN uses an explicit JSON key, while the other fields
 * map by property name.
 */
package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

data class SubmissionNumber(
    var message: String? = null,
    var officeName: String? = null,

    @SerializedName("pan")
    var panNumber: String? = null,
    var status: String? = null,
    var submissionNumber: String? = null
)
