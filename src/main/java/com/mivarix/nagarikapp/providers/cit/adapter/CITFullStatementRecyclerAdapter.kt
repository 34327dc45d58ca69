/*
 * Binds a list of full-statement transaction records into RecyclerView rows, one row per record,
 * using the vh_cit_full_statement layout. RecyclerView asks onCreateViewHolder for a row view,
 * then onBindViewHolder passes the record at that position to the holder. The holder's bind writes
 * each field into its text view through the activity's checkLanguageAndSetNumberText helper. The
 * activity passed in supplies both that helper and the string resources, so every holder depends
 * on it while the list is shown.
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

class CITFullStatementRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<CitFullStatement.TxnHistoryListBean>
) : RecyclerView.Adapter<CITFullStatementRecyclerAdapter.CITStatementViewHolder>() {

    /**
     * viewType is ignored, so every type inflates the same layout; attachToRoot is false because
     * RecyclerView attaches the row itself and parent only supplies layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CITStatementViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_cit_full_statement, parent, false)
        return CITStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: CITStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returning the position gives every row its own view type, so a holder is reused only at the
     * position it was created for, and a new one is inflated for each new position shown.
     */
    override fun getItemViewType(position: Int): Int = position

    inner class CITStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Builds one label from fiscal year and month: fiscalYear "2078÷79" and monthName
         * "Month\n" become "2078/79 - Month", with any "Ã" removed. Both fields must be non-null,
         * or the !! throws a NullPointerException.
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
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.txnDateTV),
                item.transDate
            )
            // Puts the entry date in parentheses, followed by the localized entry_at string.
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.entryDateTV),
                "(" + item.entryDate + " " + activity.resources.getString(R.string.entry_at) + ")"
            )
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.amountTV),
                item.transAmount.toString()
            )
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.interestAmountTV),
                item.interestBalance.toString()
            )
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.interestDaysTV),
                item.interestDays.toString()
            )

        }
    }
}
