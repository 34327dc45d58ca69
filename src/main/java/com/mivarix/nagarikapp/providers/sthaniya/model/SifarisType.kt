/*
 * Gson-mapped record of one sifaris type: a required numeric id plus optional name_en and name_np
 * names, description and status flag.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

data class SifarisType(

	@SerializedName("id") val id: Long,
	@SerializedName("name_en") val nameEn: String? = null,
	@SerializedName("name_np") val nameNp: String? = null,
	@SerializedName("description") val description: String? = null,
	@SerializedName("status") val status: Boolean? = null
)
