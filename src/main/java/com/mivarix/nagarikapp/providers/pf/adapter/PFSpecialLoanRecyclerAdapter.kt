/*
 * Shows a list of special-loan transactions, one row per SpLoanBean, in rows inflated from
 * vh_pf_regular_contribution. onCreateViewHolder inflates a row and onBindViewHolder hands the
 * item at that position to the holder's bind. bind fills the date, the narration, a signed NPR
 * label and the amount, using error_color for debits and green0 for credits. All resources,
 * colours and number text go through the supplied activity.
 */
package com.mivarix.nagarikapp.providers.pf.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.pf.model.PFSpecialLoan
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

/**
 * The activity supplies resources, colours and the checkLanguageAndSetNumberText helper. items is
 * read by position, and its size is the row count.
 */
class PFSpecialLoanRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<PFSpecialLoan.SpLoanBean>
) : RecyclerView.Adapter<PFSpecialLoanRecyclerAdapter.PfStatementViewHolder>() {

    inner class PfStatementViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looks up every view with findViewById on each bind, because the holder keeps no view
         * references.
         */
        fun bind(item: PFSpecialLoan.SpLoanBean) {

            activity.checkLanguageAndSetNumberText(
                itemView.findViewById(R.id.txnDateTV),
                item.txnDate.toString()
            )

            itemView.findViewById<AppCompatTextView>(R.id.narationTV).text = item.narration

            // A positive drAmount takes priority over any credit: with drAmount 250.0 and crAmount
            // 100, the row shows "- " plus the npr string and 250.0, both in error_color. A null
            // or zero drAmount falls through to the credit test.
            if (item.drAmount != null && (item.drAmount ?: 0.0 ) > 0.0) {
                itemView.findViewById<AppCompatTextView>(R.id.nprTV).text =
                    "- " + activity.resources.getString(R.string.npr)
                itemView.findViewById<AppCompatTextView>(R.id.nprTV).setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.error_color
                    )
                )
                itemView.findViewById<AppCompatTextView>(R.id.amountTV).setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.error_color
                    )

                )
                activity.checkLanguageAndSetNumberText(
                    itemView.findViewById(R.id.amountTV),
                    item.drAmount?.toDouble().toString()
                )
            } else if (item.crAmount != null && ( item.crAmount?.toInt() ?: 0) > 0) {
                // The credit is shown as its toInt() result after "+ " and the npr string, in
                // green0. When neither amount is positive, the sign, colours and amount text stay
                // as they were before this bind.
                itemView.findViewById<AppCompatTextView>(R.id.nprTV).text =
                    "+ " + activity.resources.getString(R.string.npr)
                itemView.findViewById<AppCompatTextView>(R.id.nprTV).setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.green0
                    )
                )
                itemView.findViewById<AppCompatTextView>(R.id.amountTV).setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.green0
                    )
                )
                activity.checkLanguageAndSetNumberText(
                    itemView.findViewById(R.id.amountTV),
                    item.crAmount?.toInt().toString()
                )

            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PfStatementViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_pf_regular_contribution, parent, false)
        return PfStatementViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: PfStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position. onCreateViewHolder does not read its viewType argument.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun getItemCount(): Int = items.size
}
