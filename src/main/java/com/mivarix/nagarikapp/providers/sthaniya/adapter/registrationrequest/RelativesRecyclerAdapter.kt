package com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView

/**
 * Shows one vh_sthaniya_relative_small row per relative detail, in list order.
 */
class RelativesRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<RelativeRequests.RelativeDetail>
) :
    RecyclerView.Adapter<RelativesRecyclerAdapter.IrdStatementViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_sthaniya_relative_small, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Using the position as the view type gives each row its own holder, so nothing is recycled
     * across rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: RelativeRequests.RelativeDetail) {
            // Both fields receive relationId as text. For example, an id of 3 shows "3" in each.
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.relationTypeTV).text =
                item.relationId.toString()
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.relativeFullNameTV).text =
                item.relationId.toString()
        }
    }
}
