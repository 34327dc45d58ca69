/*
 * The holder's bind reads relationTypes and the app language each time it runs, so a new
 * relationTypes list or a language change shows only on rows bound after it. Each bind also sets a
 * new click listener on the row, replacing the last one. onCreateViewHolder inflates the row, and
 * onBindViewHolder passes the item at that position to bind.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView
import com.mivarix.nagarikapp.utility.isLanguageEnglish

/**
 * Shows one vh_sthaniya_relative_small row per relative detail, in list order: the relation's name
 * among relationTypes and the relative's full name, in the app's language. A tapped row goes to
 * itemClicklistener.
 */
class RelativesRecyclerAdapter(
    private val activity: AppCompatActivity,
    val itemClicklistener: RegistrationRequestClickListener,
    private val items: List<RelativeRequests.RelativeDetail>,
    var relationTypes: List<SthaniyaResource.SthaniyaResourceBean>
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
     * Each position is its own view type, so a row is reused only for the same position;
     * onCreateViewHolder ignores viewType.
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
            itemView.setOnClickListener { itemClicklistener.onRelativeRequestClick(item) }
            // The relation is matched by id, and the first match wins; with no match, relation is
            // null and the relation text is set to null.
            val relation = relationTypes.firstOrNull { it.id == item.relationId }
            // The one language check picks both the relation name and the name fields. Null names
            // are dropped as well as empty ones, and if all three are null or empty the full name
            // is an empty string.
            val english = isLanguageEnglish(activity)
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.relationTypeTV).text =
                if (english) relation?.nameEn else relation?.nameNp
            // An empty middle name is left out, so "Gita", "", "Thapa" shows "Gita Thapa".
            itemView.findViewById<KeyValueVerticalCustomTextView>(R.id.relativeFullNameTV).text =
                (if (english) listOf(item.firstNameEn, item.middleNameEn, item.lastNameEn)
                else listOf(item.firstNameNp, item.middleNameNp, item.lastNameNp)).filter { !it.isNullOrEmpty() }.joinToString(" ")
        }
    }
}
