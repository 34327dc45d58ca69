/*
 * Lists sifaris types, one row each, from the given list. onCreateViewHolder inflates the type
 * row, and onBindViewHolder binds the item at that position. bind writes a serial number and the
 * name in the current language, and sends taps to onItemClick.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.sifaris

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SifarisClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class SifarisTypeRecyclerAdapter(
    val onItemClick: SifarisClickListener,
    val activity: AppCompatActivity,
    private var items: MutableList<SifarisType>
) : RecyclerView.Adapter<SifarisTypeRecyclerAdapter.SifarisTypeRecyclerView>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SifarisTypeRecyclerView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vh_sifaris_type, parent, false)
        return SifarisTypeRecyclerView(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewholder: SifarisTypeRecyclerView, position: Int) {
        viewholder.bind(items[position])
    }

    inner class SifarisTypeRecyclerView(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: SifarisType) {
            // The serial number is adapterPosition plus one, so the third row shows "3" passed
            // through getNepaliText, followed by ". ".
            itemView.findViewById<AppCompatTextView>(R.id.snTV).text = "${(adapterPosition+1).toString().getNepaliText()}. "
            // isLanguageEnglish is checked on every bind, so the name follows the activity's
            // language at bind time.
            itemView.findViewById<AppCompatTextView>(R.id.nameTV).text =
                (if (activity.isLanguageEnglish()) item.nameEn else item.nameNp)

            // The handler is reset on each bind, so a recycled row never reports an item it no
            // longer shows.
            itemView.findViewById<RelativeLayout>(R.id.sparentLL).setOnClickListener {
                onItemClick.sifarisItemClick(item)
            }
        }
    }
}
