package com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class RelativesRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<RelativeRequests.RelativeDetail>
) :
    RecyclerView.Adapter<RelativesRecyclerAdapter.RelativeViewHolder>() {

    /** The palika's relation types, which name each row's relation once they are in. */
    var relationTypes: List<SthaniyaResource.SthaniyaResourceBean> = listOf()

    /**
     * Every position is a distinct view type, so holders are never shared between rows and each
     * row inflates its own layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelativeViewHolder {
        return RelativeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_sthaniya_relative_small, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RelativeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class RelativeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The relation's name among the palika's relation types and the relative's name, both in
         * the app's language; only the name parts that are there are joined.
         */
        fun bind(item: RelativeRequests.RelativeDetail) {
            val english = isLanguageEnglish(activity)
            val relation = relationTypes.firstOrNull { it.id == item.relationId }
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.relationTypeTV).text =
                if (english) relation?.nameEn else relation?.nameNp
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.relativeFullNameTV).text = (if (english)
                listOf(item.firstNameEn, item.middleNameEn, item.lastNameEn)
            else listOf(item.firstNameNp, item.middleNameNp, item.lastNameNp)).filterNot { it.isNullOrBlank() }.joinToString(" ")
        }
    }
}
