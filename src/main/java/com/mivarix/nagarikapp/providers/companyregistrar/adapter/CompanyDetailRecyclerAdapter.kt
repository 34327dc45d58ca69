/*
 * Binds CompanyDetail items into rows inflated from vh_company_detail, one row per item in the
 * given list. onBindViewHolder passes the item at that position to the holder's bind, which fills
 * in the registration number, name, type and address using the activity's resources and language
 * setting.
 */
package com.mivarix.nagarikapp.providers.companyregistrar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.companyregistrar.model.CompanyDetail
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class CompanyDetailRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<CompanyDetail>
) : RecyclerView.Adapter<CompanyDetailRecyclerAdapter.IrdStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.vh_company_detail, parent, false)
        return IrdStatementViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position and
     * never across different rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CompanyDetail) {
            // Prefixes the registration number with its localized label; the !! throws if an item
            // has no registrationNumber.
            activity.checkLanguageAndSetNumberText(
                itemView.findViewById<AppCompatTextView>(R.id.regNoTV),
                activity.resources.getString(R.string.company_registration_number)  + " " + item.registrationNumber!!
            )
            // Picks the English or Nepali name by the current language; a null name leaves the
            // view empty.
            itemView.findViewById<AppCompatTextView>(R.id.companyNameTV).text = if (activity.isLanguageEnglish()) item.nameEnglish else item.nameNepali
            // A missing companyType gives null text, which shows as empty.
            itemView.findViewById<AppCompatTextView>(R.id.typeTV).text = item.companyType?.displayName
            itemView.findViewById<AppCompatTextView>(R.id.addressTV).text = item.companyAddress
        }

    }

}
