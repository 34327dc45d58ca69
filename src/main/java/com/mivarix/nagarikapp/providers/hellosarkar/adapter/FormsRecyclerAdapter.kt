/*
 * Shows a paged list of forms in a RecyclerView, where a null entry in the list stands for a
 * loading row. On each downward scroll, a listener added in the constructor asks the load-more
 * listener for the next page once the last visible row is within ten rows of the end. It then sets
 * a loading flag so the request is not repeated. The caller must call setLoaded once new items are
 * in place before another page can be requested.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.LoadingViewHolder
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.providers.hellosarkar.model.Form
import com.mivarix.nagarikapp.utility.getNepaliText

class FormsRecyclerAdapter (
    val onItemClick: ItemClickCallback,
    val activity: AppCompatActivity,
    private var items: MutableList<Form.FormBean?>,
    mRecyclerView: RecyclerView,
    linearLayoutManager: LinearLayoutManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View types: null entries get 0 (loading row), all others get 1.
     */
    private val VIEW_TYPE_STATEMENT_1 = 1
    private var VIEW_TYPE_LOADING = 0
    inner class FormViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Form.FormBean) {
            val snTV = itemView.findViewById<AppCompatTextView>(R.id.snTV)
            // The number shown is the one-based adapter position passed through getNepaliText, so
            // position 0 shows the text for 1 followed by ". ".
            snTV.setText(getNepaliText((adapterPosition + 1).toString()) + ". ")
            itemView.findViewById<CardView>(R.id.parentLL).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reads adapterPosition when the tap happens, not when the row was bound, so
                    // the index still matches after rows shift.
                    onItemClick.onClick(adapterPosition)
                }
            })
            itemView.findViewById<AppCompatTextView>(R.id.formNameTV).text = item.name
            if(item.formTypeParsed!=null) {
                itemView.findViewById<AppCompatTextView>(R.id.formTypeTV).text = item.formTypeParsed
                itemView.findViewById<AppCompatTextView>(R.id.formTypeTV).visibility = View.VISIBLE
            } else
                itemView.findViewById<AppCompatTextView>(R.id.formTypeTV).visibility = View.INVISIBLE

        }
    }

    private var isLoading: Boolean = false
    private var mOnLoadMoreListener: OnLoadMoreListener? = null
    private var totalItemCount=0
    private var lastVisibleItem=0
    private val visibleThreshold = 10

    init {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) //check for scroll down
                {
                    totalItemCount = linearLayoutManager.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Example: with 30 items and last visible position 20, 30 <= 20 + 10 holds and
                    // a load fires; at position 19 it does not.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener?.onLoadMore()
                        }
                        // Set even when no listener is registered, so scrolling stays blocked
                        // until setLoaded is called.
                        isLoading = true
                    }
                }
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_LOADING) {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.layout_loading_item, viewGroup, false)
            vh = LoadingViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.vh_forms, viewGroup, false)
            vh = FormViewHolder(view)
        }
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FormViewHolder) {
            // The non-null assertion depends on getItemViewType sending null entries to the
            // loading holder instead.
            val userViewModel: Form.FormBean? = items[holder.getAdapterPosition()]
            holder.bind(userViewModel!!)

        } else if (holder is LoadingViewHolder) {
            holder.bind()
        }
    }
    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }
    override fun getItemViewType(position: Int): Int {
        return if (items[position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_STATEMENT_1
    }
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Call after a requested page has been added; otherwise no further pages are requested.
     */
    fun setLoaded() {
        isLoading = false
    }

    fun setLoadedTrue() {
        isLoading = true
    }
}
