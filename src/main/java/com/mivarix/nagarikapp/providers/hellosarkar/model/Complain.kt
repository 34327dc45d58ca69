/*
 * Describes the JSON of a paged complaint listing so Gson can fill it: a list of complaint
 * entries, each carrying its complainer, plus link and counter blocks for paging. Every property
 * is nullable, so callers must null-check anything missing from the response.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.model

import com.google.gson.annotations.SerializedName

/**
 * Both the list and each element may be null, so code reading entries must check at both levels.
 */
data class Complain(
    var data: List<LogsBean?>?,
    var links: Links? = null,
    var meta: Meta? = null
) {
    /**
     * SerializedName maps the snake_case keys onto camelCase properties; id needs none because its
     * key already matches.
     */
    data class LogsBean(
        var id: Int? = null,
        @SerializedName("form_id") var formId: Int? = null,
        @SerializedName("form_name") var formName: String? = null,
        @SerializedName("office_name_np") var officeName: String? = null,
        @SerializedName("created_at") var createdAt: String? = null,
        @SerializedName("do_not_disclose") var doNotDisclose: Int? = null,
        @SerializedName("source") var source: String? = null,
        @SerializedName("complain_priority") var complainPriority: String? = null,
        @SerializedName("status") var status: String? = null,
        @SerializedName("complainer") var complainer: Complainer? = null
    ) {

        data class Complainer(
            var id: Int? = null,
            var name: String? = null,
            var email: String? = null,
            @SerializedName("created_at") var createdAt: String? = null,
            @SerializedName("updated_at") var updatedAt: String? = null,
            @SerializedName("office_id") var officeId: Any? = null,
            var mobile: String? = null,
            @SerializedName("name_np") var nameNp: String? = null,
            @SerializedName("device_id") var deviceId: Any? = null,
            @SerializedName("allow_user_creation") var allowUserCreation: Int? = null,
            @SerializedName("deleted_at") var deletedAt: Any? = null,
            @SerializedName("name_final") var nameFinal: String? = null
        ) {

            data class Address(
                var state: String? = null,
                var district: String? = null,
                var city: String? = null,
                @SerializedName("street_address") var streetAddress: String? = null,
                @SerializedName("ward_no") var wardNo: String? = null
            )
        }
    }

    /**
     * Paging URLs; each stays null when the JSON omits it or sends null.
     */
    data class Links(
        var first: String? = null,
        var last: String? = null,
        var prev: String? = null,
        var next: String? = null
    )

    /**
     * Property names match the JSON keys exactly, so no SerializedName is needed here.
     */
    data class Meta(
        var current_page: Int? = null,
        var from: Int? = null,
        var last_page: Int? = null,
        var path: String? = null,
        var per_page: Int? = null,
        var to: Int? = null,
        var total: Int? = null
    )

}
