/*
 * Shows the user's registered houses and a count of pending house requests, loaded by two web
 * services that report back through the listener callbacks this activity implements. onCreate
 * builds the toolbar and label, calls getHouses, and wires the add button and pull-to-refresh,
 * which calls getHouses again. The registered-house callbacks control the list, progress bar and
 * empty view. The request callbacks control the pending label. Both kinds of callback touch the
 * empty view, so what it finally shows depends on which callback runs last.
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
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.LandListForHouseRegistrationActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListHouseActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.HouseRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity

class EserviceHouseListActivity : ParentAbstractActivity(), RegistrationRequestFetchListener,
        RegistrationRequestClickListener, EServiceListener {

    override fun onHouseRequestClick(item: HouseRequests.HouseDetail) {
    }

    /**
     * A failed pending-request fetch changes no view, so the label keeps whatever text and
     * visibility it already had.
     */
    override fun onHouseRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
    }

    /**
     * Both fields are assigned only inside getHouses, so they must not be read before onCreate has
     * called it; each refresh replaces them with new instances.
     */
    lateinit var sthaniyaEService: SthaniyaEService
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_eservice_list)
        populateToolbar(this, findViewById(R.id.toolbar), this.resources.getString(R.string.house_detail))

        // The label starts with the template text, whose {{count}} placeholder stays unreplaced
        // until onHouseRequestFetchSuccess fills it in.
        val requestLabel = findViewById<View>(R.id.pendingRequestTV).findViewById<AppCompatTextView>(R.id.countTV)
        requestLabel.text = this.resources.getString(R.string.no_of_house_request_pending)

        // The results arrive later through the callbacks below, so the click and refresh listeners
        // are attached after the requests start.
        getHouses()
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startNextActivity(getActivity(), LandListForHouseRegistrationActivity::class.java)
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getHouses()
            }
        })
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setLabel(resources.getString(R.string.register_house_detai))


    }

    /**
     * The two requests report separately, and nothing here fixes which callback runs first.
     */
    private fun getHouses() {
        sthaniyaEService = SthaniyaEService(this, getActivity())
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, getActivity())
        sthaniyaEService.getRegisteredHouse("")
        sthaniyaRegistrationRequestsService.getHouseRequests("", false)
    }

    /**
     * The empty view is hidden first and then shown again unless there is a list to display. A
     * finishing activity counts like an empty result, so 0 items, or any items while finishing,
     * leave the empty view visible. A new adapter and layout manager are set on every success,
     * replacing the earlier list.
     */
    override fun onRegisteredHouseFetchSuccess(items: List<HouseRequests.HouseDetail>) {
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        if (!getActivity().isFinishing && !items.isEmpty()) {
            val houseAdapter = HouseRecyclerAdapter(this, items.toList())
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getActivity())
            findViewById<RecyclerView>(R.id.recyclerView).adapter = houseAdapter
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        } else
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
    }

    /**
     * This callback ends the pull-to-refresh through disablePullToRefresh. The registered-house
     * success path does not. A non-empty request list also hides an empty view that the house
     * callback may have shown.
     */
    override fun onHouseRequestFetchSuccess(items: List<HouseRequests.HouseDetail>) {
        disablePullToRefresh(findViewById(R.id.pullToRefresh))
        if (!items.isNullOrEmpty() && findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility == View.VISIBLE)
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        if (!items.isNullOrEmpty()) {
            // The label is rebuilt from the pending-request string on every fetch. The count is shown in
            // local numerals through checkLanguageAndgetNumberText. For example, 3 requests fill
            // the placeholder with the localized "3".
            findViewById<View>(R.id.pendingRequestTV).findViewById<AppCompatTextView>(R.id.countTV).text = this.resources.getString(R.string.no_of_house_request_pending).replace("{{count}}",
                    checkLanguageAndgetNumberText(getActivity(),
                            items.size.toString()))
            // The click listener is set again on every successful fetch. Tapping the label opens
            // RequestListHouseActivity.
            findViewById<View>(R.id.pendingRequestTV).visibility = View.VISIBLE
            findViewById<View>(R.id.pendingRequestTV).setOnClickListener {
                startNextActivity(getActivity(), RequestListHouseActivity::class.java)
            }
        } else
            findViewById<View>(R.id.pendingRequestTV).visibility = View.GONE
    }

    /**
     * On failure the refresh and progress bar stop and the empty view is shown. The adapter
     * already set on the RecyclerView is left in place.
     */
    override fun onRegisteredHouseFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        disablePullToRefresh(findViewById(R.id.pullToRefresh))
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
    }
}
