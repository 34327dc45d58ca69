/*
 * Holds the parsed body of a citizenship verification reply: a message, a code and a list of
 * detail records, each carrying names, dates, districts, address codes and relatives' names as
 * strings. Gson fills these classes from JSON, and every property is a nullable var defaulting to
 * null, so a key missing from the payload leaves its property null instead of failing.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor that Gson can call before setting fields. message, code and detail carry no
 * annotation, so under Gson's default naming they bind to JSON keys of the same names. An empty
 * detail array yields an empty list, while an absent one yields null, so callers must handle both.
 */
data class UserVerificationByCIMS(
    var message: String? = null,
    var code: String? = null,
    var detail: List<DetailBean>? = null
) {
    /**
     * Each entry in detail becomes one of these records. The annotations map snake_case JSON keys
     * onto camelCase properties, while gender is matched by its own name. English and local-script
     * names and dates sit side by side as unparsed strings, so any date handling is left to the
     * caller.
     */
    data class DetailBean(
        @SerializedName("citizenship_number")
        var citizenshipNumber: String? = null,
        @SerializedName("first_name_eng")
        var firstNameEng: String? = null,
        @SerializedName("middle_name_eng")
        var middleNameEng: String? = null,
        @SerializedName("last_name_eng")
        var lastNameEng: String? = null,
        @SerializedName("first_name_loc")
        var firstNameLoc: String? = null,
        @SerializedName("middle_name_loc")
        var middleNameLoc: String? = null,
        @SerializedName("last_name_loc")
        var lastNameLoc: String? = null,
        @SerializedName("full_name_eng")
        var fullNameEng: String? = null,
        @SerializedName("full_name_loc")
        var fullNameLoc: String? = null,
        @SerializedName("birth_date")
        var birthDate: String? = null,
        @SerializedName("birth_date_nepali")
        var birthDateNepali: String? = null,
        @SerializedName("nepali_district")
        var nepaliDistrict: String? = null,
        @SerializedName("english_district")
        var englishDistrict: String? = null,
        @SerializedName("ctzn_issued_date")
        var ctznIssuedDate: String? = null,
        @SerializedName("ctzn_issed_date_nepali")
        var ctznIssuedDateNepali: String? = null,
        var gender: String? = null,
        @SerializedName("permanent_district")
        var permanentDistrict: String? = null,
        @SerializedName("permanent_vdc")
        var permanentVdc: String? = null,
        @SerializedName("permanent_zone_code")
        var permanentZoneCode: String? = null,
        @SerializedName("father_full_name_english")
        var fatherFullNameEnglish: String? = null,
        @SerializedName("father_full_name_nepali")
        var fatherFullNameNepali: String? = null,
        @SerializedName("mother_full_name_eng")
        var motherFullNameEng: String? = null,
        @SerializedName("mother_full_name_nepali")
        var motherFullNameNepali: String? = null,
        @SerializedName("spouse_full_name_english")
        var spouseFullNameEnglish: String? = null,
        @SerializedName("spouse_full_name_nepali")
        var spouseFullNameNepali: String? = null,
        @SerializedName("husband_full_name_english")
        var husbandFullNameEnglish: String? = null,
        @SerializedName("husband_full_name_nepali")
        var husbandFullNameNepali: String? = null
    )
}
