/*
 * Holds one donation record read by Gson: each property is filled from the JSON key named in its
 * SerializedName, and keys that are absent leave the strings null, schID at 0 and amount at 0.0.
 */
package com.mivarix.nagarikapp.providers.ssf.model

import com.google.gson.annotations.SerializedName

data class SsfDonation (
    @SerializedName("PSSID")
    var pssid: String?= null,
    @SerializedName("NameEng")
    var nameEng: String?= null,
    @SerializedName("NameNep")
    var nameNep: String?= null,
    @SerializedName("SchID")
    var schID: Int = 0,
    @SerializedName("SchNameNep")
    var schNameNep: String?= null,
    @SerializedName("SchNameEng")
    var schNameEng: String? = null,
    @SerializedName("Amount")
    var amount: Double = 0.0
)
