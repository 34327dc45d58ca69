/*
 * Shows a list of strings as checkboxes, ticks those found in selectOptions, and reports each
 * check or uncheck to ItemCheckUncheckCallback by adapter position. The adapter never changes
 * selectOptions itself; the callback owner decides what each position means.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.ItemCheckUncheckCallback
import kotlinx.android.synthetic.main.vh_multiple_selection.view.*

class OptionsAdapter(private val itemClick:ItemCheckUncheckCallback, private val items: List<String>, private val selectOptions:ArrayList<String>):RecyclerView.Adapter<OptionsAdapter.AdvertisementViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder = AdvertisementViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vh_multiple_selection, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int)
    {
        holder.bind(items[position])
    }

    inner class AdvertisementViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
    {
        fun bind(item:String)
        {
            with(itemView)
            {
                checkBox.text = item
                // Membership is tested by string equality, so if one label is selected, every
                // duplicate of that label is ticked too.
                if(selectOptions.contains(item))checkBox.isChecked = true
                // Fires on user taps and on changes made in code to isChecked, and passes the
                // current position rather than the item text.
                checkBox.setOnCheckedChangeListener { _, isCheck ->
                    if (isCheck) {
                        itemClick.onCheck(adapterPosition)
                    } else {
                        itemClick.onUnCheck(adapterPosition)
                    }
                }
            }
        }
    }


    // Each position gets its own view type, so a holder is only ever reused for the same position.
    override fun getItemViewType(position: Int): Int = position


}
