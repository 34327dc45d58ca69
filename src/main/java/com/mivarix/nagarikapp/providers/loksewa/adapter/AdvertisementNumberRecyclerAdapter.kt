/*
 * Lists the advertisement numbers of an advertisement as checkable RecyclerView rows and reports
 * each check change to the OnAdChecked callback given at construction. bind writes the number
 * through the shared language-aware number helper, fills category and vacancy, then attaches a
 * checkbox listener that calls onChecked or unChecked with that row's entry. The activity is kept
 * only to pass to that helper.
 */
package com.mivarix.nagarikapp.providers.loksewa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.loksewa.interfaces.OnAdChecked
import com.mivarix.nagarikapp.providers.loksewa.model.AdvertisementDetail
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class AdvertisementNumberRecyclerAdapter(
    val activity: AppCompatActivity,
    private val items: List<AdvertisementDetail.AdvetisementnumberBean>,
    val itemChecked: OnAdChecked
) : RecyclerView.Adapter<AdvertisementNumberRecyclerAdapter.AdvertisementViewHolder>() {

    inner class AdvertisementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: AdvertisementDetail.AdvetisementnumberBean) {
            // The !! throws a NullPointerException during binding if an entry has no advertisement
            // number.
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById(R.id.advertisementNoTV),
                item.advertisementnumber!!
            )
            itemView.findViewById<AppCompatTextView>(R.id.categoryTV).text = item.category
            itemView.findViewById<AppCompatTextView>(R.id.vacancyTV).text = item.vacancy

            // The listener is replaced on every bind, so it reports the entry currently bound;
            // setting it does not fire for the box's present checked state, which bind leaves as
            // it is.
            itemView.findViewById<CheckBox>(R.id.checkBox)
                .setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                    if (isChecked) itemChecked.onChecked(item) else itemChecked.unChecked(item)
                }
        }
    }

    /**
     * Since the view type equals the position, a holder is only reused for the same position it
     * was built for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_loksewa_advertisement_number, parent, false)

        return AdvertisementViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
