/*
 * Shows business registration requests in a RecyclerView, one vh_business_detail row per entry of
 * items, in list order. RecyclerView calls onCreateViewHolder to inflate a row, then
 * onBindViewHolder to pass the item at that position to the holder's bind.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests

class BusinessRecyclerAdapter(private val activity: AppCompatActivity, private val items: List<BusinessRequests>) :
    RecyclerView.Adapter<BusinessRecyclerAdapter.IrdStatementViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_business_detail, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each position is its own view type, so a row is reused only for the same position;
     * onCreateViewHolder ignores viewType, so every row still gets the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: BusinessRequests) {
        }
    }
}
