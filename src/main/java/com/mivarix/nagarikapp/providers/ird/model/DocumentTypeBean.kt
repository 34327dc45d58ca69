/*
 * Gson fills this from a JSON document-type list, matching each SerializedName key to its
 * property.
 */
package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

data class DocumentTypeBean(
    @SerializedName("DocumentTypes")
    var documentTypes: Array<DocumentType>? = null
) {
    /**
     * Each entry pairs an ID with English and Nepali text.
     */
    data class DocumentType(
        @SerializedName("DocTypeID")
        var docTypeId: String? = null,
        @SerializedName("DocTypeDescEn")
        var docTypeDescEn: String? = null,
        @SerializedName("DocTypeDescNp")
        var docTypeDescNp: String? = null
    )
}
