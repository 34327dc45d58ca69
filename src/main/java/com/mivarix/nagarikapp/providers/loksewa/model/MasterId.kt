/*
 * Single nullable identifier that Gson maps to the JSON key master_id.
 */
package com.mivarix.nagarikapp.providers.loksewa.model

import com.google.gson.annotations.SerializedName

data class MasterId(

    @SerializedName("master_id")
    val masterId: String? = null
)
