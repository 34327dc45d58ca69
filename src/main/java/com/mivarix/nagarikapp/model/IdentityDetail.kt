/*
 * Mutable record of an id, identity number and extra text, all nullable.
 */
package com.mivarix.nagarikapp.model

data class IdentityDetail(
    var id: Int? = null,
    var identityNo: String? = null,
    var extra: String? = null
)
