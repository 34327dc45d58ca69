/*
 * Maps snake_case JSON keys onto nullable fields: verifier, English and Nepali full names, and
 * verification token.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class TokenVerification(
    @SerializedName("verified_by") val verifiedBy: String? = null,
    @SerializedName("full_name_eng") val fullNameEng: String? = null,
    @SerializedName("full_name_nep") val fullNameNep: String? = null,
    @SerializedName("verification_token") val verificationToken: String? = null
)
