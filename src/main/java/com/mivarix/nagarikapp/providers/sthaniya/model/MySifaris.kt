/*
 * Holds one service-application record that Gson fills from a JSON response; it has no logic
 * beyond what a Kotlin data class generates.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

data class MySifaris(@SerializedName("applicant_id")
                     var applicantId: Int? = null,
                     @SerializedName("applicantname_np")
                     var applicantNameNp: String? = null,
                     @SerializedName("application_date_ad")
                     var applicationDateAd: String? = null,
                     @SerializedName("application_date_bs")
                     var applicationDateBs: String? = null,
                     @SerializedName("applied_by")
                     var appliedBy: Int? = null,
                     @SerializedName("assigned_id")
                     var assignedId: Int? = null,
                     @SerializedName("client_id")
                     var clientId: Int? = null,
                     @SerializedName("created_at")
                     var createdAt: String? = null,
                     @SerializedName("darta_date_ad")
                     var dartaDateAd: String? = null,
                     @SerializedName("darta_date_bs")
                     var dartaDateBs: String? = null,
                     @SerializedName("darta_no")
                     var dartaNo: Int? = null,
                     @SerializedName("fiscal_year_id")
                     var fiscalYearId: Int? = null,
                     @SerializedName("id")
                     var id: Int? = null,
                     @SerializedName("is_applicant_self")
                     var isApplicantSelf: Boolean? = null,
                     @SerializedName("receipt_amount")
                     var receiptAmount: String? = null,
                     @SerializedName("receipt_date_ad")
                     var receipt_date_ad: String? = null,
                     @SerializedName("receipt_date_bs")
                     var receiptDateBs: String? = null,
                     @SerializedName("is_paid")
                     var isPaid: Boolean? = null,
                     @SerializedName("is_pratilipi")
                     var isPratilipi: Boolean? = null,
                     @SerializedName("is_rejected")
                     var isRejected: Boolean? = null,
                     @SerializedName("is_rokka")
                     var isRokka: Boolean? = null,
                     @SerializedName("receipt_no")
                     var receiptNo: String? = null,
                     @SerializedName("service_token")
                     var serviceToken: String? = null,
                     @SerializedName("service_type_id")
                     var serviceTypeId: String? = null,
                     @SerializedName("servicename")
                     var serviceName: String? = null,
                     @SerializedName("sifarish_status")
                     var sifarish_status: Int? = null,
                     @SerializedName("sifarishstatus")
                     var sifarishStatus: String? = null,
                     @SerializedName("status")
                     var status: Boolean? = null,
                     @SerializedName("tax_cleared")
                     var taxCleared: Boolean? = null,
                     @SerializedName("taxpayer_code")
                     var taxpayerCode: String? = null
)
