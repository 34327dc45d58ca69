/*
 * Lists the local body's representatives, fetched from the same employee endpoint with
 * isRepresentative=true. Rows open EmployeesDetailActivity with the tapped entry as JSON. onCreate
 * loads once and wires pull-to-refresh: with a connection it hides the list and reloads, and
 * otherwise it just stops the spinner. getRepresentativesList sends a GsonRequest that hands the
 * parsed EmployRequest to onRepresentativeFetchSuccess, or hands failures to
 * onRepresentativeFetchError. Both listeners end the spinner.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.info

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.EmployeeRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EmployeeListClickListher
import com.mivarix.nagarikapp.providers.sthaniya.model.EmployRequest
import com.mivarix.nagarikapp.resource.apptext.GET_EMPLOYEES
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.isInternetConnectedToast
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startActivityWithIntent
import com.mivarix.nagarikapp.volley.GsonRequest

class RepresentativesListActivity : ParentAbstractActivity(), EmployeeListClickListher {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_representative)
        populateToolbar(findViewById(R.id.toolbar), resources.getString(R.string.representative))
        // The first fetch skips the connectivity check that onRefresh performs.
        getRepresentativesList()
        (findViewById<SwipeRefreshLayout>(R.id.representativePullToRefresh)).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (isInternetConnectedToast(activity)) {
                    (findViewById<RecyclerView>(R.id.representativeitemsRecylerView)).visibility = View.GONE
                    getRepresentativesList()
                } else {
                    (findViewById<SwipeRefreshLayout>(R.id.representativePullToRefresh)).isRefreshing = false
                }
            }
        })
    }

    private fun getRepresentativesList() {
        // For example, a template ending in "?isRepresentative={isRepresentative}" becomes
        // "?isRepresentative=true" before addSthaniyaId appends the local body.
        val url = GET_EMPLOYEES.replace("{isRepresentative}", "true")
        // On failure the error listener ends the spinner and shows the list again before the
        // default error handling.
        GsonRequest(activity, Request.Method.GET,
            addSthaniyaId(url, activity), EmployRequest::class.java, null, null,
            onRepresentativeFetchSuccess(), null, false, onRepresentativeFetchError()
        )
    }

    /**
     * Builds a new listener per request. It uses the representative views and the no-item view
     * with id representativeItemView.
     */
    private fun onRepresentativeFetchSuccess(): Response.Listener<EmployRequest> = Response.Listener {

        // Stops the spinner for both the initial load and a refresh.
        if (findViewById<SwipeRefreshLayout>(R.id.representativePullToRefresh).isRefreshing) {
            (findViewById<SwipeRefreshLayout>(R.id.representativePullToRefresh)).setRefreshing(false)
        }
        // A null body shows only the no-item view. A non-null body needs employe present, or the
        // !! throws.
        if (it != null) {
            // Passing this activity as listener routes row taps to mySifarisItemClick below.
            val employeeAdapter = EmployeeRecyclerAdapter(this@RepresentativesListActivity, activity, it.employe!!.toList())
            // Each successful fetch installs a fresh adapter and layout manager, which replaces
            // the previous rows instead of adding to them.
            val layoutManager = LinearLayoutManager(activity)
            (findViewById<RecyclerView>(R.id.representativeitemsRecylerView)).layoutManager = layoutManager
            (findViewById<RecyclerView>(R.id.representativeitemsRecylerView)).adapter = employeeAdapter
            (findViewById<RecyclerView>(R.id.representativeitemsRecylerView)).visibility = View.VISIBLE
        } else {
            (findViewById<SwipeRefreshLayout>(R.id.representativePullToRefresh)).isRefreshing = false
            (findViewById<NoItemFoundCompoundView>(R.id.representativeItemView)).visibility = View.VISIBLE
        }

    }

    /**
     * Making the list visible again brings back whatever rows the previous adapter held, since a
     * failed request never replaces the adapter.
     */
    private fun onRepresentativeFetchError(): Response.ErrorListener = Response.ErrorListener {
        (findViewById<SwipeRefreshLayout>(R.id.representativePullToRefresh)).isRefreshing = false
        (findViewById<RecyclerView>(R.id.representativeitemsRecylerView)).visibility = View.VISIBLE
        createMyReqErrorListener(activity).onErrorResponse(it)
    }

    /**
     * The JSON written here is read back by EmployeesDetailActivity as an EmployeeList.
     */
    override fun mySifarisItemClick(item: EmployRequest.EmployeeList) {
        activity.startActivityWithIntent(EmployeesDetailActivity::class.java, Gson().toJson(item))
    }
}
