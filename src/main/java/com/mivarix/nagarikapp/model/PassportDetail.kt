/*
 * Holds one passport record decoded by Gson, where each SerializedName maps an upper-case JSON key
 * onto a Kotlin property. Every field is a nullable String that defaults to null, so a key missing
 * from the JSON leaves its property null. Dates, validity and ward number stay as raw text, with
 * no parsing here.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

/**
 * The properties are var, so a record can still be edited after Gson fills it.
 */
data class PassportDetail(
    @SerializedName("CITIZENSHIP")
    var citizenshipNumber: String? = null,
    @SerializedName("CITIZENSHIP_DATE_OF_ISSUE")
    var citizenshipIssuedDate: String? = null,
    @SerializedName("CITIZENSHIP_PLACE_OF_ISSUE")
    var citizenshipIssuedPlace: String? = null,
    @SerializedName("DATE_OF_BIRTH_AD")
    var dobAD: String? = null,
    @SerializedName("DATE_OF_BIRTH_BS")
    var dobBS: String? = null,
    @SerializedName("DISTRICT")
    var district: String? = null,
    @SerializedName("GIVEN_NAME")
    var givenName: String? = null,
    @SerializedName("MUNICIPALITY_VDC")
    var municipalityVdc: String? = null,
    @SerializedName("NATIONALITY")
    var nationality: String? = null,
    @SerializedName("PASSPORT_DATE_OF_ISSUE")
    var passportIssuedDate: String? = null,
    @SerializedName("PASSPORT_NO")
    var passportNo: String? = null,
    @SerializedName("SEX")
    var gender: String? = null,
    @SerializedName("SURNAME")
    var surname: String? = null,
    @SerializedName("VALIDITY_MONTH")
    var validityMonth: String? = null,
    @SerializedName("VALIDITY_YEAR")
    var validityYear: String? = null,
    @SerializedName("WARD_NO")
    var wardNo: String? = null,
    @SerializedName("PASSPORT_VALIDITY")
    var passportValiditiy: String? = null
)
