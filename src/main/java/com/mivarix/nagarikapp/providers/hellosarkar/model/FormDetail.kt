/*
 * Gson model of a form definition: a wrapper holds one form, the form holds its fields, and
 * annotated properties take their values from snake_case JSON keys. Unannotated properties match
 * keys spelled exactly as the property name.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.model

import com.google.gson.annotations.SerializedName

data class FormDetail(
    var data: FormBean? = null
) {
    /**
     * Fields stay null when the response lacks them.
     */
    data class FormBean(
        var id: Int = 0,
        var name: String? = null,
        @SerializedName("form_code")
        var formCode: String? = null,
        @SerializedName("form_type")
        var formType: String? = null,
        var fields: List<Field>? = null
    ) {
        /**
         * hint and parentId are typed Any?, so Gson stores whatever JSON type arrives, such as a
         * string, a number or null.
         */
        data class Field(
            var id: Int = 0,
            @SerializedName("form_id")
            var formId: Int = 0,
            var name: String? = null,
            @SerializedName("name_np")
            var nameNp: String? = null,
            @SerializedName("field_type")
            var fieldType: String? = null,
            var hint: Any? = null,
            var required: Int = 0,
            var lft: Int = 0,
            var rgt: Int = 0,
            var depth: Int = 0,
            var slug: String? = null,
            @SerializedName("error_message")
            var errorMessage: String? = null,
            var placeholder: String? = null,
            @SerializedName("parent_id")
            var parentId: Any? = null,
            var nameFinal: String? = null,
            var extra: List<String>? = null
        ) {
        }
    }
}
