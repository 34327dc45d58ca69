/*
 * Gson target for one tax payment record: each JSON key maps through @SerializedName to a nullable
 * String property, so absent keys stay null.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * Amounts and ids arrive as text, so callers must parse totalPaidAmount or cancelledAmount
 * themselves, and calc_ids and tax_type_ids are each held as one string.
 */
data class TaxPaid (
        @SerializedName("e_pay_source") var ePaySource: String? = null,
        @SerializedName("calc_ids") var calcIds: String? = null,
        @SerializedName("tax_type_ids") var tasTypeIds: String? = null,
        @SerializedName("fiscal_year_id") var fiscalYearId: String? = null,
        @SerializedName("fiscalyear") var fiscalYear: String? = null,
        @SerializedName("calc_date_bs") var calcDateBs: String? = null,
        @SerializedName("receipt_no") var receiptNo: String? = null,
        @SerializedName("receipt_date_bs") var receiptDateBs: String? = null,
        @SerializedName("tax_type") var taxType: String? = null,
        @SerializedName("total_paid_amount") var totalPaidAmount: String? = null,
        @SerializedName("cancelled_amount") var cancelledAmount: String? = null,
        @SerializedName("cancelled_date_bs") var cancelledDateBs: String? = null
)
