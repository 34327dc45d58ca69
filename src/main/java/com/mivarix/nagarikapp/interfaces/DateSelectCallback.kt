/*
 * Callback that is signalled after a date is selected, without passing the date itself.
 */
package com.mivarix.nagarikapp.interfaces

interface DateSelectCallback {
    fun onSelect()
}
