/*
 * Shows a screen listing registered house floors, with a row above it counting pending house-floor
 * requests. onCreate sets up the toolbar, the add button and pull-to-refresh, then calls
 * getHouseFloor, which starts two separate fetches: registered floors through SthaniyaEService and
 * pending requests through SthaniyaRegistrationRequestsService. Each result comes back through a
 * listener callback on this activity. Registered floors fill the RecyclerView or show the no-item
 * view. Pending requests set the count row and can hide the no-item view. Both callbacks write the
 * no-item view's visibility, so the order in which they run decides its final state.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.eservice

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.HouseListForFloorRegistrationActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListHouseFloorActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest.HouseFloorRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity

/**
 * The activity passes itself as the listener to both services and as both arguments to the
 * adapter, so all fetch and click results return to the overrides below.
 */
class EserviceHouseFloorListActivity : ParentAbstractActivity(), RegistrationRequestFetchListener,RegistrationRequestClickListener, EServiceListener {
    /**
     * Both services are lateinit and are first assigned in getHouseFloor, so reading either before
     * onCreate runs would throw UninitializedPropertyAccessException.
     */
    lateinit var sthaniyaEService: SthaniyaEService
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_eservice_list)
        val toolbar : Toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        populateToolbar(this, toolbar, resources.getString(R.string.house_floor))

        val pendingRequestView =
            findViewById<View>(R.id.pendingRequestTV).findViewById<AppCompatTextView>(R.id.countTV)

        // This sets the raw template text, before any count is known. The "{{count}}" placeholder
        // is replaced only in onHouseFloorRequestFetchSuccess.
        pendingRequestView.text = resources.getString(R.string.no_of_house_floor_request_pending)

        getHouseFloor()

        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setOnClickListener {
            startNextActivity(getActivity(), HouseListForFloorRegistrationActivity::class.java)
        }

        // Each pull-to-refresh runs the same pair of fetches as the first load.
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener { getHouseFloor() }
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setLabel(resources.getString(R.string.register_house_floor_details))
    }
    /**
     * New service instances are built on every call, so each refresh replaces the previous objects
     * instead of reusing them.
     */
    private fun getHouseFloor() {
        sthaniyaEService = SthaniyaEService(this, getActivity())
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, getActivity())
        sthaniyaEService.getRegisteredHouseFloor("")
        sthaniyaRegistrationRequestsService.getHouseFloorRequests("", false)
    }

    /**
     * The progress bar and no-item view are hidden first, then exactly one outcome is chosen. For
     * example, an empty list, or a finishing activity, shows the no-item view and leaves the
     * RecyclerView as it was. Three items build an adapter and show the list.
     */
    override fun onRegisteredHousefloorFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>) {
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE

        if(!getActivity().isFinishing && items.isNotEmpty()){
            val houseFloorRecyclerAdapter = HouseFloorRecyclerAdapter(this, this, items)
            // The layout manager and adapter are created anew on every successful fetch, so a
            // refresh replaces the whole list.
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getActivity())
            findViewById<RecyclerView>(R.id.recyclerView).adapter = houseFloorRecyclerAdapter
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }else{
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
        }
    }

    /**
     * On failure the list is left untouched and the no-item view is shown, along with the
     * pull-to-refresh and progress changes.
     */
    override fun onRegisteredHousefloorFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).disablePullToRefresh()
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
    }

    override fun onHouseFloorRequestClick(item: HouseFloorRequests.HouseFloorDetail) {

    }

    /**
     * An empty result only hides the count row. It never shows or hides the no-item view.
     */
    override fun onHouseFloorRequestFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>) {
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).disablePullToRefresh()

        // Hides the no-item view when this fetch brings pending requests, whose banner shows
        // instead.
        if (items.isNotEmpty() && findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility == View.VISIBLE)
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        if(items.isNotEmpty()){
            // The count text is rebuilt from the "{{count}}" template on every non-empty fetch,
            // so a later refresh shows the current number.
            findViewById<View>(R.id.pendingRequestTV).findViewById<AppCompatTextView>(R.id.countTV).text = resources.getString(R.string.no_of_house_floor_request_pending).replace(
                "{{count}}",
                checkLanguageAndgetNumberText(getActivity(), items.size.toString())
            )
            // The pending-request row is shown only while there are pending requests.
            findViewById<View>(R.id.pendingRequestTV).visibility = View.VISIBLE
            // The click listener is set again on each non-empty fetch, replacing the earlier one.
            // It opens the pending-request list for house floors.
            findViewById<View>(R.id.pendingRequestTV).setOnClickListener {
                startNextActivity(getActivity(), RequestListHouseFloorActivity::class.java )
            }

        } else findViewById<View>(R.id.pendingRequestTV).visibility = View.GONE
    }

    override fun onHouseFloorRequestFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {

    }
}
