/*
 * Models a CIT statement response: a success flag and a message, plus three optional lists that
 * all use one transaction row type.
 */
package com.mivarix.nagarikapp.providers.cit.model

/**
 * No property is annotated, so JSON keys must match names such as isSucces exactly.
 */
data class CitFullStatement(
    var isSucces: Boolean = false,
    var message: String? = null,
    var txnHistoryList: List<TxnHistoryListBean>? = null,
    var currentYearTxnHistoryList: List<TxnHistoryListBean>? = null,
    var previousYearTxnHistoryList: List<TxnHistoryListBean>? = null
) {
    /**
     * Numeric fields default to zero rather than null, so an absent value reads the same as a real
     * zero.
     */
    data class TxnHistoryListBean(
        var nlkNo: String? = null,
        var fiscalYear: String? = null,
        var transId: Int = 0,
        var transAmount: Double = 0.0,
        var transactionAmount: Double = 0.0,
        var interestDays: Int = 0,
        var interestBalance: Double = 0.0,
        var monthName: String? = null,
        var transDate: String? = null,
        var entryDate: String? = null
    )
}
