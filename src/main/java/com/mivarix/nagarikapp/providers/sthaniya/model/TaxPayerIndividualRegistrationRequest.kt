/*
 * Gson model for an individual taxpayer registration, wrapped in an envelope of success flag,
 * message, payload and errors. The outer class carries the envelope, and the nested class carries
 * the person's names, citizenship, contact and address fields. @SerializedName ties each Kotlin
 * property to its snake_case JSON key. Every property is nullable and defaults to null, so a key
 * missing from the JSON stays null. Any key that is not mapped is ignored.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * Since every constructor parameter has a default, Kotlin also makes a no-argument constructor for
 * Gson to use. errors is typed Any?, so Gson accepts whatever shape arrives there, building maps,
 * lists, strings, numbers or booleans as it finds them.
 */
data class TaxPayerIndividualRegistrationRequest(

    @SerializedName("success")
    val success: Boolean? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("data")
    val data: IndividualRegistrationDto? = null,

    @SerializedName("errors")
    val errors: Any? = null
) {

    /**
     * Dates come in both BS and AD forms and are kept as raw strings, with no parsing or checking
     * between the pairs. The *_id fields are plain Ints, and ward numbers are strings. The
     * temporary address has a province id, while the permanent one has a house number.
     */
    data class IndividualRegistrationDto(

        @SerializedName("first_name_np")
        val firstNameNp: String? = null,

        @SerializedName("last_name_np")
        val lastNameNp: String? = null,

        @SerializedName("middle_name_np")
        val middleNameNp: String? = null,

        @SerializedName("first_name_en")
        val firstNameEn: String? = null,

        @SerializedName("last_name_en")
        val lastNameEn: String? = null,

        @SerializedName("middle_name_en")
        val middleNameEn: String? = null,

        @SerializedName("gender_id")
        val genderId: Int? = null,

        @SerializedName("occupation_id")
        val occupationId: Int? = null,

        @SerializedName("religion_id")
        val religionId: Int? = null,

        @SerializedName("citizenship_number")
        val citizenshipNumber: String? = null,

        @SerializedName("citizenship_issued_date_bs")
        val citizenshipIssuedDateBs: String? = null,

        @SerializedName("citizenship_issued_date_ad")
        val citizenshipIssuedDateAd: String? = null,

        @SerializedName("citizenship_issued_district_id")
        val citizenshipIssuedDistrictId: Int? = null,

        @SerializedName("mobiles")
        val mobiles: String? = null,

        @SerializedName("email")
        val email: String? = null,

        @SerializedName("new_permanent_district_id")
        val newPermanentDistrictId: Int? = null,

        @SerializedName("new_permanent_vdc_mun_id")
        val newPermanentVdcMunId: Int? = null,

        @SerializedName("new_permanent_ward_no")
        val newPermanentWardNo: String? = null,

        @SerializedName("permanent_street_name")
        val permanentStreetName: String? = null,

        @SerializedName("permanent_house_no")
        val permanentHouseNo: Int? = null,

        @SerializedName("dob_bs")
        val dobBs: String? = null,

        @SerializedName("dob_ad")
        val dobAd: String? = null,

        @SerializedName("remarks")
        val remarks: String? = null,

        @SerializedName("tax_payer_id")
        val taxPayerId: Int? = null,

        @SerializedName("profile_image")
        val profileImage: String? = null,

        @SerializedName("file_path")
        val filePath: String? = null,

        @SerializedName("new_temp_province_id")
        val newTempProvinceId: Int? = null,

        @SerializedName("new_temp_district_id")
        val newTempDistrictId: Int? = null,

        @SerializedName("new_temp_vdc_mun_id")
        val newTempVdcMunId: Int? = null,

        @SerializedName("new_temp_ward_no")
        val newTempWardNo: String? = null,
        @SerializedName("temp_street_name")
        val tempStreetName: String? = null,

        @SerializedName("from_nagarik_app")
        val fromNagarikApp: Boolean? = null
    )
}
