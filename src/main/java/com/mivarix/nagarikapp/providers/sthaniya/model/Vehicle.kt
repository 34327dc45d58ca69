/*
 * Gson-mapped vehicle record whose properties bind to JSON keys through SerializedName.
 * Registration dates come both as a BS and as an AD string.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor. Keys missing from the
 * JSON then leave null, or false for status, the only non-nullable property.
 */
data class Vehicle(
    @SerializedName("vehicle_owner")
    var vehicleOwner: String? = null,
    @SerializedName("taxpayercode")
    var taxpayercode: String? = null,
    @SerializedName("taxpayer_internal_id")
    var taxpayerInternalId: String? = null,
    @SerializedName("vehicle_id")
    var vehicleId: String? = null,
    @SerializedName("registration_no")
    var registrationNo: String? = null,
    @SerializedName("registered_date_bs")
    var registeredDateBs: String? = null,
    @SerializedName("registered_date_ad")
    var registeredDateAd: String? = null,
    @SerializedName("engine_no")
    var engineNo: String? = null,
    @SerializedName("cc")
    var cc: String? = null,
    @SerializedName("brand")
    var brand: String? = null,
    @SerializedName("chassis_no")
    var chassisNo: String? = null,
    @SerializedName("status")
    var status: Boolean = false,
)
