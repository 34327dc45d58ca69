/*
 * Shows a list of TaxPaid records as rows inflated from vh_tax_paid. Bind fills nine fields, from
 * payment channel to cancel date, each through checkLanguageAndSetNumberText with the held
 * activity. The items list is fixed at construction, and onBindViewHolder passes items[position]
 * to the holder's bind. Fields built on KeyValueHorizontalCustomTextView receive the value through
 * their valueTextView. The fiscal year and total paid amount go to plain AppCompatTextViews.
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
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPaid
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class TaxPaidRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<TaxPaid>
) :
    RecyclerView.Adapter<TaxPaidRecyclerAdapter.IrdStatementViewHolder>() {

    /**
     * Every position becomes its own view type, so a holder is only recycled for the same
     * position; onCreateViewHolder ignores viewType and always inflates vh_tax_paid.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        return IrdStatementViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_tax_paid, parent, false)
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
        fun bind(item: TaxPaid) {
            itemView.findViewById<LinearLayout>(R.id.parentLL).setOnClickListener {

            }
            // For the key-value custom views only valueTextView is written, and the key text stays
            // as the layout defines it. Text fields such as ePaySource go through the same helper
            // as numeric ones.
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.paymentChannelTV).valueTextView,
                item.ePaySource
            )
            // fiscalYearTV is a plain AppCompatTextView, so the helper writes the whole view
            // rather than a value part.
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<AppCompatTextView>(R.id.fiscalYearTV),
                item.fiscalYear
            )
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.valuationDateTV).valueTextView,
                item.calcDateBs
            )
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.receiptNoTV).valueTextView,
                item.receiptNo
            )
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.receiptDateTV).valueTextView,
                item.receiptDateBs
            )
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<AppCompatTextView>(R.id.taxPaidTV),
                item.totalPaidAmount
            )
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.taxTypeTV).valueTextView,
                item.taxType
            )
            // The cancel charge is built by joining the R.string.npr text, a space and
            // cancelledAmount before the helper sees it. A label L and an amount of 250 give "L
            // 250".
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.cancelChargeTV).valueTextView,
                "${activity.resources.getString(R.string.npr)} ${item.cancelledAmount}"
            )
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById<KeyValueHorizontalCustomTextView>(R.id.cancelDateTV).valueTextView,
                item.cancelledDateBs
            )
        }
    }
}
