/*
 * Response to an apply request, carrying data, a message, a new status and a numeric status.
 */
package com.mivarix.nagarikapp.providers.loksewa.model

data class ApplyForPost(
    var data: String? = null,
    var message: String? = null,
    var newStatus: String? = null,
    var status: Int = 0
)
