/*
 * PAN check result holding an optional numeric code, a message and the PAN number.
 */
package com.mivarix.nagarikapp.model

data class CheckPAN (
    val code: Int? = null,
    val message: String,
    val panNumber: String
)
