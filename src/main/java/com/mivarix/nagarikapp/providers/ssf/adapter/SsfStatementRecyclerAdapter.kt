/*
 * Shows a fixed list of SSF donations in a RecyclerView, one row per item. Each row is inflated
 * from vh_ssf_statement. Binding picks the English or Nepali scheme name by the activity's
 * language. It passes the amount, as text, to a language-aware number helper.
 */
package com.mivarix.nagarikapp.providers.ssf.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.ssf.model.SsfDonation
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class SsfStatementRecyclerAdapter(private val activity: AppCompatActivity, private val items:List<SsfDonation> ):RecyclerView.Adapter<SsfStatementRecyclerAdapter.SsfStatementViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SsfStatementRecyclerAdapter.SsfStatementViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.vh_ssf_statement,parent,false)
        return SsfStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: SsfStatementRecyclerAdapter.SsfStatementViewHolder, position: Int) {
        holder.bind(items[position])

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the position as the view type, so each row has its own type and a holder is reused
     * only for that same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class SsfStatementViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item:SsfDonation){
            // Language is checked on every bind, so rows bound after a language change show the
            // other name.
            if(isLanguageEnglish(activity))itemView.findViewById<AppCompatTextView>(R.id.schemeNameTV).text=item.schNameEng
            else itemView.findViewById<AppCompatTextView>(R.id.schemeNameTV).text=item.schNameNep
            checkLanguageAndSetNumberText(activity,itemView.findViewById<AppCompatTextView>(R.id.amountTV),"${item.amount}")
        }
    }
}
