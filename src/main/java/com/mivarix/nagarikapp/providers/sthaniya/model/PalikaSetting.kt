/*
 * Holds a Gson-parsed settings response made of a success flag, a message, a total and one nested
 * setting under data.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

data class PalikaSetting(val data: DataBean? = null, val success: Boolean? = null, val message: String? = null, val total: Int? = null) {

    /**
     * Here value is an Int while defaultValue is a String, so comparing the two needs a conversion
     * first.
     */
    data class DataBean(
        val id: Int? = null,
        val code: String? = null,
        @SerializedName("setting_id") val settingId: Int? = null,
        val value: Int? = null,
        @SerializedName("default_value") val defaultValue: String? = null
    )
}
