/*
 * Shows a shorter statement list built from the same full-statement record type, one row per
 * record, in the vh_cit_mini_statement_abakash layout. RecyclerView creates a holder per view type
 * and then calls bind with the record at each position. bind writes the fiscal-year-and-month
 * label, an optional entry date and the transaction amount through the activity's
 * checkLanguageAndSetNumberText helper. Unlike the full statement, it reads transactionAmount
 * rather than transAmount and shows no interest fields.
 */
package com.mivarix.nagarikapp.providers.cit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.cit.model.CitFullStatement
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class CITMiniStatementAbakashRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<CitFullStatement.TxnHistoryListBean>
) : RecyclerView.Adapter<CITMiniStatementAbakashRecyclerAdapter.CITStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CITStatementViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_cit_mini_statement_abakash, parent, false)
        return CITStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: CITStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each position gets its own view type, so holders are never shared between positions, and
     * onCreateViewHolder inflates the same layout whatever the type.
     */
    override fun getItemViewType(position: Int): Int = position

    inner class CITStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * fiscalYear and monthName must be non-null, or the !! throws. For example, "2078÷79" and
         * "Month\n" give the label "2078/79 - Month".
         */
        fun bind(item: CitFullStatement.TxnHistoryListBean) {
            // Clean up stray encoding characters in the fiscal year before display
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.narationTV),
                item.fiscalYear!!.replace("÷", "/")
                    .replace("Ã", "") + " - " + item.monthName!!.replace(
                    "\n",
                    ""
                )
            )
            // The entry date row appears only when entryDate is present; otherwise it is set GONE
            // so it takes no space. Visibility is set in both branches because a holder can be
            // bound again.
            if (item.entryDate != null) {
                itemView.findViewById<AppCompatTextView>(R.id.entryDateTV).visibility = View.VISIBLE
                activity.checkLanguageAndSetNumberText(
                    itemView.findViewById<AppCompatTextView>(R.id.entryDateTV),
                    item.entryDate + " " + activity.resources.getString(R.string.entry_at)
                )

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.entryDateTV).visibility = View.GONE
                activity.checkLanguageAndSetNumberText(
                    itemView.findViewById<AppCompatTextView>(R.id.entryDateTV),
                    item.entryDate + " " + activity.resources.getString(R.string.entry_at)
                )
            }


            // The amount is shown as the toString text of transactionAmount, passed through the
            // same helper as the other fields.
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.amountTV),
                item.transactionAmount.toString()
            )

        }
    }
}
