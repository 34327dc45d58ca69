/*
 * Declared as a fun interface, so a Kotlin lambda can implement its single onLoadMore hook.
 */
package com.mivarix.nagarikapp.interfaces

fun interface OnLoadMoreListener {
    fun onLoadMore()
}
