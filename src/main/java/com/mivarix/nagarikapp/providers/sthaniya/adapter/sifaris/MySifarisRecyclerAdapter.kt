/*
 * Shows a paged list of MySifaris entries and asks for more data as the user scrolls down. The
 * scroll listener added in init reads the layout manager's counts, calls onLoadMore when the end
 * is near, and sets isLoading. isLoading blocks further calls until the caller runs setLoaded. An
 * entry that compares equal to null is drawn as a loading row, and every other entry gets a
 * FormViewHolder.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter.sifaris

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.LoadingViewHolder
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.MySifarisClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.MySifaris
import com.mivarix.nagarikapp.utility.getNepaliText

class MySifarisRecyclerAdapter(
    val mySifarisItemClick: MySifarisClickListener,
    val activity: AppCompatActivity,
    private var items: MutableList<MySifaris>, mRecyclerView: RecyclerView, linearLayoutManager: LinearLayoutManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes: 0 marks the loading row and 1 marks a normal entry. onCreateViewHolder
     * tests only for 0.
     */
    private val VIEW_TYPE_STATEMENT_1 = 1
    private var VIEW_TYPE_LOADING = 0
    private var mOnLoadMoreListener: OnLoadMoreListener? = null
    private var isLoading = false
    /**
     * With 30 items, a last visible position of 20 triggers a load because 30 <= 20 + 10. A last
     * visible position of 19 does not, because 30 > 29.
     */
    private val visibleThreshold = 10
        private var lastVisibleItem: Int = 0
        private var totalItemCount: Int = 0


    init {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only downward scrolls are checked, so upward scrolls and calls with dy of 0
                // never start a load.
                if (dy > 0) {
                    totalItemCount = linearLayoutManager.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener!!.onLoadMore()
                        }
                        // isLoading becomes true even when no listener is set, so no onLoadMore
                        // fires until setLoaded is called.
                        isLoading = true
                    }
                }
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any viewType other than 0 inflates the entry row.
        if (viewType == VIEW_TYPE_LOADING) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_loading_item, viewGroup, false)
            return LoadingViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.vh_mysifaris, viewGroup, false)
            return FormViewHolder(view)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FormViewHolder -> {
                // Binds using the position passed in.
                holder.bind(items[position])
            }
            is LoadingViewHolder -> {
                // The loading row is bound without an item.
                holder.bind()
            }
        }
    }


    /**
     * Until a listener is set, reaching the threshold only sets isLoading.
     */
    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    override fun getItemViewType(position: Int): Int {
        // This check is the only thing that routes a position to the loading layout.
        return if (items[position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_STATEMENT_1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class FormViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: MySifaris) {
            // The serial number comes from adapterPosition plus one, so position 0 shows "1"
            // passed through getNepaliText, followed by ". ".
            itemView.findViewById<AppCompatTextView>(R.id.snTV).text = "${(adapterPosition+1).toString().getNepaliText()}. "
            itemView.findViewById<AppCompatTextView>(R.id.serviceNameTV).text = item.serviceName
            itemView.findViewById<AppCompatTextView>(R.id.applicantNameTv).text = item.applicantNameNp
            itemView.findViewById<AppCompatTextView>(R.id.createdDateTv).text = item.createdAt

            // The tap hands back the entry bound at this bind, because each bind replaces the
            // earlier handler.
            itemView.findViewById<LinearLayout>(R.id.sparentLL).setOnClickListener {
                mySifarisItemClick.mySifarisItemClick(item)
            }
        }
    }

    /**
     * Call this once a requested page is handled, so the next downward scroll near the end can
     * fire onLoadMore again.
     */
    fun setLoaded(){
        isLoading = false
    }
    /**
     * Blocks the scroll trigger until setLoaded is called.
     */
    fun setLoadedTrue(){
        isLoading = true
    }
}
