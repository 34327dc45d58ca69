/*
 * Holds one taxpayer record parsed from JSON by Gson, with each property bound to its JSON key
 * through @SerializedName rather than its Kotlin name, so fullname lands in npFullName. Every
 * property is a nullable String defaulting to null. Because every constructor parameter has a
 * default, Kotlin also emits a no-argument constructor, which Gson can use, so a key missing from
 * the payload leaves its property null. The record carries identity documents, dates of birth and
 * issue, contact details, and several address groups side by side; nothing here links or checks
 * one field against another.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * Keeps every value as a raw String, including ward numbers, house numbers and dates, so callers
 * must parse and validate these themselves. Gson's String handling also takes JSON numbers and
 * booleans, so "permanent_ward_no": 5 is read as "5", but an object or array under any of these
 * keys makes parsing fail. The permanent and temp groups, the new_ prefixed groups and the road
 * fields are stored separately with no merging, so a caller wanting a single address must choose
 * among them and handle null in each. As a data class, equality, hashCode and copy cover all of
 * these properties.
 */
data class TaxPayerDetail(
    @SerializedName("tax_payer_id") val taxPayerId: String? = null,
    @SerializedName("taxpayer_code") val taxPayerCode: String? = null,
    @SerializedName("fullname") val npFullName: String? = null,
    @SerializedName("en_fullname") val enFullName: String? = null,
    @SerializedName("first_name_np") val firstNameNp: String? = null,
    @SerializedName("middle_name_np") val middleNameNp: String? = null,
    @SerializedName("last_name_np") val lastNameNp: String? = null,
    @SerializedName("dob_bs") val dobBs: String? = null,
    @SerializedName("dob_ad") val dobAd: String? = null,
    @SerializedName("religion") val religion: String? = null,
    @SerializedName("occupation") val occupation: String? = null,
    @SerializedName("other_details") val otherDetails: String? = null,
    @SerializedName("mothertongue") val mothertongue: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("nationality") val nationality: String? = null,
    @SerializedName("phones") val phones: String? = null,
    @SerializedName("mobiles") val mobiles: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("mail_address") val mailAddress: String? = null,
    @SerializedName("citizenship_number") val citizenshipNumber: String? = null,
    @SerializedName("citizenship_issued_date_bs") val citizenshipIssuedDateBs: String? = null,
    @SerializedName("citizenship_issued_date_ad") val citizenshipIssuedDateAd: String? = null,
    @SerializedName("citizenship_issued_district") val citizenshipIssuedDistrict: String? = null,
    @SerializedName("passport_number") val passportNumber: String? = null,
    @SerializedName("passport_issued_date_bs") val passportIssuedDateBs: String? = null,
    @SerializedName("passport_issued_date_ad") val passportIssuedDateAd: String? = null,
    @SerializedName("passport_issued_district") val passportIssuedDistrict: String? = null,
    @SerializedName("voter_card_number") val voterCardNumber: String? = null,
    @SerializedName("voter_card_issued_date_bs") val voterCardIssuedDateBs: String? = null,
    @SerializedName("voter_card_issued_date_ad") val voterCardIssuedDateAd: String? = null,
    @SerializedName("voter_card_issued_district") val voterCardIssuedDistrict: String? = null,
    @SerializedName("pan_number") val panNumber: String? = null, @SerializedName("remarks") val remarks: String? = null,
    @SerializedName("permanent_zone") val permanentZone: String? = null,
    @SerializedName("permanent_district") val permanentDistrict: String? = null,
    @SerializedName("permanent_vdc_mun") val permanentVdcMun: String? = null,
    @SerializedName("permanent_ward_no") val permanentWardNo: String? = null,
    @SerializedName("permanent_house_no") val permanentHouseNo: String? = null,
    @SerializedName("permanent_street_name") val permanentStreetName: String? = null,
    @SerializedName("new_permanent_ward_no") val newPermanentWardNo: String? = null,
    @SerializedName("new_permanent_province") val newPermanentProvince: String? = null,
    @SerializedName("new_permanent_district") val newPermanentDistrict: String? = null,
    @SerializedName("new_permanent_vdc_mun") val newPermanentVdcMun: String? = null,
    @SerializedName("temp_zone") val tempZone: String? = null,
    @SerializedName("temp_district") val tempDistrict: String? = null,
    @SerializedName("temp_vdc_mun") val tempVdcMun: String? = null,
    @SerializedName("temp_ward_no") val tempWardNo: String? = null,
    @SerializedName("temp_house_no") val tempHouseNo: String? = null,
    @SerializedName("temp_street_name") val tempStreetName: String? = null,
    @SerializedName("new_temp_ward_no") val newTempWardNo: String? = null,
    @SerializedName("new_temp_province") val newTempProvince: String? = null,
    @SerializedName("new_temp_district") val newTempDistrict: String? = null,
    @SerializedName("new_temp_vdc_mun") val newTempVdcMun: String? = null,
    @SerializedName("permanent_road") val permanentRoad: String? = null,
    @SerializedName("temporary_road") val temporaryRoad: String? = null
)
