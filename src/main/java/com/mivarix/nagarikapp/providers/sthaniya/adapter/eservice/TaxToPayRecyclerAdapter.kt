/*
 * Shows a list of TaxToPay records as rows inflated from vh_tax_to_pay. Each row shows fiscal
 * year, tax type, remaining amount and tax to pay, all passed through
 * checkLanguageAndSetNumberText with the held activity. The fixed items list feeds
 * onBindViewHolder, which calls the holder's bind for items[position].
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxToPay
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class TaxToPayRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<TaxToPay>
) :
    RecyclerView.Adapter<TaxToPayRecyclerAdapter.IrdStatementViewHolder>() {

    /**
     * Returning the position gives each row a distinct view type, so holders are reused only at
     * the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        return IrdStatementViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_tax_to_pay, parent, false)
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
        fun bind(item: TaxToPay) {
            itemView.findViewById<LinearLayout>(R.id.parentLL).setOnClickListener {
            }
            // The fiscal year and taxtopay fields are plain AppCompatTextViews handed whole to the
            // helper. Tax type and remaining amount write only the valueTextView of their
            // key-value views.
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<AppCompatTextView>(R.id.fiscalYearTV),
                item.fiscalYear
            )
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.taxTypeTV).valueTextView,
                item.taxType
            )
            // The remaining amount is prefixed with the R.string.npr text and a space, so a label
            // L and a remaining value of 1200 reach the helper as "L 1200".
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.remainingAmountToPay).valueTextView,
                "${activity.resources.getString(R.string.npr)} ${item.remaining}"
            )
            // taxtopay is passed as stored, with no currency label, unlike the remaining amount
            // above.
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<AppCompatTextView>(R.id.taxToPayTV),
                item.taxtopay
            )
        }
    }


}
