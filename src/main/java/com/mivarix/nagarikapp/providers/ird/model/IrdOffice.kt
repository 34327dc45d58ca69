/*
 * Gson reads a JSON office list into these classes by SerializedName key.
 */
package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

data class IrdOffice(
    @SerializedName("OfficeShorts")
    val officeList: List<IrdOfficeBean>
) {
    /**
     * Unlike the district and municipality codes, this code is numeric.
     */
    data class IrdOfficeBean(
        @SerializedName("OfficeCode")
        val officeCode: Int? = null,
        @SerializedName("OfficeNameNepali")
        val officeNameNepali: String? = null,
        @SerializedName("OfficeNameEnglish")
        val officeNameEnglish: String? = null
    )
}
