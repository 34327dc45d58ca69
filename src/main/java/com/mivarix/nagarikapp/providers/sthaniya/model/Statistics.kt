/*
 * Gson-mapped statistics response wrapping a DataBean with success and message fields; the outer
 * properties have no SerializedName, so their Kotlin names are the JSON keys.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

data class Statistics(
    val data: DataBean? = null,
    val success: Boolean? = null,
    val message: String? = null,
    val total: Any? = null
) {
    /**
     * Total population and area arrive as strings, while the male, female and ward counts are
     * integers.
     */
    data class DataBean(
        @SerializedName("total_population") val totalPopulation: String? = null,
        @SerializedName("total_male_population") val totalMalePopulation: Int? = null,
        @SerializedName("total_female_population") val totalFemalePopulation: Int? = null,
        @SerializedName("area_in_sqft") val areaInSqft: String? = null,
        @SerializedName("ward_count") val wardCount: Int? = null
    )

}
