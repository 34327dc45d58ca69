/*
 * Holds the data model for a response that lists house records. Gson fills the outer class from
 * the "data" array, and each array element becomes a HouseDetail. Only the @SerializedName keys
 * decide the JSON mapping, so a Kotlin property can be renamed without changing the wire format.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * The list has no default value, so it is null when "data" is absent or null. Callers must check
 * for null before they iterate.
 */
data class HouseRequests(
    @SerializedName("data") val houseRequests: List<HouseDetail>?,
) {
    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson can use
     * it, and a missing key then keeps its default: null for most fields, false for status and
     * hasConstructionCompleteCertificate. Dimensions, areas and dates stay as raw strings, and
     * dates come as separate BS and AD values. Only metricHouseNo and gisBin are var, so they can
     * be reassigned after parsing.
     */
    data class HouseDetail(
        @SerializedName("name_np") val nameNp: String? = null,
        @SerializedName("house_id") val houseId: String? = null,
        @SerializedName("kitta_number") val kittaNumber: String? = null,
        @SerializedName("code") val code: String? = null,
        @SerializedName("ward_no") val wardNo: Int? = null,
        @SerializedName("house_no") val houseNo: String? = null,
        @SerializedName("house_type_id") val houseTypeId: Int? = null,
        @SerializedName("uses_type_id") val usesTypeId: Int? = null,
        @SerializedName("house_construction_type_id") val houseContructionTypeId: Int? = null,
        @SerializedName("id") val id: String? = null,
        @SerializedName("construction_name_np") val constructionNameNp: String? = null,
        @SerializedName("floor_no") val floorNo: Int? = null,
        @SerializedName("length_in_feet") val lengthInFeet: String? = null,
        @SerializedName("width_in_feet") val widthInFeet: String? = null,
        @SerializedName("height_in_feet") val heightInFeet: String? = null,
        @SerializedName("fiscal_year_id") val fiscalYearId: String? = null,
        @SerializedName("area_in_sqft") val areaInSqft: String? = null,
        @SerializedName("plinth_area_sqft") val plinthAreaSqft: String? = null,
        @SerializedName("metric_house_no") var metricHouseNo: String? = null,
        @SerializedName("gis_bin") var gisBin: String? = null,
        @SerializedName("remarks") val remarks: String? = null,
        @SerializedName("status") val status: Boolean = false,
        @SerializedName("construction_date_bs") val constructionDateBS: String? = null,
        @SerializedName("construction_date_ad") val constructionDateAD: String? = null,
        @SerializedName("acquisition_date_bs") val acquisitionDateBS: String? = null,
        @SerializedName("acquisition_date_ad") val acquisitionDateAD: String? = null,
        @SerializedName("has_construction_complete_certificate") val hasConstructionCompleteCertificate: Boolean = false,
        @SerializedName("construction_completed_date_bs") val constructionCompletedCertificateRegisteredDateBS: String? = null,
        @SerializedName("construction_completed_date_ad") val constructionCompletedCertificateRegisteredDateAD: String? = null,
        @SerializedName("building_permit_registered_date_bs") val buildingPermitRegisteredDateBS: String? = null,
        @SerializedName("building_permit_registered_date_ad") val buildingPermitRegisteredDateAD: String? = null,
        @SerializedName("land_id") val landId: Int? = null
    )
}
