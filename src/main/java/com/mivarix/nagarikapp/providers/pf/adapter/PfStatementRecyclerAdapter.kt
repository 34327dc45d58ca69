/*
 * Shows a list of regular contributions, one row per Contribution, in rows inflated from
 * vh_pf_regular_contribution. onCreateViewHolder inflates a row and onBindViewHolder passes the
 * item at that position to bind. bind sets the date and narration, then chooses a debit or credit
 * style from which amount is non-null. Colours, strings and number text all come from the supplied
 * activity.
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
import com.mivarix.nagarikapp.providers.pf.model.RegularContribution
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class PfStatementRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<RegularContribution.Contribution>
) : RecyclerView.Adapter<PfStatementRecyclerAdapter.PfStatementViewHolder>() {

    inner class PfStatementViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Fetches each view with findViewById on every call. The date is passed as its toString()
         * text.
         */
        fun bind(item: RegularContribution.Contribution) {

            activity.checkLanguageAndSetNumberText(
                itemView.findViewById(R.id.txnDateTV),
                item.txnDate.toString()
            )

            itemView.findViewById<AppCompatTextView>(R.id.narationTV).text = item.naration

            // Any non-null drAmount counts as a debit, whatever its value, and the credit branch
            // is then skipped. A drAmount of 0.0 still shows the "- " label and 0.0 in
            // error_color.
            if (item.drAmount != null) {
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
                    item.drAmount.toString()
                )
            } else if (item.crAmount != null) {
                // This branch runs only when drAmount is null. A non-null crAmount is shown
                // through toString() with the "+ " label in green0. If both amounts are null, the
                // sign, colours and amount text keep their earlier state.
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
                    item.crAmount.toString()
                )

            }


        }


    }

    /**
     * Uses the same row layout as PFSpecialLoanRecyclerAdapter, so both adapters bind the same
     * view ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PfStatementViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_pf_regular_contribution, parent, false)
        return PfStatementViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: PfStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Each position is its own view type, so a holder is recycled only for the position it was
     * created for.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun getItemCount(): Int = items.size
}
