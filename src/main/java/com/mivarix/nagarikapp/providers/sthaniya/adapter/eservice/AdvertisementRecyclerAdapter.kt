package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests

class AdvertisementRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<AdvertisementRequests.AdvertisementDetail>
): RecyclerView.Adapter<AdvertisementRecyclerAdapter.AdvertisementViewHolder>() {
    /**
     * Each position gets its own view type, so no view holder is reused across positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_advertisement_detail, parent, false)
        return AdvertisementViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class AdvertisementViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Binding sets nothing, so every row shows the layout exactly as it was inflated.
         */
        fun bind(item: AdvertisementRequests.AdvertisementDetail){
        }
    }
}
