/*
 * Carries a reply's code, insert id and message, all nullable strings.
 */
package com.mivarix.nagarikapp.model

data class SendStatus(
    var code: String? = null,
    var insertId: String? = null,
    var message: String? = null
)
