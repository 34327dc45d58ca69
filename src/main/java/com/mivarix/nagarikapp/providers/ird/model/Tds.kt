/*
 * Gson-mapped response carrying a success flag and a list of TDS transaction records, with
 * capitalised JSON keys renamed onto Kotlin properties.
 */
package com.mivarix.nagarikapp.providers.ird.model

import com.google.gson.annotations.SerializedName

data class Tds(
    @SerializedName("Success")
    var status: String? = null,
    @SerializedName("InsertTransactions")
    var transactions: List<InsertTransactions>? = null
) {
    data class InsertTransactions(
        @SerializedName("Name")
        var payerName: String? = null,

        @SerializedName("TDate")
        var tdsDate: String? = null,

        @SerializedName("TDSAmt")
        var tdsAmt: String? = null,

        @SerializedName("PaymentAmt")
        var paymentAmt: String? = null,

        @SerializedName("TDSTypeName")
        var tdsTypeName: String? = null
    )
}
