/*
 * Gson target for entries read from the JSON "data" array, each carrying an id, a code, a
 * description, and English and Nepali names.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

data class SthaniyaResource (
        @SerializedName("data") val sthaniyaResourceBeans: List<SthaniyaResourceBean>? = null
) {
    data class SthaniyaResourceBean(
            val id: Int? = null,
            val code: String? = null,
            @SerializedName("name_en") val nameEn: String? = null,
            @SerializedName("name_np") val nameNp: String? = null,
            val description: String? = null
    ) {
        // Shown as "Nepali name (English name)"
        override fun toString(): String {
            // A missing name prints as the text null, so nameNp null with nameEn "Ward" gives
            // "null (Ward)".
            return "$nameNp ($nameEn)"
        }
    }
}
