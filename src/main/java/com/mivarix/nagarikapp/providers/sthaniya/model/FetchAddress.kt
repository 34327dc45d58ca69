/*
 * Models a Gson-read JSON response with a success flag, optional message, total count and a list
 * of address entries.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

data class FetchAddress(
    var data: List<Datas>,
    var message: String? =null,
    var success: Boolean,
    var total: Int
){
    /**
     * One entry; every field is nullable, with names in two languages.
     */
    data class Datas(
        val id: Int?=null,
        val code: String? =null,
        @SerializedName("name_en")
        val nameEn: String? =null,
        @SerializedName("name_np")
        val nameNp: String?=null,
    )

}
