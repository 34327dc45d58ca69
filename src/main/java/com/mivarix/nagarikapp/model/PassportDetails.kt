/*
 * Response wrapper that pairs a status code and a loosely typed message with one PassportDetail.
 */
package com.mivarix.nagarikapp.model

data class PassportDetails(
    var statusCode: String? = null,
    var message: Any? = null,
    var detail: PassportDetail
)
