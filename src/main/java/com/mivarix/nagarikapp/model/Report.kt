/*
 * Holds a Gson-mapped list of report form entries, each with Nepali and English names and a record
 * count.
 */
package com.mivarix.nagarikapp.model

import com.google.gson.annotations.SerializedName

data class Report(
    var data: List<ReportBean>? = null
) {
    /**
     * Every parameter has a default, so a no-argument constructor exists and absent JSON fields
     * keep these values.
     */
    data class ReportBean(
        var id: Int = 0,
        @SerializedName("name_np")
        var nameNp: String? = null,
        @SerializedName("name_en")
        var nameEn: String? = null,
        var description: Any? = null,
        var status: String? = null,
        @SerializedName("form_code")
        var formCode: String? = null,
        var details: Any? = null,
        @SerializedName("records_count")
        var recordsCount: Int = 0
    )
}
