/*
 * Shows a list of Tds.InsertTransactions as statement rows. onCreateViewHolder inflates
 * vh_ird_statement, onBindViewHolder passes the item at that position to the holder's bind, and
 * bind fills the date, payer name and amount. The date and amount go through
 * checkLanguageAndSetNumberText with the hosting activity, while the payer name is set directly.
 */
package com.mivarix.nagarikapp.providers.ird.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.ird.model.Tds
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import kotlinx.android.synthetic.main.vh_ird_statement.view.*

class IrdStatementRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<Tds.InsertTransactions>
) :
    RecyclerView.Adapter<IrdStatementRecyclerAdapter.IrdStatementViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IrdStatementRecyclerAdapter.IrdStatementViewHolder {
        return IrdStatementViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_ird_statement, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: IrdStatementRecyclerAdapter.IrdStatementViewHolder,
        position: Int
    ) {
        holder.bind(items.get(position))
    }

    override fun getItemCount() = items.size

    // Every row gets its own view type, so holders are never reused across positions
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // Inner so that bind can reach the adapter's activity for the helper calls and string
    // resources.
    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(item: Tds.InsertTransactions) {
            // A null tdsDate is passed as an empty string, so the helper is always given a string.
            checkLanguageAndSetNumberText(
                activity,
                itemView.verifiedDateTV,
                item.tdsDate ?: ""
            )
            itemView.payerNameTV.text = item.payerName
            // The amount text is the npr string resource, a space, then tdsAmt; with tdsAmt 1500
            // it reads that resource followed by 1500.
            checkLanguageAndSetNumberText(
                activity,
                itemView.amountTV,
                "${activity.resources.getString(R.string.npr)} ${item.tdsAmt}"
            )
        }

    }

}
