/*
 * Response with optional status code and message, a required CitizenshipDetail and a flag read
 * from is_registered_with_ec.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class CimsDetails(
        var statusCode: String? = null,
        var message: String? = null,
        var detail: CitizenshipDetail,
        @SerializedName("is_registered_with_ec")
        var isVerifiedWithEC: Boolean)
