/*
 * Describes the JSON shape of a relatives response for Gson. The outer type wraps the "data"
 * array, and each element becomes a RelativeDetail. Each property is bound to its snake_case JSON
 * key through @SerializedName, so renaming a Kotlin property leaves parsing unchanged.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * The list has no default value, so when "data" is missing or null it stays null rather than
 * empty. Callers must null-check it before iterating.
 */
data class RelativeRequests(
    @SerializedName("data") val relativeRequests: List<RelativeDetail>?
){
    /**
     * Every parameter defaults to null, so Kotlin generates a no-argument constructor. Keys absent
     * from the JSON therefore stay null. The properties are var, so parsed records can be edited
     * afterwards.
     */
    data class RelativeDetail(

        @SerializedName("id") var id: Int? = null,
        @SerializedName("tax_payer_id") var taxPayerId: Int? = null,
        @SerializedName("first_name_np") var firstNameNp: String? = null,
        @SerializedName("middle_name_np") var middleNameNp: String? = null,
        @SerializedName("last_name_np") var lastNameNp: String? = null,
        @SerializedName("first_name_en") var firstNameEn: String? = null,
        @SerializedName("middle_name_en") var middleNameEn: String? = null,
        @SerializedName("last_name_en") var lastNameEn: String? = null,
        @SerializedName("dob_bs") var dobBs: String? = null,
        @SerializedName("dob_ad") var dobAd: String? = null,
        @SerializedName("new_permanent_ward_no") var newPermanentWardNo: String? = null,
        @SerializedName("permanent_tole_name") var permanentToleName: String? = null,
        @SerializedName("temp_ward_no") var tempWardNo: String? = null,
        @SerializedName("temp_tole_name") var tempToleName: String? = null,
        @SerializedName("phone") var phone: String? = null,
        @SerializedName("email") var email: String? = null,
        @SerializedName("remarks") var remarks: String? = null,
        @SerializedName("gender") var gender: Int? = null,

        @SerializedName("relation_id") var relationId: Int? = null,
        @SerializedName("new_permanent_province_id") var newPermanentProvinceId: Int? = null,
        @SerializedName("new_permanent_district_id") var newPermanentDistrictId: Int? = null,
        @SerializedName("new_permanent_vdc_mun_id") var newPermanentVdcMunId: Int? = null,
        @SerializedName("new_temp_province_id") var newTempProvinceId: Int? = null,
        @SerializedName("new_temp_district_id") var newTempDistrictId: Int? = null,
        @SerializedName("new_temp_vdc_mun_id") var newTempVdcMunId: Int? = null

    )

}
