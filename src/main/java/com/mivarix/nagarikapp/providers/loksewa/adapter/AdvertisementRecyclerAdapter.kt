/*
 * Shows a list of advertisements as clickable RecyclerView rows. Each bind fills a row with a
 * 1-based serial number, the advertisement code, class, post, group, deadline dates and requesting
 * office, and wires a tap on the row container to the ItemClickCallback with that row's
 * advertisement. Number-like values go through the shared checkLanguageAndSetNumberText helper
 * together with the activity, while plain texts are set directly.
 */
package com.mivarix.nagarikapp.providers.loksewa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.providers.loksewa.model.Advertisement
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class AdvertisementRecyclerAdapter(
    private var activity: AppCompatActivity,
    internal val itemClick: ItemClickCallback,
    private val items: List<Advertisement>
) : RecyclerView.Adapter<AdvertisementRecyclerAdapter.AdvertisementViewHolder>() {

    inner class AdvertisementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Advertisement) {
            // The click listener captures this bind's item, so rebinding the holder replaces it
            // with the current entry.
            itemView.findViewById<RelativeLayout>(R.id.linearLayout).setOnClickListener {
                itemClick.onClick(

                    item
                )
            }

            // adapterPosition is zero-based, so adding one gives the displayed serial: the first
            // row shows 1, the tenth shows 10.
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<AppCompatTextView>(R.id.numberTV),
                (adapterPosition + 1).toString()
            )
            // The !! makes binding throw if an advertisement has no code.
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById(R.id.advertisementCodeTV),
                item.advertisementcode!!
            )
            itemView.findViewById<AppCompatTextView>(R.id.levelTV).text = item.classname
            itemView.findViewById<AppCompatTextView>(R.id.positionTV).text = item.postname
            itemView.findViewById<AppCompatTextView>(R.id.groupTV).text = item.groupname

            itemView.findViewById<AppCompatTextView>(R.id.lastApplyingDate).text =
                item.lastdateforformsubmission

            itemView.findViewById<AppCompatTextView>(R.id.lastApplyingAfterPaymentDate).text =
                item.paymentlastdate

            // A null office stays null; otherwise surrounding whitespace is trimmed before
            // display.
            itemView.findViewById<AppCompatTextView>(R.id.issuingOfficeTV).text = item.requestingoffice?.trim()
        }
    }

    /**
     * With one view type per position, a holder created for a position is only bound again at that
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_loksewa_advertisement, parent, false)
        return AdvertisementViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
