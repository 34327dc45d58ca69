/*
 * Holds a citizen's basic profile as Gson maps it from the JSON keys named in each SerializedName
 * annotation. Every field is nullable with a null default, so a key missing from the JSON leaves
 * its field null.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

/**
 * The gender and status fields read the camel-case keys genderEnum and statusEnum, unlike the
 * snake-case keys of the other fields.
 */
data class CitizenBasicDetail(
    @SerializedName(value = "mobile_number")
    val mobileNumber: String? = null,
    @SerializedName(value = "full_name_eng")
    val fullNameEng: String? = null,
    @SerializedName(value = "full_name_np")
    val fullNameNp: String? = null,
    @SerializedName(value = "genderEnum")
    val gender: String? = null,
    @SerializedName(value = "date_of_birth_nepali")
    val dateOfBirthNepali: String? = null,
    @SerializedName(value = "date_of_birth_english")
    val dateOfBirthEnglish: String? = null,
    @SerializedName(value = "statusEnum")
    val status: String? = null,
    @SerializedName(value = "profile_image")
    val profileImage: String? = null,
    @SerializedName(value = "citizen_basic_detail_id")
    val citizenBasicDetailId: Long? = null
)
