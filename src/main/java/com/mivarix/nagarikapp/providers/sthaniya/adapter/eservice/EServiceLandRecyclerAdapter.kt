/*
 * Lists land registration requests, one vh_registered_land_detail_small row for each LandDetail.
 * Each row has a numbered serial, a ward number and a kitta number. Taps on the row's inner layout
 * reach the RegistrationRequestClickListener with the item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class EServiceLandRecyclerAdapter(
    private val mActivity: AppCompatActivity,
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: List<LandRequests.LandDetail>
    ): RecyclerView.Adapter<EServiceLandRecyclerAdapter.IrdStatementViewHolder>() {
    /**
     * Each position is its own view type, so holders are reused only for the position they were
     * made for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_registered_land_detail_small, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class IrdStatementViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: LandRequests.LandDetail){
            val snView = itemView.findViewById<AppCompatTextView>(R.id.snTV)
            // adapterPosition + 1 gives 1 for the first row; checkLanguageAndSetNumberText writes
            // into the view itself instead of returning text.
            checkLanguageAndSetNumberText(mActivity, snView, "${adapterPosition + 1}")

            // Only this RelativeLayout, looked up by the id linearLayout, takes the tap, not the
            // whole itemView.
            itemView.findViewById<RelativeLayout>(R.id.linearLayout).setOnClickListener {
                itemClicklistener.onLandRequestClick(item)
            }

            // Ward and kitta values are assigned as they come, with no number conversion, unlike
            // the serial.
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.wardNoTV).text = (item.wardNo
            )

            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.kittaNoTV).text = (item.kittaNumber
            )
        }
    }
}
