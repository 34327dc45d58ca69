/*
 * Holds a balance reply in which success defaults to false and all three balances stay unparsed
 * strings.
 */
package com.mivarix.nagarikapp.providers.cit.model

data class CitBalance(
    var success: Boolean = false,
    var message: String? = null,
    var availableBalance: String? = null,
    var currentYearBalance: String? = null,
    var previousYearBalance: String? = null
)
