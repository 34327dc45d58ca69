/*
 * Shows each subject of an SLC marks sheet as one row in a RecyclerView. onCreateViewHolder
 * inflates vh_slc_gradesheets, and onBindViewHolder passes the item at that position to bind. bind
 * then copies each mark field into its text view through the synthetic view accessors.
 */
package com.mivarix.nagarikapp.services.educationboard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.services.educationboard.model.SlcMarks
import kotlinx.android.synthetic.main.vh_slc_gradesheets.view.*

class SlcMarksSheetAdapter(
    private val activity: AppCompatActivity,
    private val items: List<SlcMarks.SlcMarkDetails>
) : RecyclerView.Adapter<SlcMarksSheetAdapter.IrdStatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IrdStatementViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_slc_gradesheets, parent, false)
        return IrdStatementViewHolder(view)
    }

    override fun onBindViewHolder(holder: IrdStatementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    // Using the position as the view type gives every row its own type, so a holder bound at one
    // position is never reused for another. With 8 subjects the types run from 0 to 7, and each is
    // inflated once.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class IrdStatementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every field is a nullable string, and a null value leaves its text view empty.
         */
        fun bind(item: SlcMarks.SlcMarkDetails) {

            itemView.slcsubjectsTV.text = item.subjectName

            itemView.slcpassMarksTV.text = item.passmark

            itemView.slcfullMarksTV.text = item.fullMark

            itemView.slctheoryPointTV.text = item.theory

            itemView.slcpracticalPointTV.text = item.practical

            itemView.slcgraceMarksTV.text = item.graceMarks

            itemView.slcremarksTV.text = item.remarks

            itemView.slctotalGradeTV.text = item.total
        }
    }
}
