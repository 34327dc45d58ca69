/*
 * Shows relatives held in a JSONArray as confirmation rows, one vh_pan_relative_info_confirm row
 * per element. onBindViewHolder casts the element at the position to JSONObject and passes it to
 * bind, which fills a one-based serial number, the relation type and a full name.
 * isLanguageEnglish on the activity picks which JSON key supplies the relation type and which
 * spelling of the name comes first.
 */
package com.mivarix.nagarikapp.providers.ird.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import kotlinx.android.synthetic.main.vh_pan_relative_info_confirm.view.*
import org.json.JSONArray
import org.json.JSONObject

class RelativeInfoConfirmRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: JSONArray
) :
    RecyclerView.Adapter<RelativeInfoConfirmRecyclerAdapter.RelativeViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RelativeInfoConfirmRecyclerAdapter.RelativeViewHolder {
        return RelativeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_pan_relative_info_confirm, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: RelativeInfoConfirmRecyclerAdapter.RelativeViewHolder,
        position: Int
    ) {
        // The cast throws ClassCastException if an element is not a JSONObject.
        holder.bind(items.get(position) as JSONObject)
    }

    override fun getItemCount() = items.length()

    // Every row gets its own view type, so holders are never reused across positions
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class RelativeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(item: JSONObject) {


            // adapterPosition is zero-based, so the first row shows 1 and the fifth shows 5.
            checkLanguageAndSetNumberText(activity, itemView.serialNoTV, (adapterPosition+1).toString())
            if(activity.isLanguageEnglish()){
                // getString throws JSONException when the key is absent, so each object needs
                // every key read here.
                itemView.relationTypeTV.text = item.getString("RelativeTypeEng")
            }
            else{
                itemView.relationTypeTV.text = item.getString("RelativeTypeDesc")
            }

            // The middle name is only inserted when present
            val fullNameEng=((item.getString("RelativeFirstNameEng")) +
                    (if(item.getString("RelativeMiddleNameEng").isNullOrEmpty()){""}else{" ${item.getString("RelativeMiddleNameEng")}"}) +
                    " ") + item.getString("RelativeLastNameEng")
            // Built like fullNameEng from the Nep keys: first Ram, empty middle and last Sharma
            // give Ram Sharma, while middle Bahadur gives Ram Bahadur Sharma.
            val fullNameNep=((item.getString("RelativeFirstNameNep")) +
                    (if(item.getString("RelativeMiddleNameNep").isNullOrEmpty()){""}else{" ${item.getString("RelativeMiddleNameNep")}"}) +
                    " ") + item.getString("RelativeLastNameNep")

            if(activity.isLanguageEnglish()){
                // The other language's spelling always follows in parentheses, whichever language
                // is active.
                itemView.fullNameTV.text= "$fullNameEng ($fullNameNep)"
            }
            else{
                itemView.fullNameTV.text= "$fullNameNep ($fullNameEng)"
            }



        }

    }

}
