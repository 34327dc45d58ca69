/*
 * Adapter that shows a complaint's list of actions in a RecyclerView, one row per
 * IndividualReport.Data.Actions item. Each row is inflated from
 * recycler_viewholder_complain_history in onCreateViewHolder, and onBindViewHolder hands the item
 * at that position to RowViewHolder.bind. That method fills the status text and icon, description,
 * attachment, bottom message and timestamp. Views are recycled, so bind sets the visibility of
 * each optional part in both branches.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.inflate
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliDate
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.utility.downloadFile
import com.mivarix.nagarikapp.utility.getAMPMTime
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.showNetworkImage
import kotlinx.android.synthetic.main.recycler_viewholder_complain_history.view.*

class ComplainActionRecyclerAdapter(
    val activity: AppCompatActivity,
    private val items: List<IndividualReport.Data.Actions>,
    )
    : RecyclerView.Adapter<ComplainActionRecyclerAdapter.RowViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        return RowViewHolder(parent.inflate(R.layout.recycler_viewholder_complain_history, false))
    }

    override fun onBindViewHolder(viewHolder: RowViewHolder, position: Int) {
        viewHolder.bind(items[position])
    }

    inner class RowViewHolder(viewGroup: View) : RecyclerView.ViewHolder(viewGroup) {
        /**
         * Fills one recycled row; the activity is used for image loading, downloads and the
         * language check.
         */
        fun bind(item: IndividualReport.Data.Actions) {
            itemView.statusTV.text = item.actionTitle

            // Icons are picked by exact, case-sensitive match on actionType; "Solved" and "Closed"
            // both use the green tick.
            when (item.actionType) {
                "Processing" -> itemView.statusIV.setImageResource(R.drawable.ic_loading)
                "Reassigned" -> itemView.statusIV.setImageResource(R.drawable.ic_reassigned)
                "Seen" -> itemView.statusIV.setImageResource(R.drawable.ic_visibility_seen)
                "Solved" -> itemView.statusIV.setImageResource(R.drawable.ic_tick_green)
                "Comment From Hello Sarkar" -> itemView.statusIV.setImageResource(R.drawable.ic_comment)
                "Marked Incomplete/Fake/Unrelated" -> itemView.statusIV.setImageResource(R.drawable.ic_marked_incomplete_fake)
                "Notification To Complainer(SMS)" -> itemView.statusIV.setImageResource(R.drawable.ic_notification_gunaso)
                "Closed" -> itemView.statusIV.setImageResource(R.drawable.ic_tick_green)
            }

            // A null, empty or whitespace-only description hides the text view.
            if (!item.description.isNullOrBlank()) {
                itemView.descriptionTV.apply {
                    visibility = View.VISIBLE
                    text = item.description
                }
            }else{
                itemView.descriptionTV.visibility = View.GONE
            }

            // The file type is judged by substring, so any path containing "jpg", "jpeg" or "png"
            // anywhere, such as "a.png", is treated as an image.
            if (!item.file.isNullOrBlank()) {
                itemView.fileIV.visibility = View.VISIBLE
                // image files are previewed, anything else is shown by name
                if (item.file!!.contains("jpg") || item.file!!.contains("jpeg") || item.file!!.contains("png")) {
                    itemView.fileTV.visibility = View.GONE
                    activity.showNetworkImage(item.file, itemView.fileIV)
                    itemView.fileIV.setOnClickListener {
                        // System.nanoTime makes each tap save under a new name, so repeated
                        // downloads don't reuse one file name.
                        activity.downloadFile(item.file!!, "image_"+System.nanoTime())
                    }
                }else{
                    itemView.fileTV.visibility = View.VISIBLE
                    itemView.fileTV.text = item.file

                    itemView.fileIV.setOnClickListener {
                        activity.downloadFile(item.file!!, "file_"+System.nanoTime())
                    }
                }
            }else{
                itemView.fileIV.visibility = View.GONE
                itemView.fileTV.visibility = View.GONE
            }

            // Unlike description, this uses isNullOrEmpty, so a message of only spaces still shows
            // the row.
            if (!item.bottomMsg.isNullOrEmpty()) {
                itemView.byTV.visibility = View.VISIBLE
                itemView.seenByTV.text = item.bottomMsg
            }else{
                itemView.byTV.visibility = View.GONE
            }

            item.createdAt?.let {
                val str = it.split(" ")
                // createdAt must hold a date and a time separated by a space; "D T" splits into
                // str[0]=D, str[1]=T.
                var date = getNepaliDate(str[0])+" "+ getAMPMTime(str[1])
                // When the app language isn't English, the formatted string is converted to Nepali
                // text.
                if (!activity.isLanguageEnglish()) date = date.getNepaliText()
                itemView.timeTV.text = date
            }

            // Tapping toggles between 7 lines and 100; any other current maxLines value goes to 7
            // first.
            itemView.descriptionTV.setOnClickListener {
                if (itemView.descriptionTV.maxLines==7) itemView.descriptionTV.maxLines = 100
                else itemView.descriptionTV.maxLines = 7
            }

         }
     }
 }
