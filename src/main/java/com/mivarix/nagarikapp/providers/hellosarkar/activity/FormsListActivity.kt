/*
 * Shows a paged, pull-to-refresh list of complaint forms fetched with GsonRequest, and opens the
 * complaint screen for a tapped form. onCreate requests page 0. The success listener appends each
 * page to totalItems, builds the adapter on page 0 and otherwise notifies it, then registers a
 * load-more listener. That listener adds a null placeholder row, increments PAGE and fetches the
 * next page after a delay. The error listener undoes a pending placeholder and page increment, and
 * an OK result from the opened screen ends this activity through setResultOkAndFinish.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.FormsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.Form
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.providers.loksewa.model.Advertisement
import com.mivarix.nagarikapp.resource.apptext.GET_FORMS_LIST
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.startNextActivityForResult
import com.mivarix.nagarikapp.utility.isInternetConnectedToast
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest
import kotlinx.android.synthetic.main.activity_forms_list.*

class FormsListActivity : ParentAbstractActivity(), ItemClickCallback {
    // Zero-based page index put into the request URL; 0 marks a fresh list, which makes the
    // success listener build a new adapter instead of notifying the old one.
    var PAGE: Int = 0
    var status: String = ""
    override fun onClick(item: Advertisement) {
        super.onClick(item)
    }
    lateinit var response: IndividualReport

    internal lateinit var linearLayoutManager: LinearLayoutManager
    internal lateinit var totalItems: MutableList<Form.FormBean?>
    // True while another page may be requested: cleared when a load-more starts, then reset from
    // whether the last page came back full.
    internal var loading = true
    internal var mAdapter: FormsRecyclerAdapter? = null
    // Page size, also the fullness test: with 10, a page of 10 forms allows another load-more, a
    // page of 7 stops it.
    var LENGTH: Int = 10
    var query: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forms_list)
        populateToolbar(activity, toolbar, resources.getString(R.string.add_complain))
        totalItems = mutableListOf()
        getForms()
        pullToRefresh.setOnRefreshListener {
            if (isInternetConnectedToast(activity)) {
                // A new list is used so the adapter rebuilt for PAGE 0 starts empty instead of
                // appending to the old rows.
                totalItems = mutableListOf()
                PAGE = 0
                getForms()
            } else
                pullToRefresh.isRefreshing = false
        }
    }

    internal fun getForms() {
        // Placeholders are replaced literally, so LENGTH 10, PAGE 2 and an empty query give length
        // 10, page 2 and an empty query string in the URL.
        GsonRequest(activity, url = GET_FORMS_LIST.replace("{length}", LENGTH.toString()).replace("{page}", PAGE.toString()).replace("{query}", query), clazz = Form::class.java, listener = createMyReqSuccessListener(), progressBar = progressBar,
            errorListener = Response.ErrorListener { error ->
                if (totalItems.contains(null)) {
                    // A null in the list means this failure was a load-more, so its placeholder
                    // row is taken out again.
                    totalItems.remove(null)
                    // The placeholder was the last element, so the new size equals its former
                    // index.
                    mAdapter?.notifyItemRemoved(totalItems.size)
                    mAdapter?.setLoaded()
                    // Undoes the increment made in onLoadMore so the same page is requested again
                    // on the next scroll.
                    PAGE--
                    loading = true
                }
                createMyReqErrorListener(activity).onErrorResponse(error)
            })
    }

    private fun createMyReqSuccessListener(): Response.Listener<Form> {
        return Response.Listener { response ->
            progressBar.visibility = View.GONE
            formsRV.visibility = View.VISIBLE
            if (pullToRefresh.isRefreshing)
                pullToRefresh.isRefreshing = false
            // Skips updating views when the activity is already finishing.
            if (!activity.isFinishing) {
                progressBar.visibility = View.GONE
                formsRV.visibility = View.VISIBLE
                // The placeholder is removed before appending, so the new forms follow the real
                // items directly.
                if (mAdapter != null && totalItems.size > 0 && totalItems.contains(null)) {
                    totalItems.remove(null)
                    mAdapter!!.notifyItemRemoved(totalItems.size)
                }
                totalItems.addAll(response.data ?: emptyList())
                // An empty first page hides the list entirely.
                if (totalItems.size == 0 && PAGE == 0)
                    formsRV.visibility = View.GONE
                // Missing data counts as 0 forms, which ends paging; 10 forms with LENGTH 10 keeps
                // it on.
                loading = (response.data?.size ?: 0) >= LENGTH

                if (PAGE == 0) {
                    linearLayoutManager = LinearLayoutManager(activity)
                    // The adapter holds this same list object, so later pages appended to
                    // totalItems reach it through notifyDataSetChanged.
                    mAdapter = FormsRecyclerAdapter(this, activity, totalItems, formsRV, linearLayoutManager)
                    formsRV.layoutManager = linearLayoutManager
                    formsRV.adapter = mAdapter
                } else {
                    mAdapter!!.notifyDataSetChanged()
                    mAdapter!!.setLoaded()
                }
                // Registered again after every successful response, replacing the previous
                // listener.
                mAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        if (loading) {
                            loading = false
                            Log.e("hint", "Load More")
                            mAdapter!!.setLoadedTrue()

                            //add null , so the adapter will check view_type and show progress bar at bottom
                            totalItems.add(null)
                            val handler = Handler()
                            // The insert notification is posted to the main looper, so it runs
                            // after the current callback returns.
                            handler.post { mAdapter!!.notifyItemInserted(totalItems.size - 1) }
                            val handler1 = Handler()
                            // PAGE is advanced before the delayed request, which reads it when
                            // building the URL.
                            PAGE++
                            handler1.postDelayed({
                                //and call the next batch of items
                                getForms()
                            }, 2000)
                        }
                    }
                })
            }
        }
    }


    override fun onClick(position: Int) {
        val item = totalItems[position]
        val nextIntent = Intent(activity, AddComplainActivity::class.java)
        // The tapped form is serialized with Gson and passed under the key complain_form.
        nextIntent.putExtra("complain_form",Gson().toJson(item))
        startActivityForResult(nextIntent, REQUEST_CODE_ACTIVITY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A complaint filed from here or from the search is handed back to the complaints screen.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ACTIVITY)
            setResultOkAndFinish(activity)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> startNextActivityForResult(activity,FormSearchActivity::class.java)
        }
        // The superclass result is returned for every item, including search.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.forms_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
