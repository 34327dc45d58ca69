package com.mivarix.nagarikapp.providers.pf.model

data class PFSpecialLoan(

    val sploan: List<SpLoanBean>? = null
) {

    /**
     * crAmount is Int while drAmount is Double, so a fractional credit such as 12.5 fails parsing.
     */
    data class SpLoanBean(
        val txnDate: Int? = null,
        val month: String? = null,
        val narration: String? = null,
        val drAmount: Double? = null,
        val crAmount: Int? = null
    )
}
