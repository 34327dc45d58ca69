/*
 * Describes the JSON shape of a response listing house floor records, so Gson can turn the
 * top-level "data" array into a list of per-floor detail objects. Each floor carries its
 * measurements, its valuation and depreciation figures, and its construction and acquisition
 * dates, each date given in both BS and AD forms.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * houseFloorRequests stays null, not empty, when the response has no "data" key, so callers must
 * handle null apart from an empty list. Every constructor parameter has a default, so Kotlin emits
 * a no-argument constructor that Gson can use, which is how these defaults take effect.
 */
data class HouseFloorRequests(
    @SerializedName("data")
    val houseFloorRequests: List<HouseFloorDetail>? = null
) {
    /**
     * Every field is nullable with a null default except isRented, which defaults to false, so a
     * missing "is_rented" key reads as not rented. Sizes, area, rates and values arrive as
     * strings, so any calculation must parse them first and deal with text that is not numeric.
     * house_id, floor_no and the type ids are read as Int, so a non-integer value there makes Gson
     * fail the whole parse.
     */
    data class HouseFloorDetail(
        @SerializedName("code")
        val code: String? = null,

        @SerializedName("house_no")
        val houseNo: String? = null,

        @SerializedName("house_id")
        val houseId: Int? = null,

        @SerializedName("floor_no")
        val floorNo: Int? = null,

        @SerializedName("length_in_feet")
        val lengthInFeet: String? = null,

        @SerializedName("id")
        val id: String? = null,

        @SerializedName("width_in_feet")
        val widthInFeet: String? = null,

        @SerializedName("height_in_feet")
        val heightInFeet: String? = null,

        @SerializedName("length_width_height")
        val lengthWidthHeight: String? = null,

        @SerializedName("area_in_sqft")
        val areaInSqft: String? = null,

        @SerializedName("construction_type_id")
        val constructionTypeId: Int? = null,

        @SerializedName("construction_date_bs")
        val constructionDateBS: String? = null,

        @SerializedName("construction_date_ad")
        val constructionDateAD: String? = null,

        @SerializedName("acquisition_date_bs")
        val acquisitionDateBS: String? = null,

        @SerializedName("acquisition_date_ad")
        val acquisitionDateAD: String? = null,

        @SerializedName("construction_completed_certificate_registered_date_bs")
        val constructionCompletedCertificateRegisteredDateBS: String? = null,

        @SerializedName("construction_completed_certificate_registered_date_ad")
        val constructionCompletedCertificateRegisteredDateAD: String? = null,

        @SerializedName("name_np")
        val nameNp: String? = null,

        @SerializedName("rate_per_unit")
        val ratePerUnit: String? = null,

        @SerializedName("net_eval_value")
        val netEvalValue: String? = null,

        @SerializedName("calculated_value")
        val calculatedValue: String? = null,

        @SerializedName("depreciation_rate")
        val depreciationRate: String? = null,

        @SerializedName("depreciation_amount")
        val depreciationAmount: String? = null,

        @SerializedName("is_rented")
        val isRented: Boolean = false,

        @SerializedName("kitta_number")
        val kittaNumber: String? = null,

        @SerializedName("ward_no")
        val wardNo: String? = null,

        @SerializedName("uses_type_id")
        val usesTypeId: Int? = null

    )

}
