/*
 * Shows mark rows in a RecyclerView, one vh_hseb_marksheets row per entry of the given list.
 * onBindViewHolder passes the entry at the bound index to the holder, whose bind sets the subject,
 * full, pass and secured marks as text. getItemCount reads the list size on each call, so the list
 * is used as given.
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

class MarksSheetAdapter(
    private val activity: AppCompatActivity,
    private val items: List<Marksheet.GradeMarksBean>
) :
    RecyclerView.Adapter<MarksSheetAdapter.IrdStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_hseb_marksheets, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * With the position as view type, each row index gets its own pool, so holders are not shared
     * between indices.
     */
    override fun getItemViewType(position: Int) = position

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: Marksheet.GradeMarksBean) {
            itemView.findViewById<AppCompatTextView>(R.id.subjectsTV).text = item.subjectName
            itemView.findViewById<AppCompatTextView>(R.id.fullMarksTV).text = item.fullMarks
            itemView.findViewById<AppCompatTextView>(R.id.passMarksTV).text = item.passMarks
            // Each bind looks the four views up by id again instead of keeping them in the holder.
            itemView.findViewById<AppCompatTextView>(R.id.marksObtainedTV).text = item.markSecured
        }
    }
}
