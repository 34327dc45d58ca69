/*
 * Shows the fee entries of an advertisement as RecyclerView rows: onCreateViewHolder inflates the
 * fees row layout, and onBindViewHolder passes the entry at each position to bind, which writes
 * its basic and extra fee as text into two key-value views.
 */
package com.mivarix.nagarikapp.providers.loksewa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.loksewa.model.AdvertisementDetail
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView

class AdvertisementFeeRecyclerAdapter(private val items : List<AdvertisementDetail.FeesBean>) : RecyclerView.Adapter<AdvertisementFeeRecyclerAdapter.AdvertisementViewHolder>(){

    inner class AdvertisementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: AdvertisementDetail.FeesBean) {
            // Fees are converted with toString before display, so the row shows the value's
            // default string form with no number formatting.
            itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.baseFeeTV).setText(item.basicfee.toString())
            itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.extraFeeTV).setText(item.extrafee.toString())

        }


    }

    /**
     * Returning the position makes every row a distinct view type; onCreateViewHolder ignores the
     * type and always inflates the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_loksewa_advertisement_fees, parent, false)

        return AdvertisementViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
