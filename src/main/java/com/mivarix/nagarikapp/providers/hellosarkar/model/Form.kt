/*
 * Gson-mapped container for a list of forms. @SerializedName maps JSON keys such as form_code and
 * name_en onto the camelCase properties.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.model

import com.google.gson.annotations.SerializedName

/**
 * Holds a list of forms.
 */

data class Form(val data: List<FormBean>? = null) {
    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor. id is the
     * only non-nullable field and defaults to 0.
     */
    data class FormBean(val id: Int = 0,
                        val name: String? = null,
                        @SerializedName("name_en")
                        val nameEn: String? = null,
                        @SerializedName("form_code")
                        val formCode: String? = null,
                        @SerializedName("form_type")
                        val formType: String? = null,
                        @SerializedName("form_type_parsed")
                        val formTypeParsed: String? = null)
}
