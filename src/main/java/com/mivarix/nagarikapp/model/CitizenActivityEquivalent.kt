/*
 * Gson-mapped record pairing a server_value string with English and Nepali values; every field is
 * nullable and mutable.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class CitizenActivityEquivalent(
    @SerializedName("server_value") var serverValue: String? = null,
    @SerializedName("value_eng") var valueEng: String? = null,
    @SerializedName("value_nep") var valueNep: String? = null)
