/*
 * Shows a numbered list of employees, one vh_employee_list row each, from a fixed list given at
 * construction. Binding fills in the serial number, the name in English or Nepali fields depending
 * on the activity's language, and the mobile number. It then hands the tapped employee to the
 * given listener.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EmployeeListClickListher
import com.mivarix.nagarikapp.providers.sthaniya.model.EmployRequest
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class EmployeeRecyclerAdapter(
    val onItemClick: EmployeeListClickListher,
    val activity: AppCompatActivity,
    val items: List<EmployRequest.EmployeeList>
) :
    RecyclerView.Adapter<EmployeeRecyclerAdapter.IrdStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.vh_employee_list, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Each position gets its own view type, so a holder is only recycled back into the same
     * position, and onCreateViewHolder inflates a fresh row for each new position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: EmployRequest.EmployeeList) {

            itemView.findViewById<AppCompatTextView>(R.id.employeenoTV).apply {
                // Numbers are 1-based: position 0 shows as 1 followed by a dot and a space, with
                // the digits run through getNepaliText.
                text = "${(adapterPosition + 1).toString().getNepaliText()}. "
            }

            itemView.findViewById<AppCompatTextView>(R.id.employeeNameTV).apply {
                // Only the name parts that are there are joined, so a missing middle name drops out.
                text = if (activity.isLanguageEnglish()) {
                    listOf(item.firstNameEn, item.middleNameEn, item.lastNameEn)
                } else {
                    listOf(item.firstNameNp, item.middleNameNp, item.lastNameNp)
                }.filterNot { it.isNullOrBlank() }.joinToString(" ")
            }


            itemView.findViewById<AppCompatTextView>(R.id.mobilenoTv).apply {
                text = item.mobileNumber
            }

            // The whole row is the tap target, and the item bound here, not a later position
            // lookup, is what goes to mySifarisItemClick.
            itemView.findViewById<LinearLayout>(R.id.employParentLL).setOnClickListener {
                onItemClick.mySifarisItemClick(item)
            }

        }
    }
}
