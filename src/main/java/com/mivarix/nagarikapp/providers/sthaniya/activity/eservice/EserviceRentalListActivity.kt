/*
 * Shows the rental details registered through the e-service in a list, with a banner that counts
 * pending rental registration requests. onCreate builds the screen and calls getRentalDetails,
 * which starts two separate fetches; each one reports back through the listener callbacks this
 * activity implements. Those callbacks stop the pull-to-refresh spinner and set which of the
 * progress bar, empty view, list and banner are visible. Both results touch the empty view, so the
 * order in which they arrive decides whether it ends up shown.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.eservice

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterRentalDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListRentalDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.RentalRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity

class EserviceRentalListActivity : ParentAbstractActivity(),
    RegistrationRequestFetchListener,
    RegistrationRequestClickListener,
    EServiceListener {
    /**
     * Replaced with a new instance on every call to getRentalDetails, including each
     * pull-to-refresh.
     */
    lateinit var sthaniyaEService: SthaniyaEService
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService

    /**
     * Only stops the refresh spinner; the banner and empty view keep whatever state they already
     * had.
     */
    override fun onRentalRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        disablePullToRefresh(findViewById(R.id.pullToRefresh))
    }

    /**
     * A failed details fetch leaves nothing to list, so the progress bar gives way to the empty
     * view.
     */
    override fun onRegisteredRentalDetailFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        disablePullToRefresh(findViewById(R.id.pullToRefresh))
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
    }

    override fun onRentalRequestClick(item: RentalRequests.RentalDetail) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_eservice_list)
        populateToolbar(activity, findViewById(R.id.toolbar), resources.getString(R.string.rent))

        val pendingRequestTV = findViewById<View>(R.id.pendingRequestTV)
        // Until the count arrives, the banner holds the raw template text;
        // onRentalRequestFetchSuccess replaces its placeholder with the real count.
        pendingRequestTV.findViewById<AppCompatTextView>(R.id.countTV).text = resources.getString(R.string.no_of_rental_request_pending)
        // Runs before the click and refresh listeners below are attached; its results come back
        // later through the callbacks.
        getRentalDetails()

        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setOnClickListener {
            startNextActivity(activity, RegisterRentalDetailActivity::class.java)
        }
        // A refresh repeats both fetches, and each callback stops the spinner when it finishes.
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            getRentalDetails()
        }
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setLabel(resources.getString(R.string.register_rental_detail))
    }

    private fun getRentalDetails() {
        // This activity is passed as the listener, so both services report to the override methods
        // here.
        sthaniyaEService = SthaniyaEService(this, activity)
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, activity)
        sthaniyaEService.getRegisteredRentalDetails()
        sthaniyaRegistrationRequestsService.getRentalRequests("", false)
    }

    override fun onRegisteredRentalDetailFetchSuccess(items: List<RentalRequests.RentalDetail>) {
        disablePullToRefresh(findViewById(R.id.pullToRefresh))
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        // The empty view is hidden first and shown again below only if nothing is listed.
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        // A finishing activity gets no adapter and falls through to the empty view, the same as an
        // empty list; for example, zero items leaves noItemView visible.
        if (!activity.isFinishing && items.isNotEmpty()) {
            val adapter = RentalRecyclerAdapter(activity, this, items.toList())
            // The layout manager and adapter are rebuilt on each successful fetch, so a refresh
            // replaces the old list completely.
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        } else {
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
        }
    }

    override fun onRentalRequestFetchSuccess(items: List<RentalRequests.RentalDetail>) {
        disablePullToRefresh(findViewById(R.id.pullToRefresh))
        // Pending requests show their banner in place of the "nothing found" view.
        if (items.isNotEmpty()) {
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
            // With 3 pending items, "{{count}}" becomes the text that
            // checkLanguageAndgetNumberText returns for "3".
            findViewById<View>(R.id.pendingRequestTV).findViewById<AppCompatTextView>(R.id.countTV).text = resources.getString(R.string.no_of_rental_request_pending)
                .replace("{{count}}", checkLanguageAndgetNumberText(activity, items.size.toString()))
            findViewById<View>(R.id.pendingRequestTV).visibility = View.VISIBLE
            // Tapping the banner opens the list of pending rental requests; the listener is
            // attached again on each successful fetch.
            findViewById<View>(R.id.pendingRequestTV).setOnClickListener {
                startNextActivity(activity, RequestListRentalDetailActivity::class.java)
            }
        } else findViewById<View>(R.id.pendingRequestTV).visibility = View.GONE
    }

}
