/*
 * Gson model for a server response whose "data" array holds advertisement records. Each field is
 * bound to a JSON key by its @SerializedName string, so a Kotlin property can be renamed freely,
 * but the string must keep matching the server's key. No logic lives here: parsing fills the
 * objects and callers read them.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * The list is nullable. It is null when "data" is absent or JSON null, and empty when the array is
 * [], so callers must handle both cases.
 */
data class AdvertisementRequests(
    @SerializedName("data") val advertisementRequests: List<AdvertisementDetail>?,
) {
    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor. Gson can use it, leaving any key missing from the JSON as null. Numeric keys
     * typed Int, such as rate_per_unit, make Gson fail with a syntax error on a fractional value
     * like 12.5 rather than truncating it. ward_no is an Int while fed_address_ward_no is a
     * String, so comparing the two needs a conversion.
     */
    data class AdvertisementDetail(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("client_id") var clientId: Int? = null,
        @SerializedName("ward_no") var wardNo: Int? = null,
        @SerializedName("taxpayer_id") var taxpayerId: Int? = null,
        @SerializedName("name_np") var nameNp: String? = null,
        @SerializedName("name_en") var nameEn: String? = null,
        @SerializedName("board_location") var boardLocation: String? = null,
        @SerializedName("advertisement_address") var advertisementAddress: String? = null,
        @SerializedName("advertisement_nature") var advertisementNature: String? = null,
        @SerializedName("advertisement_nature_id") var advertisementNatureId: Int? = null,
        @SerializedName("advertisement_type") var advertisementType: String? = null,
        @SerializedName("advertisement_type_id") var advertisementTypeId: Int? = null,
        @SerializedName("advertisement_detail") var advertisementDetail: String? = null,
        @SerializedName("company_reg_no") var companyRegNo: String? = null,
        @SerializedName("company_reg_date_bs") var companyRegDateBs: String? = null,
        @SerializedName("company_reg_date_ad") var companyRegDateAd: String? = null,
        @SerializedName("municipal_reg_no") var municipalRegNo: String? = null,
        @SerializedName("municipal_reg_date_bs") var municipalRegDateBs: String? = null,
        @SerializedName("municipal_reg_date_ad") var municipalRegDateAd: String? = null,
        @SerializedName("fed_address_ward_no") var fedAddressWardNo: String? = null,
        @SerializedName("address_house_no") var addressHouseNo: String? = null,
        @SerializedName("phone_no") var phoneNo: String? = null,
        @SerializedName("mobile") var mobile: String? = null,
        @SerializedName("email") var email: String? = null,
        @SerializedName("is_advertisement_running") var isAdvertisementRunning: Boolean? = null,
        @SerializedName("hoarding_board_text") var hoardingBoardText: String? = null,
        @SerializedName("remarks") var remarks: String? = null,
        @SerializedName("rate_per_unit") var ratePerUnit: Int? = null,
        @SerializedName("advertise_unit_count") var advertiseUnitCount: Int? = null,
        @SerializedName("area_occupied_sqft") var areaOccupiedSqft: Int? = null,
        @SerializedName("hoarding_board_length") var hoardingBoardLength: Int? = null,
        @SerializedName("hoarding_board_width") var hoardingBoardWidth: Int? = null,
        @SerializedName("hoarding_board_sqft") var hoardingBoardSqft: Int? = null,
        @SerializedName("advertisement_unit_id") var advertisementUnitId: Int? = null,
        @SerializedName("company_reg_district_id") var companyRegDistrictId: Int? = null,
        @SerializedName("fed_address_province_id") var fedAddressProvinceId: Int? = null,
        @SerializedName("fed_address_district_id") var fedAddressDistrictId: Int? = null,
        @SerializedName("fed_address_vdc_mun_id") var fedAddressVdcMunId: Int? = null,
    )
}
