/*
 * Models a user-profile JSON response for Gson, with every profile field nested under one nullable
 * data object.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

/**
 * Callers must null-check data before reading any profile field, since it stays null if the
 * response omits it.
 */
data class UserProfile(
    var data: DataBean? = null
)
{
    data class DataBean(
        var id: Int = 0,
        var name: String? = null,
        var email: String? = null,
        var mobile: String? = null,
        @SerializedName("city_id") var cityId: Int? = null,
        @SerializedName("street_address") var streetAddress: String? = null,
        @SerializedName("ward_no") var wardNo: String? = null,
        var image: String? = null,
        var status: String? = null,
        @SerializedName("created_at") var createdAt: String? = null,
        @SerializedName("updated_at") var updatedAt: String? = null,
        @SerializedName("office_id") val officeId: Int = 0,
        @SerializedName("office_name") var officeName: String? = null,
        @SerializedName("office_address") var officeAddress: String? = null,
        @SerializedName("department_id") val departmentId: Int = 0,
        @SerializedName("department_name") var departmentName: String? = null,
        var roles: ArrayList<String>? = null
    )
}
