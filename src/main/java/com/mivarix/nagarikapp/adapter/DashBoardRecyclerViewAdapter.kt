/*
 * Shows a fixed array of DashboardItem entries as icon-and-label cells inflated from
 * recyclerview_dashboard_icon, and reports taps to a RecyclerViewClickListener. onCreateViewHolder
 * builds a holder, onBindViewHolder hands it the item at its position, and bind fills the views
 * and installs the click handler. The array is never changed here, so the item count stays
 * constant.
 */
package com.mivarix.nagarikapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.RecyclerViewClickListener
import com.mivarix.nagarikapp.model.DashboardItem

/**
 * Adapter for dashboard RecyclerView
 */
class DashBoardRecyclerViewAdapter(
    private val items: Array<DashboardItem>,
    private val itemListener: RecyclerViewClickListener
) : RecyclerView.Adapter<DashBoardRecyclerViewAdapter.DashBoardViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused for a
     * different position; 9 items mean 9 separate types.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashBoardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_dashboard_icon, parent, false)

        return DashBoardViewHolder(view)
    }

    override fun onBindViewHolder(holder: DashBoardRecyclerViewAdapter.DashBoardViewHolder, position: Int) {
        holder.bind(items[position])
    }
    /**
     * Declared inner so the click handler can reach the adapter's itemListener.
     */
    inner class DashBoardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: DashboardItem){
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.icon)
            imageView.setImageResource(item.imgId)
            val textView = itemView.findViewById<AppCompatTextView>(R.id.itemNameTV)
            textView.text = item.itemName
            val dashBoardLL = itemView.findViewById<LinearLayout>(R.id.parentLL)
            // Each bind replaces the previous handler on parentLL, so a rebound holder reports
            // only its current item.
            dashBoardLL.setOnClickListener {
                // adapterPosition is read at click time rather than bind time, so it gives the
                // holder's current place; it is NO_POSITION (-1) if the holder has been removed.
                itemListener.recyclerViewListClicked(it, adapterPosition, item);
            }
        }
    }
}
