/*
 * Holds one profile record read through Gson, with every field mutable and defaulted, so a missing
 * key leaves null, or 0 for statusCode.
 */
package com.mivarix.nagarikapp.providers.pf.model

import com.google.gson.annotations.SerializedName

data class PFDetail(

    @SerializedName("StatusCode")
    var statusCode:Int=0,
    @SerializedName("full_name")
    var fullName: String? = null,
    @SerializedName("date_of_birth")
    var dobBS: String? = null,
    @SerializedName("date_of_birth_ad")
    var dobAD: String? = null,
    @SerializedName("district_name_nepali")
    var districtNameNepali: String? = null,
    @SerializedName("district_name_english")
    var districtNameEnglish: String? = null,
    @SerializedName("issued_date")
    var issuedDate: String? = null,
    var image: String? = null,

    var ucin: String? = null
)
