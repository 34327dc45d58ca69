/*
 * Callback with a single onClick hook that passes no view, position or item.
 */
package com.mivarix.nagarikapp.interfaces

interface RefreshListener {
    fun onClick()
}
