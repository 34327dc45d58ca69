/*
 * Pairs a required image URL with two optional redirect target strings.
 */
package com.mivarix.nagarikapp.model

data class ImageSliderImage (
    val imageUrl: String,
    val redirectUrl: String?,
    val redirectActivity: String?
)
