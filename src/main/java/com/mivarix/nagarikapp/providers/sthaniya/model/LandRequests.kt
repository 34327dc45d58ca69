/*
 * Describes a land-record response that Gson reads from JSON: the "data" array becomes a list of
 * land parcel entries. Each entry carries ward, plot, area, valuation and lookup-id fields, and
 * @SerializedName maps the snake_case JSON keys onto camelCase properties.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * The list is nullable, so callers must handle a response where it comes back null as well as one
 * where it is empty.
 */
data class LandRequests(@SerializedName("data") val landRequests: List<LandDetail>?) {
    /**
     * Every property defaults to null, so any key missing from the JSON leaves its field null.
     * Area, rate and value fields are Strings, so arithmetic needs explicit parsing. Only id is
     * typed Int, and a value there that Gson cannot read as an integer makes the whole parse fail.
     */
    data class LandDetail(
        @SerializedName("kitta_number") val kittaNumber: String? = null,
        @SerializedName("tax_payer_id") val taxPayerId: String? = null,
        @SerializedName("land_id") val landId: String? = null,
        @SerializedName("id") val id: Int? = null,
        @SerializedName("malpot_dar") val malpotDar: String? = null,
        @SerializedName("old_ward_no") val oldWardNo: String? = null,
        @SerializedName("grid_sheet_map") val gridSheetMap: String? = null,
        @SerializedName("acquisition_date_bs") val acquisitionDateBS: String? = null,
        @SerializedName("acquisition_date_ad") val acquisitionDateAD: String? = null,
        @SerializedName("ward_no") val wardNo: String? = null,
        @SerializedName("area_sqft") val areaSqft: String? = null,
        @SerializedName("land_measuring_unit_id") val landMeasuringUnitId: String? = null,
        @SerializedName("nature_id") val natureId: String? = null,
        @SerializedName("quality_type_id") val qualityTypeId: String? = null,
        @SerializedName("uses_type_id") val usesTypeId: String? = null,
        @SerializedName("road_relation_id") val roadRelationId: String? = null,
        @SerializedName("acquisition_type_id") val acquisitionTypeId: String? = null,
        @SerializedName("non_functional_area_sqft") val nonFunctionalAreaSqft: String? = null,
        @SerializedName("self_declared_amount") val selfDeclaredAmount: String? = null,
        @SerializedName("old_vdc_id") val oldVdcId: String? = null,
        @SerializedName("land_rate_name") val landRateName: String? = null,
        @SerializedName("land_rate_group_name") val landRateGroupName: String? = null,
        @SerializedName("land_rate") val landRate: String? = null,
        @SerializedName("net_eval_value") val netEvalValue: String? = null,
        @SerializedName("name_np") val nameNp: String? = null
    )
}
