/*
 * Holds one state parsed by Gson, with its id and its English and Nepali names; keys left out
 * remain null.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class NAState(
    @SerializedName("state_id")
    val stateId: Int? = null,

    @SerializedName("state_name_eng")
    val stateNameEng: String? = null,

    @SerializedName("state_name_nep")
    val stateNameNep: String? = null,
)
