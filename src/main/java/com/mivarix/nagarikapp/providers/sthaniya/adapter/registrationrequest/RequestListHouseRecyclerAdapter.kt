/*
 * Fills a RecyclerView with one small house-detail row per entry in items. onCreateViewHolder
 * inflates the row layout, onBindViewHolder passes the item at that position to the holder, and
 * bind writes three labels and attaches the tap handler.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView

/**
 * Shows each house request as a row of house number, house type id and floor count. A tapped row
 * goes to itemClicklistener with its HouseDetail.
 */
class RequestListHouseRecyclerAdapter(
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: MutableList<HouseRequests.HouseDetail>
) : RecyclerView.Adapter<RequestListHouseRecyclerAdapter.IrdStatementViewHolder>() {

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: HouseRequests.HouseDetail) {

            // The handler is set again on every bind and replaces the earlier one, so a recycled
            // row always reports the item bound to it now.
            itemView.findViewById<RelativeLayout>(R.id.linearLayout).setOnClickListener {
                itemClicklistener.onHouseRequestClick(item)
            }

            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.houseNoTV).text = item.houseNo
            // The numeric fields are shown as their plain string form, so a floorNo of 3 appears
            // as "3".
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.houseTypeTV).text = item.houseTypeId.toString()
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.noOfFloorsTV).text = item.floorNo.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return IrdStatementViewHolder(layoutInflater.inflate(R.layout.vh_house_detail_small, parent, false))
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     * onCreateViewHolder ignores viewType, so every row still uses the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
