package com.mivarix.nagarikapp.interfaces

// callback for long clicking items
interface ItemLongClickCallback {
    fun onLongClick(position: Int)
}
