/*
 * Gson-mapped tax row whose properties bind to snake_case JSON keys.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName

/**
 * The to-pay, paid and remaining amounts are kept as Strings. Any arithmetic on them must parse
 * them first, and nulls must be handled.
 */
data class TaxToPay(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("tax_type")
    var taxType: String? = null,
    @SerializedName("fiscal_year")
    var fiscalYear: String? = null,
    @SerializedName("valuation_date_bs")
    var valuationDateBs: String? = null,
    @SerializedName("taxtopay")
    var taxtopay: String? = null,
    @SerializedName("taxpaid")
    var taxpaid: String? = null,
    @SerializedName("remaining")
    var remaining: String? = null,
    @SerializedName("calc_id")
    var calcId: Int? = null,
)
