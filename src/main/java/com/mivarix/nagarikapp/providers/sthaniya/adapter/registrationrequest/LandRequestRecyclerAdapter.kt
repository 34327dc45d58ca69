/*
 * Shows land details in a RecyclerView, one vh_land_detail_small row per entry of items, in list
 * order. onCreateViewHolder inflates the row, and onBindViewHolder passes the item at that
 * position to bind. bind shows the ward number and kitta number and reports a tap to
 * itemClicklistener.onLandRequestClick with that item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView

class LandRequestRecyclerAdapter(
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: List<LandRequests.LandDetail>
) :
    RecyclerView.Adapter<LandRequestRecyclerAdapter.LandRequestViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandRequestViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_land_detail_small, parent, false)
        return LandRequestViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each position is its own view type, so a row is reused only for the same position; viewType
     * is ignored when inflating, so every row uses one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: LandRequestViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)

    }

    inner class LandRequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: LandRequests.LandDetail) {
            // The listener goes on the RelativeLayout with id linearLayout, not on itemView, so
            // only taps on that view reach onLandRequestClick. A new listener replaces the old one
            // on each bind.
            itemView.findViewById<RelativeLayout>(R.id.linearLayout).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    itemClicklistener.onLandRequestClick(item)
                }

            })
            // The holder keeps no view references, so both views are looked up again on every
            // bind.
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.wardNoTV).text = item.wardNo
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.kittaNoTV).text =
                item.kittaNumber
        }
    }
}
