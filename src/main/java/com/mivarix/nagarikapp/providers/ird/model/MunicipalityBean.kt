package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

/**
 * With no SerializedName here, Gson matches the JSON key to the property name exactly, so renaming
 * VDCMunicipalitys changes the key it reads.
 */
class MunicipalityBean(
    var VDCMunicipalitys: Array<Municipality>
) {
    data class Municipality(
            @SerializedName("NameEng")
            var nameEng: String? = null,
            @SerializedName("NameNep")
            var nameNep: String? = null,
            @SerializedName("VDCCode")
            var vdcCode: String? = null
    ) {
        override fun toString(): String {
            return nameEng ?: ""
        }
    }

}
