/*
 * Gson-mapped response holding two lists: input field descriptions under "fields" and document
 * descriptions under "documents". Each field carries a key, required flag, optional type, two
 * labels, a dropdown flag and an optional key/value option list. Documents carry the same kind of
 * metadata but no options, and every property there is nullable.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

data class SifarisDocumets(

	@SerializedName("fields") var fields: List<Fields>,
	@SerializedName("documents") var documents: List<Documents>
) {
	/**
	 * Only key and required are non-null in Kotlin; the rest default to null when absent.
	 */
	data class Fields(

		@SerializedName("key") var key: String,
		@SerializedName("type") var type: String? = null,
		@SerializedName("required") var required: Boolean,
		@SerializedName("options") var options: List<Options>? = null,
		@SerializedName("label_np") var labelNp: String? = null,
		@SerializedName("label_en") var labelEn: String? = null,
		@SerializedName("dropdown") var dropdown: Boolean? = null
	) {
		data class Options(

			@SerializedName("key") var key: String? = null,
			@SerializedName("value") var value: String? = null
		) {
			/**
			 * Returns just the value text; a null value gives the string "null" through Kotlin's
			 * nullable toString.
			 */
			override fun toString(): String = value.toString()
		}
	}

	/**
	 * Lacks options and dropdown, unlike Fields.
	 */
	data class Documents(

		@SerializedName("key") var key: String? = null,
		@SerializedName("type") var type: String? = null,
		@SerializedName("required") var required: Boolean? = null,
		@SerializedName("label_np") var labelNp: String? = null,
		@SerializedName("label_en") var labelEn: String? = null
	)
}
