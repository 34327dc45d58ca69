/*
 * Fetches complaints for the date range held by calendarUtil, LENGTH rows per request, and asks
 * for more as the list is scrolled. onCreateView must run first, because it creates mView,
 * totalItems and calendarUtil, which every later call reads. getMyComplains fills the URL template
 * and sends the request. The success listener appends rows to totalItems, which the adapter
 * shares, and builds a new adapter on page 0. The load-more listener adds a null placeholder row,
 * advances PAGE and fetches after two seconds; the error listener undoes that step.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.DateSelectCallback
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.nepalidatepicker.getEnglishDate
import com.mivarix.nagarikapp.providers.hellosarkar.activity.ComplainDetailActivity
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.MyComplainsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.Complain
import com.mivarix.nagarikapp.resource.apptext.GET_MY_COMPLAINS
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.CalendarUtil
import com.mivarix.nagarikapp.volley.GsonRequest

/**
 * The user's own complaints filed in the chosen date range, a page at a time; a row opens the
 * complaint's detail.
 */
open class MyComplainsFragement : Fragment(), ItemClickCallback, DateSelectCallback {
    /**
     * Null until the first page arrives; each page-0 response replaces it with a new adapter over
     * the same totalItems.
     */
    internal var mAdapter: MyComplainsRecyclerAdapter? = null
    internal lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * The adapter is handed this same list, so changes made here appear once the adapter is
     * notified; a trailing null is the load-more row.
     */
    internal lateinit var totalItems: MutableList<Complain.LogsBean?>
    /**
     * True while a further page may exist and none is being fetched; the load-more listener acts
     * only when it is true.
     */
    internal var loading = true
    /**
     * Page size sent as {length}; a response with fewer rows ends paging, e.g. 7 rows against 10
     * sets loading to false.
     */
    var LENGTH: Int = 10
    /**
     * Starts at 0 and is sent as {page}; it is raised before each further fetch and lowered again
     * if that fetch fails.
     */
    var PAGE: Int = 0
    lateinit var calendarUtil: CalendarUtil
    internal lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_my_complains, container, false)
        totalItems = mutableListOf()
        // Passing this as the callback makes each date change reach onSelect.
        calendarUtil = CalendarUtil(requireActivity() as AppCompatActivity, mView.findViewById(R.id.fromDateTV),
                mView.findViewById(R.id.toDateTV), 2, this)
        getMyComplains()
        return mView
    }

    /**
     * A new date range starts the list again from its first page.
     */
    override fun onSelect() {
        totalItems.clear()
        mAdapter?.notifyDataSetChanged()
        PAGE = 0
        getMyComplains()
    }

    open fun getMyComplains() {
        // Skipped once the fragment is detached, since requireActivity would throw then.
        if (isAdded) {
            val url = GET_MY_COMPLAINS.replace("{from_date}", getEnglishDate(calendarUtil.fromDate))
                    .replace("{to_date}", getEnglishDate(calendarUtil.toDate))
                    .replace("{length}", "$LENGTH").replace("{page}", "$PAGE")

            GsonRequest(requireActivity() as AppCompatActivity,
                    Request.Method.GET,
                    url,
                    Complain::class.java,
                    null,
                    null,
                    createMyReqSuccessListener(),
                    mView.findViewById<GoogleProgressBar>(R.id.progressBar),
                    false,
                    Response.ErrorListener { error ->
                        if (totalItems.contains(null)) {
                            // Removing the placeholder and stepping PAGE back makes the next
                            // scroll ask for the failed page again; the placeholder was last, so
                            // its old index is now totalItems.size.
                            totalItems.remove(null)
                            mAdapter?.notifyItemRemoved(totalItems.size)
                            mAdapter?.setLoaded()
                            PAGE--
                            loading = true
                        }
                        createMyReqErrorListener(requireActivity() as AppCompatActivity).onErrorResponse(error)
                    })
        }
    }

    fun createMyReqSuccessListener(): Response.Listener<Complain> {
        return Response.Listener { response ->
            if (isAdded) {
                val complainsRV = mView.findViewById<RecyclerView>(R.id.complainsRV)
                mView.findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.GONE
                complainsRV.visibility = View.VISIBLE
                // The trailing null is the load-more row; it goes before the next page is appended.
                if (mAdapter != null && totalItems.contains(null)) {
                    totalItems.remove(null)
                    mAdapter!!.notifyItemRemoved(totalItems.size)
                }
                totalItems.addAll(response.data ?: listOf())
                // Only an empty first page hides the list; an empty later page leaves the earlier
                // rows in view.
                if (totalItems.size == 0 && PAGE == 0)
                    complainsRV.visibility = View.GONE
                // A page shorter than LENGTH is the last one.
                loading = (response.data?.size ?: 0) >= LENGTH

                // Page 0 also follows onSelect, so a new date range gets a fresh adapter and
                // layout manager.
                if (PAGE == 0) {
                    linearLayoutManager = LinearLayoutManager(activity)
                    mAdapter = MyComplainsRecyclerAdapter(this, requireActivity() as AppCompatActivity, totalItems, complainsRV, linearLayoutManager)
                    complainsRV.layoutManager = linearLayoutManager
                    complainsRV.adapter = mAdapter
                } else {
                    mAdapter!!.notifyDataSetChanged()
                    mAdapter!!.setLoaded()
                }
                // Set again on every response, so it always closes over the current adapter.
                mAdapter!!.setOnLoadMoreListener(OnLoadMoreListener {
                    if (loading) {
                        // Cleared first, so repeated scroll events start only one fetch.
                        loading = false
                        mAdapter!!.setLoadedTrue()
                        totalItems.add(null)
                        // Posted, so the insertion is reported after the current scroll callback
                        // returns.
                        Handler().post { mAdapter!!.notifyItemInserted(totalItems.size - 1) }
                        PAGE++
                        Handler().postDelayed({ getMyComplains() }, 2000)
                    }
                })
            }
        }
    }

    override fun onClick(position: Int) {
        val intent = Intent(requireActivity(), ComplainDetailActivity::class.java)
        // The detail screen receives the row as JSON under the key complain.
        intent.putExtra("complain", Gson().toJson(totalItems[position]))
        startActivity(intent)
    }
}
