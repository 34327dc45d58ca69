/*
 * Shows a list of HouseRequests.HouseDetail entries as rows inflated from vh_house_detail_small,
 * writing each entry's house number and floor count into the row. A tap on the row is passed to
 * the RegistrationRequestClickListener given at construction. The list is fixed when the adapter
 * is built: getItemCount reports its size, and onBindViewHolder passes items[position] to the
 * holder's bind, which looks up every view again on each call.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView

class HouseRecyclerAdapter(
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: List<HouseRequests.HouseDetail>
) :
    RecyclerView.Adapter<HouseRecyclerAdapter.IrdStatementViewHolder>() {


    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position. onCreateViewHolder ignores viewType and inflates the same
     * layout for every row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        return IrdStatementViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_house_detail_small, parent, false)
        )
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }


    inner class IrdStatementViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: HouseRequests.HouseDetail) {

            // The click is attached to the RelativeLayout with id linearLayout, not to the item
            // root. Each bind replaces the earlier listener, so a reused holder reports the item
            // it now shows.
            itemView.findViewById<RelativeLayout>(R.id.linearLayout).setOnClickListener {
                itemClicklistener.onHouseRequestClick(item)
            }
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.houseNoTV)
                .text = item.houseNo.toString()
            // The house type field gets empty text on every bind, so no house type is ever shown.
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.houseTypeTV).text = ""
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.noOfFloorsTV)
                .text = item.floorNo.toString()
        }
    }
}
