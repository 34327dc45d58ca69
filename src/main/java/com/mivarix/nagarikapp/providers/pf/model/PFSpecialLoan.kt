/*
 * Models a nullable list of ledger rows, each with a date, month, narration and debit and credit
 * amounts.
 */
package com.mivarix.nagarikapp.providers.pf.model

data class PFSpecialLoan(

    val sploan: List<SpLoanBean>? = null
) {

    /**
     * Every property is nullable, so any absent value stays null.
     */
    data class SpLoanBean(
        val txnDate: Int? = null,
        val month: String? = null,
        val narration: String? = null,
        val drAmount: Double? = null,
        val crAmount: Double? = null
    )
}
