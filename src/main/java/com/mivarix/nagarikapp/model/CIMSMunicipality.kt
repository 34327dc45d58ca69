/*
 * Municipality record read from JSON through Gson; the JSON keys vdc_mun_code, vdc_mun_eng and
 * vdc_mun_nepali map to differently named properties.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class CIMSMunicipality(@SerializedName("vdc_mun_code") val municipalityCode: Int,
                            @SerializedName("vdc_mun_eng") val municipalityNameEnglish: String,
                            @SerializedName("vdc_mun_nepali") val municipalityNameNepali: String)
