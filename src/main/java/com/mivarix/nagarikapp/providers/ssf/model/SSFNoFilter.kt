/*
 * Holds a Gson-mapped response envelope with success and validity flags, message, token, untyped
 * extra data, and the donation list read from ResponseData; every field may be null.
 */
package com.mivarix.nagarikapp.providers.ssf.model

import com.google.gson.annotations.SerializedName

data class SSFNoFilter(
    @SerializedName("IsSucess")
    var isIsSucess: Boolean? = null,
    @SerializedName("IsValid")
    var isIsValid: Boolean? = null,
    @SerializedName("Message")
    var message: String? = null,
    @SerializedName("DynamicData")
    var dynamicData: Any? = null,
    @SerializedName("Token")
    var token: String? = null,
    @SerializedName("ResponseData")
    val donations: List<SsfDonation>? =null
)
