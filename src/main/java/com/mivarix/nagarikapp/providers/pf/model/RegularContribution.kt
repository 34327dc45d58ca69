/*
 * Models a list of contribution rows read through Gson, each with a numeric date, month, narration
 * and optional debit and credit amounts.
 */
package com.mivarix.nagarikapp.providers.pf.model

import com.google.gson.annotations.SerializedName

data class RegularContribution(
    var contribution: List<Contribution>? = null
) {
    /**
     * txnDate defaults to 0 when absent, and the key naration is matched with exactly that
     * spelling.
     */
    data class Contribution(
        @SerializedName("txnDate")
        var txnDate: Int = 0,
        @SerializedName("month")
        var month: String? = null,
        @SerializedName("naration")
        var naration: String? = null,
        @SerializedName("drAmount")
        var drAmount: Double? = null,
        @SerializedName("crAmount")
        var crAmount: Double? = null
    )
}
