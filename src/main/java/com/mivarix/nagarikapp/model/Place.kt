/*
 * Place record decoded by Gson from snake_case keys, with a toString that formats it as one
 * address line.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName
import com.mivarix.nagarikapp.utility.getNepaliText

data class Place(
    val city: String? = null,
    val state: String? = null,
    @SerializedName("city_id")
    val cityId: String? = null,
    @SerializedName("ward_no")
    val wardNo: String? = null,
    val district: String? = null,
    @SerializedName("state_id")
    val stateId: String? = null,
    @SerializedName("district_id")
    val districtId: String? = null,
    @SerializedName("street_address")
    val streetAddress: String? = null
) {

    override fun toString(): String {
        // A null field prints as "null". For example, state Bagmati, city Lalitpur, district
        // Lalitpur, street S and ward "5" give "Bagmati, Lalitpur,Lalitpur, S - " followed by
        // getNepaliText of "5".
        return "$state, $city,$district, $streetAddress - ${wardNo.toString().getNepaliText()}"
    }


}
