/*
 * Adapts a list of exam center entries from an advertisement detail into RecyclerView rows, each
 * inflated from the advertisement-number row layout, with onBindViewHolder handing the entry at
 * each position to its holder's bind.
 */
package com.mivarix.nagarikapp.providers.loksewa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.loksewa.model.AdvertisementDetail

class AdvertisementExamCenterRecyclerAdapter(private val items : List<AdvertisementDetail.ExamcentersBean>) : RecyclerView.Adapter<AdvertisementExamCenterRecyclerAdapter.AdvertisementViewHolder>(){

    inner class AdvertisementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: AdvertisementDetail.ExamcentersBean) {

        }


    }

    /**
     * Each position is its own view type, so RecyclerView only recycles a holder into the position
     * it was created for, and the viewType argument is ignored on creation.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_loksewa_advertisement_number, parent, false)

        return AdvertisementViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
