/*
 * Shows a list of RelativeRequests.RelativeDetail entries as rows inflated from
 * vh_sthaniya_relative_small. The list is fixed at construction: getItemCount reports its size,
 * and onBindViewHolder hands items[position] to the holder's bind.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests

class RelativesRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<RelativeRequests.RelativeDetail>
) :
    RecyclerView.Adapter<RelativesRecyclerAdapter.RelativeViewHolder>() {


    /**
     * Using the position as the view type gives each row its own type, so a holder is only
     * recycled for the same position; onCreateViewHolder ignores the type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelativeViewHolder {
        return RelativeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_sthaniya_relative_small, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RelativeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class RelativeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: RelativeRequests.RelativeDetail) {}
    }
}
