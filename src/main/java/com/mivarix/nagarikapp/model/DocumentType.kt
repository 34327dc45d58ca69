/*
 * Pairs a document name with a value, and toString shows only the name, or an empty string when it
 * is null.
 */
package com.mivarix.nagarikapp.model

data class DocumentType(
    var documentName: String? = null,
    var documentValue: String? = null
) {
    override fun toString(): String {
        return documentName ?: ""
    }
}
