/*
 * Shows a list of grade rows in a RecyclerView. onCreateViewHolder inflates one
 * vh_hseb_gradesheets row per holder, and onBindViewHolder passes the entry at the same index to
 * the holder's bind, which copies five fields into the row's text views. getItemCount reads the
 * list size on each call, so the list is used as given and must not change without the adapter
 * being told.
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
import com.mivarix.nagarikapp.providers.educationboard.model.Gradesheet

class GradeSheetAdapter(
    private val activity: AppCompatActivity,
    private val items: List<Gradesheet.GradeMarksBean>
) : RecyclerView.Adapter<GradeSheetAdapter.IrdStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_hseb_gradesheets, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same index, and the viewType passed to onCreateViewHolder is never read.
     */
    override fun getItemViewType(position: Int) = position

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: Gradesheet.GradeMarksBean) {
            itemView.findViewById<AppCompatTextView>(R.id.subjectsTV).text = item.subjectName
            itemView.findViewById<AppCompatTextView>(R.id.creditHourTV).text = item.creditHour
            itemView.findViewById<AppCompatTextView>(R.id.gradePointTV).text = item.gradePoint
            itemView.findViewById<AppCompatTextView>(R.id.gradeObtainedTV).text = item.obtainedGrade
            itemView.findViewById<AppCompatTextView>(R.id.finalGradeTV).text = item.finalGrade
        }
    }
}
