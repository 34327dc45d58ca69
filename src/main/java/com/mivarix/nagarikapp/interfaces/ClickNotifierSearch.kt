/*
 * Callback that hands the string value of a clicked item to its implementer.
 */
package com.mivarix.nagarikapp.interfaces

interface ClickNotifierSearch {
    fun onItemClick(value: String)
}
