/*
 * Callback for a clicked MyDevices item; its empty default body means implementers need not
 * override it.
 */
package com.mivarix.nagarikapp.interfaces

import com.mivarix.nagarikapp.model.MyDevices

interface DeviceClickListner {
    fun onDeviceClick (item: MyDevices) {}
}
