/*
 * Renders a mini-statement list of CitMiniStatement records, one row per record, in the
 * vh_cit_mini_statement layout. RecyclerView creates a holder for each view type, and bind then
 * fills it with the record at that position. bind converts the voucher date with getNepaliDate and
 * writes it, the month identifier and the amount into the row. The year and amount go through the
 * activity's checkLanguageAndSetNumberText helper, while the month label is set directly.
 */
package com.mivarix.nagarikapp.providers.cit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliDate
import com.mivarix.nagarikapp.providers.cit.model.CitMiniStatement
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class CITMiniStatementRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<CitMiniStatement.TxnHistoryListBean>
) : RecyclerView.Adapter<CITMiniStatementRecyclerAdapter.CITStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CITStatementViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_cit_mini_statement, parent, false)
        return CITStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: CITStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returning the position gives every row its own view type, so a holder is reused only at the
     * position it was created for.
     */
    override fun getItemViewType(position: Int): Int = position

    inner class CITStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CitMiniStatement.TxnHistoryListBean) {
            // Only the date part (before the first space) is converted
            val voucherDate = (item.voucherDate!!.split(" "))
            // split always returns at least one element, so index 0 exists even when the date
            // contains no space. voucherDate itself must be non-null, or the !! throws.
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.yearTV),
                voucherDate[0].getNepaliDate()
            )
            // Set directly rather than through the language helper. A null monthIdentifier appears
            // as "(null)", because string concatenation turns null into that text.
            itemView.findViewById<AppCompatTextView>(R.id.monthTV).text =
                "(" + item.monthIdentifier + ")"
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.amountTV),
                item.amount.toString()
            )
        }
    }
}
