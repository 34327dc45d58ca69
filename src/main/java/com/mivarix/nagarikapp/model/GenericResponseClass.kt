/*
 * Models a JSON response that Gson fills, with a code, message, error text, logout flag and a
 * nested data object holding a report string.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets the private moduleId by reflection even though callers cannot read it.
 */
data class GenericResponseClass(
    val name: String?,
    @SerializedName("data")
    val responseData: ResponseData?,
    @SerializedName(value = "code")
    val code: Int?,
    val redirect: String?,
    @SerializedName("message")
    val message: String?,
    private val moduleId: Int,
    @SerializedName("is_logout")
    val isLogout: Boolean?,
    @SerializedName("error_message")
    val errorMessage: String?
) {
    /**
     * Holds the object under the data key, and report stays null when that key has no report.
     */
    data class ResponseData(
        var report: String?
    )
}
