/*
 * Lists advertisement requests, one vh_advertisement_detail row for each AdvertisementDetail in
 * the fixed items list. onBindViewHolder hands each item to AdvertisementViewHolder.bind, which
 * fills the row. Taps go to the RegistrationRequestClickListener with the whole item rather than
 * its position.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText

class AdvertisementRecyclerAdapter(
    private val activity: AppCompatActivity,
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: List<AdvertisementRequests.AdvertisementDetail>
): RecyclerView.Adapter<AdvertisementRecyclerAdapter.AdvertisementViewHolder>() {
    /**
     * Each position becomes its own view type, so a holder is inflated per position and is reused
     * only for that same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * viewType is not read; every type gets the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_advertisement_detail, parent, false)
        return AdvertisementViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class AdvertisementViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * The hoarding board's text, and its length and width in the app's digits.
         */
        fun bind(item: AdvertisementRequests.AdvertisementDetail){
            // Set again on each bind so the listener refers to the item the row currently shows.
            itemView.setOnClickListener { itemClicklistener.onAdvertisementRequestClick(item) }
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.hoardingBoardTextTV).text = item.hoardingBoardText
            // The ?. call hands null to checkLanguageAndgetNumberText when the length is null; the
            // width below is handled the same way.
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.lengthTV).text =
                checkLanguageAndgetNumberText(activity, item.hoardingBoardLength?.toString())
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.widthTV).text =
                checkLanguageAndgetNumberText(activity, item.hoardingBoardWidth?.toString())
        }
    }
}
