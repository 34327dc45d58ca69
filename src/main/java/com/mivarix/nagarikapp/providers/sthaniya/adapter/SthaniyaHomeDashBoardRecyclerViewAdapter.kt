/*
 * Shows dashboard tiles, each an icon and a name taken from a DashboardItem in the given array.
 * Taps go to a RecyclerViewClickListener together with the tapped view, the row position and the
 * item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.RecyclerViewClickListener
import com.mivarix.nagarikapp.model.DashboardItem

class SthaniyaHomeDashBoardRecyclerViewAdapter(
    private val items: Array<DashboardItem>,
    val itemListener: RecyclerViewClickListener
) :
    RecyclerView.Adapter<SthaniyaHomeDashBoardRecyclerViewAdapter.DashBoardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashBoardViewHolder {
        val inflater =
            LayoutInflater.from(parent.context).inflate(
                R.layout.recyclerview_sthaniya_icon,
                parent, false
            )
        return DashBoardViewHolder(inflater)
    }


    override fun onBindViewHolder(holder: DashBoardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size
    /**
     * Each position is its own view type, so a tile's holder is only reused for that same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class DashBoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: DashboardItem) {
            itemView.findViewById<AppCompatImageView>(R.id.icon).apply {
                // imgId is used as a drawable resource id.
                setImageResource(item.imgId)
            }

            itemView.findViewById<AppCompatTextView>(R.id.itemNameTV).apply {
                text = item.itemName
            }

            itemView.findViewById<RelativeLayout>(R.id.parentLL).apply{
                setOnClickListener {
                    // adapterPosition is read when the tap happens, not when the row is bound, so
                    // the listener gets the row's position at that moment.
                    itemListener.recyclerViewListClicked(it, adapterPosition, item)
                }

            }

        }
    }
}
