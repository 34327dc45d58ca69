/*
 * Lists house details in vh_house_detail rows from a fixed list given at construction. Bind reads
 * nothing from the item, so each row shows only what its layout holds on its own.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests

class RepresentativeRecyclerAdapter(
    private val activity: AppCompatActivity, private val items: List<HouseRequests.HouseDetail>
) :
    RecyclerView.Adapter<RepresentativeRecyclerAdapter.IrdStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.vh_house_detail, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Returning the position makes every row its own view type, so holders are not shared between
     * positions and one row is inflated per position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: HouseRequests.HouseDetail) {
            // Tapping a house row does nothing
            itemView.findViewById<LinearLayout>(R.id.linearLayout).setOnClickListener {
            }
        }
    }
}
