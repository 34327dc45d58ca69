/*
 * Lists business registration requests, one vh_sthaniya_business_detail_small row for each
 * BusinessDetail. Binding picks the English or Nepali business name by the app language and shows
 * the business type as its numeric id. Taps anywhere on the row go to the
 * RegistrationRequestClickListener with the item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class BusinessRecyclerAdapter(
    private val activity: AppCompatActivity,
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: List<BusinessRequests.BusinessDetail>
): RecyclerView.Adapter<BusinessRecyclerAdapter.IrdStatementViewHolder>() {
    /**
     * Each position is its own view type, so holders are reused only for the position they were
     * made for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_sthaniya_business_detail_small, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class IrdStatementViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: BusinessRequests.BusinessDetail){
            // The whole row is the tap target.
            itemView.setOnClickListener { itemClicklistener.onBusinessRequestClick(item) }
            // Checked on every bind, so rows follow the current language when they are rebound.
            if(isLanguageEnglish(activity)){
                itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.businessNameTV).text = (
                    item.nameEng)
            }else{
                itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.businessNameTV).text = (
                    item.nameNep)
            }

            // The id is shown as toString gives it, with no lookup of a type name and no digit
            // conversion.
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.businessTypeTV).text = (
                item.businessTypeId.toString())

        }
    }
}
