/*
 * Holds a Gson-parsed statement response whose Success string and transaction rows stay null when
 * their keys are missing.
 */
package com.mivarix.nagarikapp.providers.cit.model

import com.google.gson.annotations.SerializedName

data class CITStatement(
    @SerializedName("Success")
    var status: String? = null,
    var transactions: MutableList<InsertTransactions>? = null
) {
    /**
     * Amounts and dates stay strings as received, and the transactions list has no annotation, so
     * Gson matches it by its field name.
     */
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
