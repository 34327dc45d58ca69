/*
 * Holds a document's URL and type, both nullable and defaulting to null.
 */
package com.mivarix.nagarikapp.model

data class UserDocument(
    val documentUrl: String? = null,
    val documentType: String? = null
)
