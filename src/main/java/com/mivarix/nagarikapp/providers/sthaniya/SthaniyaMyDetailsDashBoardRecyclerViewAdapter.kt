/*
 * Supplies a RecyclerView with dashboard tiles, each showing an icon and a name, and for five of
 * them a count taken from TaxPayerStatistics. A click on a tile passes the view, its position and
 * its item to the given RecyclerViewClickListener. The statistics may start as null and can be
 * replaced later through setStatisitcsItem, and bind reads whatever value is held when it runs. A
 * count is chosen by comparing the tile's name with string resources read from the activity, so a
 * tile shows a count only when its name equals one of those strings exactly.
 */
package com.mivarix.nagarikapp.providers.sthaniya

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.RecyclerViewClickListener
import com.mivarix.nagarikapp.model.DashboardItem
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerStatistics
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText

class SthaniyaMyDetailsDashBoardRecyclerViewAdapter(private val items: Array<DashboardItem>, private val itemListener: RecyclerViewClickListener, private val mActivity: AppCompatActivity, private var statistic: TaxPayerStatistics?) : RecyclerView.Adapter<SthaniyaMyDetailsDashBoardRecyclerViewAdapter.DashBoardViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashBoardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_sthaniya_my_profile_icon, parent, false)
        return DashBoardViewHolder(view)
    }

    override fun onBindViewHolder(holder: DashBoardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Only stores the new statistics, so tiles already bound keep their old counts until they are
     * bound again.
     */
    fun setStatisitcsItem(item: TaxPayerStatistics){
        this.statistic = item
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused for a
     * different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
    
    inner class DashBoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: DashboardItem) {
            itemView.findViewById<AppCompatImageView>(R.id.icon).setImageResource(item.imgId)
            itemView.findViewById<AppCompatTextView>(R.id.itemNameTV).text = item.itemName
            itemView.findViewById<RelativeLayout>(R.id.parentLL).setOnClickListener {
                // adapterPosition is read when the click happens, not when the row is bound.
                itemListener.recyclerViewListClicked(it, adapterPosition, item)
            }
            // While no statistics are held, countTV keeps whatever the inflated layout gave it.
            if(statistic != null) {
                val data = statistic?.data
                when(item.itemName){
                    mActivity.resources.getString(R.string.land) -> {
                        // If data is null, the safe call yields null and toString() passes the
                        // text "null".
                        checkLanguageAndSetNumberText(mActivity,itemView.findViewById(R.id.countTV), data?.landCount.toString())
                    }
                    mActivity.resources.getString(R.string.house) -> {
                        checkLanguageAndSetNumberText(mActivity,itemView.findViewById(R.id.countTV), data?.houseCount.toString())
                    }
                    mActivity.resources.getString(R.string.business) -> {
                        checkLanguageAndSetNumberText(mActivity,itemView.findViewById(R.id.countTV), data?.businessCount.toString())
                    }
                    mActivity.resources.getString(R.string.rent) -> {
                        checkLanguageAndSetNumberText(mActivity,itemView.findViewById(R.id.countTV), data?.rentCount.toString())
                    }
                    mActivity.resources.getString(R.string.relatives) -> {
                        checkLanguageAndSetNumberText(mActivity,itemView.findViewById(R.id.countTV), data?.relativesCount.toString())
                    }
                }
            }
        }
    }
}
