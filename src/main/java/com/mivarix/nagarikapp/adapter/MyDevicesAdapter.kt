/*
 * Binds a list of registered devices to rows that show name, app version, date added and OS
 * version. Tapping a row's delete icon passes that device to the supplied DeviceClickListner. The
 * adapter itself never removes the entry.
 */
package com.mivarix.nagarikapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.DeviceClickListner
import com.mivarix.nagarikapp.model.MyDevices
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import com.mivarix.nagarikapp.utility.getYearMonthDayHourMinute

class MyDevicesAdapter(
    var activity: AppCompatActivity,
    var item: List<MyDevices>,
    val deviceClickListner: DeviceClickListner
) : RecyclerView.Adapter<MyDevicesAdapter.MyDeviceHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyDeviceHolder {

        return MyDeviceHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_my_devices, parent, false)
        )
    }

    /**
     * Each bind installs a new click listener, so a recycled view reports the device it currently
     * shows, not an earlier one.
     */
    override fun onBindViewHolder(holder: MyDeviceHolder, position: Int) {
        holder.bind(item[position])
    }

    override fun getItemCount(): Int {
        return item.size
    }

    inner class MyDeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: MyDevices) {

            itemView.findViewById<AppCompatTextView>(R.id.deviceNameTV).text = item.deviceName

            checkLanguageAndSetNumberText(activity,itemView.findViewById(R.id.appVersionTV), item.appVersion)

            // The added date is first converted by getYearMonthDayHourMinute and then passed on
            // like the other numeric fields.
            checkLanguageAndSetNumberText(activity,itemView.findViewById(R.id.addedDateTV), getYearMonthDayHourMinute(item.deviceAddedDate))

            checkLanguageAndSetNumberText(activity,itemView.findViewById(R.id.osVersionTV), item.osVersion)

            // The lambda captures the bound device, so the listener receives the exact object
            // shown in this row.
            itemView.findViewById<AppCompatImageView>(R.id.deleteIV).setOnClickListener {
                deviceClickListner.onDeviceClick(item)
            }
        }
    }
}
