/*
 * Shows a list of Complain.LogsBean entries as rows, draws a null entry as a loading row, and asks
 * for more data as the user scrolls near the end. The constructor adds a scroll listener to the
 * given RecyclerView and LinearLayoutManager. When the listener fires OnLoadMoreListener it sets
 * isLoading, and no further request is made until the caller calls setLoaded. The caller passes
 * each new list through notifyDataChanged, which swaps the reference and redraws every row. Row
 * clicks pass only the adapter position to ItemClickCallback, so the caller looks the entry up in
 * its own list.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.LoadingViewHolder
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliDate
import com.mivarix.nagarikapp.providers.hellosarkar.model.Complain
import com.mivarix.nagarikapp.utility.getAMPMTime
import com.mivarix.nagarikapp.utility.getNepaliFormattedDate
import com.mivarix.nagarikapp.utility.getNepaliText
import kotlinx.android.synthetic.main.recycler_viewholder_reports_summary_gray_bg.view.*

class MyComplainsRecyclerAdapter(val onItemClickListener:ItemClickCallback, val activity: AppCompatActivity, private var items:List<Complain.LogsBean?>, mRecyclerView: RecyclerView, linearLayoutManager: LinearLayoutManager):RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    // Row view type, used for every non-null entry.
    private val VIEW_TYPE_STATEMENT_1 = 1
    // Must differ from VIEW_TYPE_STATEMENT_1, because onCreateViewHolder picks the layout only by
    // comparing the view type against this value.
    private var VIEW_TYPE_LOADING = 0
    private var mOnLoadMoreListener: OnLoadMoreListener? = null
    // True from the moment a load is requested until setLoaded is called; while it is true the
    // scroll listener requests nothing.
    private var isLoading: Boolean = false
    // Number of rows left below the last visible one at which the next page is requested.
    private val visibleThreshold = 10
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the loading one gets the complaint row layout.
        if (viewType == VIEW_TYPE_LOADING) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_item, parent, false)
            return LoadingViewHolder(
                view
            )
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_viewholder_reports_summary_gray_bg, parent, false)
            return ComplainRowViewHolder(
                view
            )
        }

    }

    // Items are read by position, so the list must not change without a notify call, or
    // items[position] may be out of range.
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if(viewHolder is ComplainRowViewHolder)
        {
            viewHolder.bind(items[position])
        }
        else if(viewHolder is LoadingViewHolder)
        {
            viewHolder.bind()
        }
    }



    inner class ComplainRowViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        fun bind(item: Complain.LogsBean?)
        {
            // adapterPosition is read when the click happens, so it gives the row's current
            // position, not the one it had at bind time.
            itemView.parentLL.setOnClickListener { onItemClickListener.onClick(adapterPosition) }
            // One-based serial number: the row at position 0 shows 1.
            itemView.snTV.text = getNepaliText((adapterPosition+1).toString())+". "
            itemView.complainTypeTV.text = item?.formName
            // A null office name, or "N/A" in any case, clears assignedOfficeTV.
            if (item?.officeName != null && !item.officeName.equals("N/A",ignoreCase = true)) itemView.assignedOfficeTV.text = item.officeName else itemView.assignedOfficeTV.text = ""
            // createdAt holds "date time" separated by a space
            itemView.dateTV.text = getNepaliFormattedDate(getNepaliDate(item?.createdAt!!.split(" ")[0]))
            // The time is the second piece of the split, so createdAt needs at least one space or
            // the index throws.
            itemView.timeTV.text = getNepaliText(getAMPMTime(item.createdAt!!.split(" ")[1]))
            // Status codes are compared as strings; each listed code sets an icon, a label and a
            // label colour.
            when (item?.status) {
                "0" -> {
                    itemView.statusIV.setImageResource(R.drawable.ic_unseen)
                    with(itemView.statusText) {
                        this.text = itemView.context.resources.getString(R.string.unseen)
                        this.setTextColor(ContextCompat.getColor(itemView.context,R.color.red0))
                    }
                }
                "1" -> {
                    itemView.statusIV.setImageResource(R.drawable.ic_visibility_seen)
                    with(itemView.statusText) {
                        this.text = itemView.context.resources.getString(R.string.seen)
                        this.setTextColor(ContextCompat.getColor(itemView.context,R.color.colorPrimary))

                    }
                }
                "2" -> {
                    itemView.statusIV.setImageResource(R.drawable.ic_loading)
                    with(itemView.statusText) {
                        this.text = itemView.context.resources.getString(R.string.processing)
                        this.setTextColor(ContextCompat.getColor(itemView.context,R.color.processing_color))
                    }
                }
                "3" -> {
                    itemView.statusIV.setImageResource(R.drawable.ic_tick_green)
                    with(itemView.statusText)
                    {
                        this.text = itemView.context.resources.getString(R.string.solved)
                        this.setTextColor(ContextCompat.getColor(itemView.context,R.color.green0))
                    }
                }
                "10" -> {
                    itemView.statusIV.setImageResource(R.drawable.ic_unseen)
                    with(itemView.statusText) {
                        this.text = itemView.context.resources.getString(R.string.solved)
                        this.setTextColor(ContextCompat.getColor(itemView.context,R.color.green0))
                    }
                }
            }
            // Priority is compared without regard to case; only "urgent" turns the type text red,
            // and null or any other value sets it back to black1.
            when(item.complainPriority?.toLowerCase())
            {
                "urgent" -> itemView.complainTypeTV.setTextColor(ContextCompat.getColor(itemView.context,R.color.red0))
                else -> itemView.complainTypeTV.setTextColor(ContextCompat.getColor(itemView.context,R.color.black1))
            }
        }
    }

    // Replaces any earlier listener; with none set, scrolling still sets isLoading but requests
    // nothing.
    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }




    // a null entry stands for the loading row
    override fun getItemViewType(position: Int): Int = if(items[position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_STATEMENT_1
    override fun getItemCount(): Int = items.size

    // Call after a page has arrived so that the scroll listener may request the next one.
    fun setLoaded() {
        isLoading = false
    }

    // Blocks load requests until setLoaded is called.
    fun setLoadedTrue()
    {
        isLoading = true
    }

    init {

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Upward scrolls and passes with zero vertical offset never trigger a load.
                if (dy > 0) //check for scroll down
                {
                    totalItemCount = linearLayoutManager.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Example: with 25 items and last visible position 15, 25 <= 15 + 10 holds, so
                    // a load is requested; at position 14 it is not.
                    if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener!!.onLoadMore()
                        }
                        // Set even when no listener is registered, so loads stay blocked until
                        // setLoaded.
                        isLoading = true
                    }
                }
            }
        })
    }

    // Uses the given list reference as it is and redraws all rows; a loading row appears only if
    // the list itself contains a null entry.
    fun notifyDataChanged(items: List<Complain.LogsBean?>)
    {
        this.items =items
        notifyDataSetChanged()
    }


}
