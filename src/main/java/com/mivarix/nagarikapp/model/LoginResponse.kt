/*
 * Gson maps the snake_case access_token, refresh_token and expires_in keys onto camelCase fields;
 * only error is nullable.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class LoginResponse (
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    val error: String?,
    @SerializedName("expires_in")
    val expiresIn: Int
)
