/*
 * Gson maps the JSON keys cit_number and contributor_type onto these nullable properties, which
 * stay null when a key is absent.
 */
package com.mivarix.nagarikapp.providers.cit.model

import com.google.gson.annotations.SerializedName

data class CitList(
    @SerializedName("cit_number")
    var citNumber: String? = null,
    @SerializedName("contributor_type")
    var contributorType: String? = null
)
