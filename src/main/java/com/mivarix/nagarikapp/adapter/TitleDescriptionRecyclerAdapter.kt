/*
 * Inflates rows with the given context rather than the parent's, and binds each one through the
 * inner view holder, which reaches the adapter's callback. Every bind looks the three views up
 * again and replaces the click listener, so a recycled row reports the item it now shows. The list
 * is fixed at construction, and getItemCount reads its size directly.
 */
package com.mivarix.nagarikapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.SettingsItemClickListener
import com.mivarix.nagarikapp.model.TitleDescription

/**
 * A row per item with its icon, title and description; tapping a row reports its item.
 */
class TitleDescriptionRecyclerAdapter(
    private val context: Context,
    private val itemClickCallback: SettingsItemClickListener,
    private val items: List<TitleDescription>
) : RecyclerView.Adapter<TitleDescriptionRecyclerAdapter.TitleDescriptionViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleDescriptionViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.recyclerview_title_description, parent, false)
        return TitleDescriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: TitleDescriptionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * inner, so bind can reach the adapter's itemClickCallback.
     */
    inner class TitleDescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TitleDescription) {
            itemView.findViewById<AppCompatImageView>(R.id.iconIV).setImageResource(item.imageResourceId)
            itemView.findViewById<AppCompatTextView>(R.id.titleTV).text = item.title
            itemView.findViewById<AppCompatTextView>(R.id.descriptionTV).text = item.description
            // Replaces any listener from the row's earlier bind, so a tap reports this item.
            itemView.setOnClickListener {
                itemClickCallback.itemClick(item)
            }
        }
    }
}
