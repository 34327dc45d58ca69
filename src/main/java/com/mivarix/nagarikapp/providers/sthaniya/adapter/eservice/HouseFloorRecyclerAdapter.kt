/*
 * Lists house floor entries, one vh_house_floor_detail row for each HouseFloorDetail in the fixed
 * items list. No click listener is taken, so rows report no taps. The item count is the list size,
 * and onBindViewHolder passes each item to IrdStatementViewHolder.bind.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests

class HouseFloorRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<HouseFloorRequests.HouseFloorDetail>
): RecyclerView.Adapter<HouseFloorRecyclerAdapter.IrdStatementViewHolder>() {
    /**
     * Each position is its own view type, so holders are not shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_house_floor_detail, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class IrdStatementViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: HouseFloorRequests.HouseFloorDetail){
        }
    }
}
