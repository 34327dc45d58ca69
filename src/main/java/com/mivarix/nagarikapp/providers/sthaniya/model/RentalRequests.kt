/*
 * Gson parses a JSON response whose "data" array holds rental records into RentalRequests, turning
 * each array element into a RentalDetail.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * rentRequests stays null when the "data" key is missing or null, so callers must handle null as
 * well as an empty list.
 */
data class RentalRequests(
    @SerializedName("data") val rentRequests: List<RentalDetail>?
) {
    /**
     * Every constructor parameter has a default, so Kotlin gives this class a no-arg constructor,
     * and any key absent from the JSON stays null, or false for status. Ids, dates and the rent
     * rate are kept as strings, so any arithmetic or comparison needs parsing first.
     */
    data class RentalDetail(
        @SerializedName("property_type_id") val propertyTypeId: String? = null,
        @SerializedName("kitta_number") val kittaNumber: String? = null,
        @SerializedName("house_no") val houseNo: String? = null,
        @SerializedName("floor_no") val floorNo: String? = null,
        @SerializedName("flat_number") val flatNumber: String? = null,
        @SerializedName("id") val id: String? = null,
        @SerializedName("rent_purpose_id") val rentPurposeId: String? = null,
        @SerializedName("start_date_bs") val startDateBS: String? = null,
        @SerializedName("start_date_ad") val startDateAD: String? = null,
        @SerializedName("agreement_start_date_bs") val agreementStartDateBS: String? = null,
        @SerializedName("agreement_start_date_ad") val agreementStartDateAD: String? = null,
        @SerializedName("rentee_name_np") val renteeNameNep: String? = null,
        @SerializedName("rentee_name_en") val renteeNameEng: String? = null,
        @SerializedName("monthly_rent_rate") val monthlyRentRate: String? = null,
        @SerializedName("rental_tax_rate_id") val rentalTaxRateId: String? = null,
        @SerializedName("status") val status: Boolean = false,
    )
}
