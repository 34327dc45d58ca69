/*
 * Maps the JSON field to_number onto mobileNumber, a non-null string.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class SendTokenResponse(
    @SerializedName("to_number")
    val mobileNumber:String
)
