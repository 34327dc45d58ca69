/*
 * Models a Gson-parsed response whose "data" array holds business records, with each snake_case
 * JSON key mapped to a Kotlin property. Every property is nullable, so a missing key or a JSON
 * null leaves that property null instead of failing the parse.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * businessRequests is null, not empty, when the response lacks "data", so callers must handle both
 * a null and an empty list.
 */
data class BusinessRequests(@SerializedName("data") val businessRequests: List<BusinessDetail>?) {


    /**
     * Every parameter defaults to null, which gives the class a no-argument constructor. Dates
     * arrive as paired BS and AD strings, and capital amounts and type ids also arrive as strings,
     * so any arithmetic or lookup needs an explicit conversion and a check for null.
     */
    data class BusinessDetail(@SerializedName("business_id") var businessId: Int? =null,
                              @SerializedName("id") var id: Int? =null,
                              @SerializedName("full_name") var fullName: String? =null,
                              @SerializedName("name_np") var nameNep: String? = null,
                              @SerializedName("name_en") var nameEng: String? = null,
                              @SerializedName("registered_date_bs") var registeredDateBS : String?= null,
                              @SerializedName("registered_date_ad") var registeredDateAD : String?= null,
                              @SerializedName("business_start_date_bs") var startDateBS : String?= null,
                              @SerializedName("business_start_date_ad") var startDateAd : String?= null,
                              @SerializedName("phone_no") var phoneNumber: String? = null,
                              @SerializedName("email") var email: String? = null,
                              @SerializedName("paidup_capital") var paidupCapital: String? = null,
                              @SerializedName("authorized_capital") var authorizedCaptial: String? = null,
                              @SerializedName("business_nature_id") var businessNatureId: String? = null,
                              @SerializedName("business_type_id") var businessTypeId: String? = null,
                              @SerializedName("business_location") var businessLocation: String? = null)
}
