/*
 * Gson maps a JSON district list here by SerializedName key; each district has a code and two
 * names.
 */
package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

class IrdDistrictBean(
    @SerializedName("Districts")
    var districts: Array<District>
) {
    data class District(
        @SerializedName("DistrictNPCCode")
        var districtNPCCode: String? = null,
        @SerializedName("DistrictNameNp")
        var districtNameNp: String? = null,
        @SerializedName("DistrictNameEn")
        var districtNameEn: String? = null
    ) {
        /**
         * Shows the English name, or empty text when it is null.
         */
        override fun toString(): String {
            return districtNameEn ?: ""
        }

    }
}
