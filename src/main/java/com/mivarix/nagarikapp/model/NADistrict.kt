/*
 * Holds one district as Gson reads it, keyed by district_id and tied to a state through state_id;
 * any key missing from the JSON stays null.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class NADistrict(

    @SerializedName("district_id")
    val district: Int? = null,

    @SerializedName("state_id")
    val stateId: Int? = null,

    @SerializedName("name_english")
    val districtNameEng: String? = null,

    @SerializedName("name_nepali")
    val districtNameNep: String? = null

)
