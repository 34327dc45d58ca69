/*
 * Checks that the devices screen lists the one device the registration created, and that the row
 * disappears after the delete is confirmed.
 */
package com.mivarix.nagarikapp.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.confirm
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyDevicesActivityTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun aDeviceIsRemovedAfterTheConfirmation() {
        val dashboard = registerAndOpenDashboard(backend)
        showProfile(dashboard)
        dashboard.findViewById<View>(R.id.myDevicesLL).performClick()
        val myDevices = open(dashboard, MyDevicesActivity::class.java)
        val devices = myDevices.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { devices.adapter != null }
        assertEquals(1, devices.adapter!!.itemCount)
        val row = devices.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Android", row.findViewById<TextView>(R.id.deviceNameTV).text.toString())

        // The screen sets a new adapter when the list reloads, so the test waits for a different
        // adapter instance rather than reading the old one, which is still filled.
        val shown = devices.adapter
        row.findViewById<View>(R.id.deleteIV).performClick()
        confirm()
        awaitMain { devices.adapter !== shown }
        // After the deletion the reloaded list is empty.
        assertEquals(0, devices.adapter!!.itemCount)
    }
}
