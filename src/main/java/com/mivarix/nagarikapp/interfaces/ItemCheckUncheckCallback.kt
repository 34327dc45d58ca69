package com.mivarix.nagarikapp.interfaces

// callback for checking and unchecking items
interface ItemCheckUncheckCallback {
    /**
     * Position is the adapter index of the item toggled.
     */
    fun onCheck(position: Int)
    fun onUnCheck(position: Int)
}
