/*
 * Carries one device id, which Gson reads and writes under the JSON key unique_id.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class DeviceRegistration(
    @SerializedName(value = "unique_id")
    val uniqueDeviceId: String? = null
)
