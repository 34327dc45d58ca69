/*
 * Holds one record of CIT account details for Gson to read from JSON. Every field is a nullable
 * string that defaults to null, so a missing key leaves its field null.
 */
package com.mivarix.nagarikapp.providers.cit.model

import com.google.gson.annotations.SerializedName

/**
 * Annotated fields take their snake_case JSON key from SerializedName. address and
 * contributor_type have no annotation, so they match keys spelled exactly like their Kotlin names.
 * Because every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class CitDetail(
    @field:SerializedName("account_number")
    var accountNumber: String? = null,
    var address: String? = null,
    @field:SerializedName("cit_number")
    var citNumber: String? = null,
    var contributor_type: String? = null,
    @field:SerializedName("date_of_birth")
    var dateOfBirth: String? = null,
    @field:SerializedName("date_of_birth_ad")
    var dateOfBirthAd: String? = null,
    @field:SerializedName("district_name_english")
    var districtNameEnglish: String? = null,
    @field:SerializedName("district_name_nepali")
    var districtNameNepali: String? = null,
    @field:SerializedName("full_name")
    var fullName: String? = null,
    @field:SerializedName("issued_date")
    var issuedDate: String? = null,
    @field:SerializedName("office_name")
    var officeName: String? = null,
    @field:SerializedName("seat_roll_no")
    var seatRollNo: String? = null
)
