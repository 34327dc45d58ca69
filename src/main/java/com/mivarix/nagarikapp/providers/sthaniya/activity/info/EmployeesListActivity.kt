/*
 * Fetches the local body's employees, with isRepresentative=false, and lists them. A tap on a row
 * opens EmployeesDetailActivity with that row as JSON. onCreate loads once, then wires
 * pull-to-refresh to hide the list and fetch again. If the connectivity check fails, refresh only
 * stops the spinner. getEmployeesList sends a GsonRequest whose parsed EmployRequest goes to
 * onEmployeesFetchSuccess, or to an inline error listener that stops the spinner and restores the
 * list.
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

class EmployeesListActivity : ParentAbstractActivity(), EmployeeListClickListher {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_employees)
        populateToolbar(findViewById(R.id.toolbar), resources.getString(R.string.employees))
        // The first load runs without the connectivity check that a pull-to-refresh makes.
        getEmployeesList()
        ( findViewById<SwipeRefreshLayout>(R.id.employpullToRefresh)).setOnRefreshListener(object :  SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (isInternetConnectedToast(activity)) {
                    (findViewById<RecyclerView>(R.id.employsRecylerView)).visibility = View.GONE
                    getEmployeesList()
                } else {
                    ( findViewById<SwipeRefreshLayout>(R.id.employpullToRefresh)).isRefreshing = false
                }
            }
        })
    }

    private fun getEmployeesList() {
        // The placeholder becomes "false" here. RepresentativesListActivity differs only by using
        // "true".
        val url = GET_EMPLOYEES.replace("{isRepresentative}", "false")
        // The request object is constructed and not kept; a failed fetch stops the refresh spinner
        // and shows the list again before the default error handling.
        GsonRequest(activity, Request.Method.GET,
            addSthaniyaId(url, activity), EmployRequest::class.java, null, null,
            onEmployeesFetchSuccess(), null, false, Response.ErrorListener {
                ( findViewById<SwipeRefreshLayout>(R.id.employpullToRefresh)).isRefreshing = false
                (findViewById<RecyclerView>(R.id.employsRecylerView)).visibility = View.VISIBLE
                // After restoring the view state, the shared error listener handles the failure
                // itself.
                createMyReqErrorListener(activity).onErrorResponse(it)
            }
        )
    }

    /**
     * A fresh listener is built on each fetch. It only reads views, so it holds no state between
     * requests.
     */
    private fun onEmployeesFetchSuccess(): Response.Listener<EmployRequest> = Response.Listener {

        // Stops the spinner whether the fetch came from onCreate or from a pull-to-refresh.
        if (( findViewById<SwipeRefreshLayout>(R.id.employpullToRefresh)).isRefreshing) {
            ( findViewById<SwipeRefreshLayout>(R.id.employpullToRefresh)).setRefreshing(false)
        }
        // A null body shows the no-item view and leaves the list as it was, possibly hidden by
        // onRefresh. A non-null body must carry employe, or the !! throws.
        if (it != null) {
            val employeeAdapter = EmployeeRecyclerAdapter(this@EmployeesListActivity, activity, it.employe!!.toList())
            // A new adapter and layout manager replace the old ones, so a refresh shows only the
            // latest rows and never appends to earlier ones.
            val layoutManager = LinearLayoutManager(activity)
            (findViewById<RecyclerView>(R.id.employsRecylerView)).layoutManager = layoutManager
            (findViewById<RecyclerView>(R.id.employsRecylerView)).adapter = employeeAdapter
            (findViewById<RecyclerView>(R.id.employsRecylerView)).visibility = View.VISIBLE
        } else {
            ( findViewById<SwipeRefreshLayout>(R.id.employpullToRefresh)).isRefreshing = false
            (findViewById<NoItemFoundCompoundView>(R.id.employeenoItemView)).visibility = View.VISIBLE
        }

    }

    /**
     * Sends the row as JSON, which EmployeesDetailActivity decodes back into an EmployeeList.
     */
    override fun mySifarisItemClick(item: EmployRequest.EmployeeList) {
        activity.startActivityWithIntent(EmployeesDetailActivity::class.java, Gson().toJson(item))
    }
}
