/*
 * District record read from JSON through Gson, holding a numeric code and English and Nepali
 * names.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class CIMSDistrict(
    @SerializedName("district_code") val districtCode: Int,
    @SerializedName("district_name_english") val districtNameEnglish: String,
    @SerializedName("district_name_nepali") val districtNameNepali: String
) {
    /**
     * Puts the English name first and the Nepali name in brackets, so names A and B print as A(B).
     */
    override fun toString(): String {
        return "$districtNameEnglish($districtNameNepali)"
    }
}
