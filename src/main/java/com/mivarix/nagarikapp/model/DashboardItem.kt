/*
 * Holds a dashboard entry's imgId, itemName and an optional tag that defaults to null.
 */
package com.mivarix.nagarikapp.model

data class DashboardItem(
    val imgId: Int,
    val itemName: String,
    val tag: String? = null
)
