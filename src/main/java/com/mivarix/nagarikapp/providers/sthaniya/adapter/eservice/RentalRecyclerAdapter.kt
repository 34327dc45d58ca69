package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests

class RentalRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<RentalRequests.RentalDetail>
) :
    RecyclerView.Adapter<RentalRecyclerAdapter.IrdStatementViewHolder>() {


    /**
     * The position doubles as the view type, which keeps RecyclerView from reusing one row's
     * holder for another row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        return IrdStatementViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.vh_rental_detail, parent, false)
        )
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }


    inner class IrdStatementViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Binding leaves the inflated layout untouched, so all rows look identical regardless of
         * their rental detail.
         */
        fun bind(item: RentalRequests.RentalDetail) {}
    }
}
