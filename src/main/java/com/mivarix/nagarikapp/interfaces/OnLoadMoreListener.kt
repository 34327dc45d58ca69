package com.mivarix.nagarikapp.interfaces

interface OnLoadMoreListener {
    /**
     * Called when the list needs its next page.
     */
    fun onLoadMore()
}
