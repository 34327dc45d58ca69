/*
 * Lists RentalRequests.RentalDetail entries as rows inflated from vh_rental_detail, and sends a
 * tap on any row to the listener's onRentalRequestClick with that row's entry. Data flows from the
 * fixed items list through onBindViewHolder into the holder's bind. Bind uses the held activity
 * both to choose which name field to show and as the context for the number-text helper, so the
 * activity must outlive the adapter's use.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class RentalRecyclerAdapter(
    private val activity: AppCompatActivity,
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: List<RentalRequests.RentalDetail>
) :
    RecyclerView.Adapter<RentalRecyclerAdapter.IrdStatementViewHolder>() {


    /**
     * Each position becomes its own view type, so holders are only reused for the same position.
     * The inflated layout is the same for every type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        return IrdStatementViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_rental_detail, parent, false)
        )
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }


    inner class IrdStatementViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The rentee's name in the app's language, the monthly rent and the start date in its
         * digits.
         */
        fun bind(item: RentalRequests.RentalDetail) {
            // Unlike the house list, the listener is set on the item root, so the whole row is the
            // tap target. Rebinding replaces the earlier listener, so a recycled row reports its
            // current item.
            itemView.setOnClickListener { itemClicklistener.onRentalRequestClick(item) }
            // isLanguageEnglish is asked again on every bind; renteeNameEng is shown when it
            // returns true, otherwise renteeNameNep.
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.renteeFullNameTV).text =
                if (isLanguageEnglish(activity)) item.renteeNameEng else item.renteeNameNep
            // The field shows whatever checkLanguageAndgetNumberText returns for the raw value,
            // and start dates go through the same helper.
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.monthlyRentTV).text =
                checkLanguageAndgetNumberText(activity, item.monthlyRentRate)
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.rentStartDateTV).text =
                checkLanguageAndgetNumberText(activity, item.startDateBS)
        }
    }
}
