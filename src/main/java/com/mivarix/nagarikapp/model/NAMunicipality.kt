/*
 * Holds one municipality as Gson reads it, tied to its district through district_id; its name keys
 * are name_eng and name_nep, and absent keys stay null.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class NAMunicipality(

    @SerializedName("municipality_id")
    val municipalityId: Int? = null,

    @SerializedName("district_id")
    val districtId: Int? = null,

    @SerializedName("name_eng")
    val municipalityNameEng: String? = null,

    @SerializedName("name_nep")
    val municipalityNameNep: String? = null

)
