/*
 * Gson-mapped response wrapping a success flag, a message and one nested block of counts. The
 * outer properties bind to JSON keys of the same name. The inner properties bind to snake_case
 * keys.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

data class TaxPayerStatistics(
    val data: TaxPayerStatisticBean? = null,
    val success: Boolean? = null,
    val message: String? = null,
) {
    /**
     * Each count is a nullable Int with a null default, so a key absent from the JSON reads as
     * null, not zero.
     */
    data class TaxPayerStatisticBean(
        @SerializedName("relatives_count")
        val relativesCount: Int? = null,
        @SerializedName("business_count")
        val businessCount: Int? = null,
        @SerializedName("land_count")
        val landCount: Int? = null,
        @SerializedName("house_count")
        val houseCount: Int? = null,
        @SerializedName("rent_count")
        val rentCount: Int? = null,
    )
}
