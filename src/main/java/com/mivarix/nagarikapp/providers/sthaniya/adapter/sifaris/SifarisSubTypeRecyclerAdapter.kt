/*
 * Lists sifaris subtypes with the same inflate-then-bind flow as the type list. Each row gets a
 * serial number, the name in the current language and an optional HTML-formatted description. A
 * tap on the row sends its item to onItemClick.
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
import com.mivarix.nagarikapp.utility.getHtmlFormattedString
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class SifarisSubTypeRecyclerAdapter(
    val onItemClick: SifarisClickListener,
    val activity: AppCompatActivity,
    private var items: MutableList<SifarisType>
) : RecyclerView.Adapter<SifarisSubTypeRecyclerAdapter.SifarisSubtypeViewholder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SifarisSubtypeViewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vh_sifaris_subtype, parent, false)
        return SifarisSubtypeViewholder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewholder: SifarisSubtypeViewholder, position: Int) {
        // Reads the item at the position argument.
        viewholder.bind(items[position])
    }

    inner class SifarisSubtypeViewholder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: SifarisType) {
            // The serial number is adapterPosition plus one, passed through getNepaliText. The
            // first row shows "1" converted, followed by ". ".
            itemView.findViewById<AppCompatTextView>(R.id.snTV).text = "${(adapterPosition+1).toString().getNepaliText()}. "
            // The language is read on every bind, so rows bound after a language change show the
            // other name.
            itemView.findViewById<AppCompatTextView>(R.id.nameTV).text =
                (if (activity.isLanguageEnglish()) item.nameEn else item.nameNp)

            // A null description clears the field explicitly. Otherwise a recycled holder would
            // keep the previous row's description.
            if(item.description != null){
                itemView.findViewById<AppCompatTextView>(R.id.descriptionTV).text = item.description.getHtmlFormattedString()
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.descriptionTV).text = ""
            }
            // Setting the handler on each bind replaces the earlier one, so the tap always reports
            // the item shown.
            itemView.findViewById<RelativeLayout>(R.id.sparentLL).setOnClickListener {
                onItemClick.sifarisItemClick(item)
            }
        }
    }
}
