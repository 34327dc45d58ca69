/*
 * Gson fills this from a JSON municipality list by SerializedName key; each entry holds two names
 * and a code.
 */
package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

class MunicipalityBean(
    @SerializedName("VDCMunicipalitys")
    var vdcMunicipalitys: Array<Municipality>
) {
    data class Municipality(
            @SerializedName("NameEng")
            var nameEng: String? = null,
            @SerializedName("NameNep")
            var nameNep: String? = null,
            @SerializedName("VDCCode")
            var vdcCode: String? = null
    ) {
        /**
         * Returns the English name, or empty text when it is null.
         */
        override fun toString(): String {
            return nameEng ?: ""
        }
    }

}
