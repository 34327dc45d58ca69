/*
 * Shows house floor details in a RecyclerView, one vh_house_floor_detail row per entry of items,
 * in list order. onCreateViewHolder inflates the row, and onBindViewHolder passes the item at that
 * position to bind. bind fills the row's text views from the item's fields and reports a tap on
 * the row to itemClicklistener.onHouseFloorRequestClick with that item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests

class HouseFloorRecyclerAdapter(
    private val activity: AppCompatActivity,
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: List<HouseFloorRequests.HouseFloorDetail>
) :
    RecyclerView.Adapter<HouseFloorRecyclerAdapter.IrdStatementViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_house_floor_detail, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each position is its own view type, so a row is reused only for the same position;
     * onCreateViewHolder ignores viewType, so every row still uses one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: HouseFloorRequests.HouseFloorDetail) {
            // A new listener replaces the old one on each bind, so a tap reports the item most
            // recently bound to this row.
            itemView.setOnClickListener { itemClicklistener.onHouseFloorRequestClick(item) }
            // Each bind looks up every text view again with findViewById, because the holder keeps
            // no references to them.
            itemView.findViewById<AppCompatTextView>(R.id.codeTV).text = item.code
            itemView.findViewById<AppCompatTextView>(R.id.houseNoTV).text = item.houseNo
            // floorNo is not passed straight to the view; its toString form is shown, so a floor
            // number of 2 shows "2".
            itemView.findViewById<AppCompatTextView>(R.id.floorNoTV).text = item.floorNo.toString()
            itemView.findViewById<AppCompatTextView>(R.id.areaTV).text = item.areaInSqft
            itemView.findViewById<AppCompatTextView>(R.id.constructionDateTV).text =
                item.constructionDateBS
            itemView.findViewById<AppCompatTextView>(R.id.evaluationNameTV).text = item.nameNp
            itemView.findViewById<AppCompatTextView>(R.id.evaluationRateTV).text = item.ratePerUnit
            itemView.findViewById<AppCompatTextView>(R.id.depreciationRateTV).text =
                item.depreciationRate
            itemView.findViewById<AppCompatTextView>(R.id.depreciationAmountTV).text =
                item.depreciationAmount
            // landAmountTV is always set to an empty string, whatever the item holds.
            itemView.findViewById<AppCompatTextView>(R.id.landAmountTV).text = ""
            // isRented is shown through its toString form, not through a label.
            itemView.findViewById<AppCompatTextView>(R.id.rentatTV).text = item.isRented.toString()
        }
    }
}
