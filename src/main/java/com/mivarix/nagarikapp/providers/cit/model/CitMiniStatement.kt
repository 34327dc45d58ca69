/*
 * Bundles a success flag, a message and an optional list of transaction rows; every property has a
 * default, so it can be built with no arguments.
 */
package com.mivarix.nagarikapp.providers.cit.model

data class CitMiniStatement(
    var isSuccess: Boolean = false,
    var message: String? = null,
    var txnHistoryList: List<TxnHistoryListBean>? = null,
) {

    /**
     * Every field here, amount and voucherDate included, is a nullable String that callers must
     * null-check and parse themselves.
     */
    data class TxnHistoryListBean(
        var userId: String? = null,
        var amount: String? = null,
        var txnType: String? = null,
        var desc: String? = null,
        var creditInterestDesc: String? = null,
        var creditNormalDesc: String? = null,
        var debitNormalDesc: String? = null,
        var voucherDate: String? = null,
        var formName: String? = null,
        var unicodeMonth: String? = null,
        var nepaliMonth: String? = null,
        var monthIdentifier: String? = null
    )
}
