/*
 * Keeps the list it was built with for its whole life; the search screen replaces the adapter
 * rather than changing the list. Each bind sets the row's text and a new click listener that reads
 * items at the bound position.
 */
package com.mivarix.nagarikapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.ClickNotifierSearch

/**
 * One row per string; a tap hands the row's text to clickNotifier.
 */
class SearchForDropDownRecyclerAdapter(
    private val items: List<String>,
    private val clickNotifier: ClickNotifierSearch
) : RecyclerView.Adapter<SearchForDropDownRecyclerAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemTV: AppCompatTextView = view.findViewById(R.id.itemTV)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_search_for_drop_down, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemTV.text = items[position]
        // The position captured at bind time still matches its item, because the shown callers
        // never change the list after handing it over.
        holder.itemView.setOnClickListener { clickNotifier.onItemClick(items[position]) }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
