/*
 * A one-method callback, onComplete, with no arguments and no result.
 */
package com.mivarix.nagarikapp.activity

interface DeviceCheckComplete {
    fun onComplete()
}
