/*
 * Shows one employee or representative, decoded from JSON in the "intentString" extra. It reuses
 * the list layout and EmployeeRecyclerAdapter, so the person appears as the single row of a list.
 * The list screens open this activity with Gson().toJson of the tapped row. Pull-to-refresh is
 * switched off.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.info

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.EmployeeRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EmployeeListClickListher
import com.mivarix.nagarikapp.providers.sthaniya.model.EmployRequest
import com.mivarix.nagarikapp.utility.populateToolbar

class EmployeesDetailActivity : ParentAbstractActivity(), EmployeeListClickListher {

    /**
     * Set once in onCreate, before the adapter reads it; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var item: EmployRequest.EmployeeList
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_employees)
        populateToolbar(findViewById(R.id.toolbar), resources.getString(R.string.employees))

        // Expects JSON of the same EmployeeList type that the list screens serialize, so any field
        // added there must stay Gson-compatible on both sides.
        item = Gson().fromJson(intent.getStringExtra("intentString"), EmployRequest.EmployeeList::class.java)
        // The person is shown as the one row of the list layout, which has nothing to refresh.
        findViewById<SwipeRefreshLayout>(R.id.employpullToRefresh).isEnabled = false
        findViewById<RecyclerView>(R.id.employsRecylerView).layoutManager = LinearLayoutManager(activity)
        // listOf(item) gives the adapter a one-element list. This activity is passed as the click
        // listener that the adapter requires.
        findViewById<RecyclerView>(R.id.employsRecylerView).adapter = EmployeeRecyclerAdapter(this, activity, listOf(item))
    }

    /**
     * Tapping the single row does nothing here, unlike the list screens, where the same callback
     * opens this activity.
     */
    override fun mySifarisItemClick(item: EmployRequest.EmployeeList) {
    }
}
