/*
 * Device record filled through Gson's SerializedName keys; as a plain class it gets no generated
 * equals, hashCode or copy.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

/**
 * The fcm_id key fills fceId, while status has no SerializedName, so it reads a key named status.
 */
class MyDevices (
    @SerializedName("app_version")
    var appVersion: String? = null,
    @SerializedName("citizen_device_detail_id")
    var deviceId: String? = null,
    @SerializedName("device_added_date")
    var deviceAddedDate: String? = null,
    @SerializedName("device_model")
    var deviceModel: String? = null,
    @SerializedName("device_name")
    var deviceName: String? = null,
    @SerializedName("device_status")
    var deviceStatus: String? = null,
    @SerializedName("fcm_id")
    var fceId: String? = null,
    @SerializedName("os_version")
    var osVersion: String? = null,
    var status: String? = null
)
