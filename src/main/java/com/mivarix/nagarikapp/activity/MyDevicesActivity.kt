/*
 * Loads the device list in onCreate and sets a new adapter with each response, so a removal shows
 * by fetching the whole list again instead of editing the adapter. The adapter reports taps
 * through onDeviceClick, which asks for confirmation before posting the removal; cancel only
 * dismisses the dialog. Both response listeners do nothing once the activity is finishing or the
 * body is null.
 */
package com.mivarix.nagarikapp.activity

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.MyDevicesAdapter
import com.mivarix.nagarikapp.interfaces.DeviceClickListner
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.model.MyDevices
import com.mivarix.nagarikapp.resource.apptext.MY_DEVICES
import com.mivarix.nagarikapp.resource.apptext.REMOVE_DEVICES
import com.mivarix.nagarikapp.utility.getMessageAsPerLanguage
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.GsonRequest

/**
 * The devices the user's account is signed in on; a device is removed after a confirmation and
 * the list is fetched again.
 */
class MyDevicesActivity : ParentAbstractActivity(), DeviceClickListner {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_devices)
        populateToolbar(activity, findViewById<Toolbar>(R.id.toolbar), resources.getString(R.string.my_devices))

        getMyDevices()
    }

    private fun getMyDevices() {
        // Named arguments leave the method and the other parameters to GsonRequest's defaults; the
        // body is parsed as an array of MyDevices.
        GsonRequest(activity, url = MY_DEVICES, clazz = Array<MyDevices>::class.java, listener = onMyDevicesFetched())
    }

    private fun onMyDevicesFetched() = Response.Listener<Array<MyDevices>> { devices ->
        if (!activity.isFinishing && devices != null) {
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            // A new layout manager and adapter are set on each fetch, including each fetch that
            // follows a removal.
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = MyDevicesAdapter(activity, devices.toList(), this)
        }
    }

    /**
     * The device id goes into the URL path in place of {device_id}; the POST carries no body of
     * its own.
     */
    override fun onDeviceClick(item: MyDevices) {
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.confirmation))
            .setMessage(resources.getString(R.string.remove_device_confirmation))
            .setPositiveButton(resources.getString(R.string.mdtp_ok)) { _, _ ->
                GsonRequest(
                    activity,
                    Request.Method.POST,
                    REMOVE_DEVICES.replace("{device_id}", item.deviceId.toString()),
                    GenericResponseClass::class.java,
                    listener = onDeviceRemoved()
                )
            }
            .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * On success shows the server's message in the current language, then fetches the list again
     * to drop the removed device.
     */
    private fun onDeviceRemoved() = Response.Listener<GenericResponseClass> { response ->
        if (!activity.isFinishing && response != null) {
            showSuccessToast(activity, getMessageAsPerLanguage(activity, response.message))
            getMyDevices()
        }
    }
}
