/*
 * Lists year and symbol number pairs from a Marksheet in a RecyclerView, inflating
 * vh_symbol_number for each row and binding the entry at that index.
 */
package com.mivarix.nagarikapp.providers.educationboard.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.educationboard.model.Marksheet

class SymbolNumberSheetAdapter(
    private val activity: AppCompatActivity,
    private val items: List<Marksheet.GradeSymbolNumbersBean>
) : RecyclerView.Adapter<SymbolNumberSheetAdapter.IrdStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_symbol_number, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Each index is its own view type, so a holder is reused only for that same row.
     */
    override fun getItemViewType(position: Int) = position

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: Marksheet.GradeSymbolNumbersBean) {
            // The year is shown with "20" in front, so a year of "78" appears as "2078"; the value
            // is joined as text and not checked.
            itemView.findViewById<AppCompatTextView>(R.id.yearTV).text = "20" + item.year
            itemView.findViewById<AppCompatTextView>(R.id.symbolNumTV).text = item.symbolNumber
        }
    }
}
