/*
 * Backs a paged list of local bodies in a RecyclerView. Non-null entries become municipality rows,
 * and a null entry becomes a loading row. A scroll listener added in the constructor calls the
 * OnLoadMoreListener once the user scrolls down close to the end. It then holds isLoading true so
 * the request is not repeated, and the caller must call setLoaded after adding the next page to
 * allow another request. Each row shows its serial number, the municipality name, and its district
 * and state in English or Nepali, and reports clicks by position to the ItemClickCallback.
 */
package com.mivarix.nagarikapp.providers.sthaniya.adapter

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
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaList
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.isLanguageEnglish

class SthaniyaRecyclerAdapter(
    val onItemClick: ItemClickCallback,
    val activity: AppCompatActivity,
    private var items: List<SthaniyaList.Sthaniya?>,
    mRecyclerView: RecyclerView,
    linearLayoutManager: LinearLayoutManager
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemViewType returns 1 for a non-null entry and VIEW_TYPE_LOADING (0) for a null one, and
     * onCreateViewHolder inflates the loading layout only for 0.
     */
    private val VIEW_TYPE_STATEMENT_1 = 1
    private var VIEW_TYPE_LOADING = 0
    private var isLoading = false
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    /**
     * Number of rows that may remain past the last visible one before more are requested.
     */
    private val visibleThreshold = 10
    private var mOnLoadMoreListener: OnLoadMoreListener? = null


    init {
        // Requests the next page when the user scrolls near the end of the list
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls are checked, so scrolling up never starts a load.
                if (dy > 0) {
                    totalItemCount = linearLayoutManager.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Example: with 30 items and row 20 as the last visible, 30 <= 20 + 10, so a
                    // load starts; with row 19 last visible it does not. After that, isLoading
                    // keeps later scroll events from asking again.
                    if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener!!.onLoadMore()
                        }
                        // Set even when no listener is registered, so the trigger stays off until
                        // setLoaded is called.
                        isLoading = true
                    }
                }
            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == VIEW_TYPE_LOADING){
            val view: View =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_loading_item, viewGroup, false)
            return LoadingViewHolder(view)
        }else{
            val view: View =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.vh_sthaniya, viewGroup, false)
            return FormViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is FormViewHolder) {
            // The item is read at position, so a null entry here would throw.
            val model = items[position]!!
            holder.bind(model)
        }else if(holder is LoadingViewHolder){
            holder.bind()
        }
    }

    /**
     * Register this before the user can reach the end of the list, because a trigger that fires
     * with no listener is lost and still sets isLoading.
     */
    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] == null) {
            VIEW_TYPE_LOADING
        } else VIEW_TYPE_STATEMENT_1

    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class FormViewHolder(view: View) : RecyclerView.ViewHolder(view){
        fun bind(item: SthaniyaList.Sthaniya){
            val sno = itemView.findViewById<AppCompatTextView>(R.id.snTV)
            // adapterPosition is zero-based, so the first row is numbered 1, and the number is
            // passed through getNepaliText.
            sno.text = "${(adapterPosition + 1).toString().getNepaliText()}. "
            val sthaniyaNameTV = itemView.findViewById<AppCompatTextView>(R.id.sthaniyaNameTV)
            // The language is checked on every bind, so a rebind after a language change shows the
            // other name.
            sthaniyaNameTV.text = if(isLanguageEnglish(activity)){
                item.municipality?.municipalityNameEng
            }else{
                item.municipality?.municipalityNameNep
            }
            val districtStateNameTV = itemView.findViewById<AppCompatTextView>(R.id.districtStateNameTV)
            districtStateNameTV.text = if(isLanguageEnglish(activity)){
                "${item.district?.districtNameEng}"+", "+"${item.state?.stateNameEng}"
            }else{
                "${item.district?.districtNameNep}"+", "+"${item.state?.stateNameNep}"
            }
            val parentLL = itemView.findViewById<LinearLayout>(R.id.parentLL)
            parentLL.setOnClickListener {
                // Passes the holder's position at the moment of the click, which the callback maps
                // back to its own list.
                onItemClick.onClick(adapterPosition)
            }
        }
    }

    /**
     * Turns the scroll trigger back on; call it after the requested page has been added to the
     * list.
     */
    fun setLoaded() {
        isLoading = false
    }

    /**
     * Keeps the scroll trigger off until setLoaded is called.
     */
    fun setLoadedTrue(){
        isLoading = true
    }
}
