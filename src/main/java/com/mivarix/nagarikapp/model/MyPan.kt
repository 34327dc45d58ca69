/*
 * Wraps a nullable PAN number read from the pan_number JSON key.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class MyPan (
    @SerializedName("pan_number")
    var panNumber: String? = null
)
