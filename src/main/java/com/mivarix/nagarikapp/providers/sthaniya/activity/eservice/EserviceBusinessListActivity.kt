/*
 * Shows the user's registered businesses from the local e-service, with a banner that counts
 * pending business registration requests. onCreate sets up the toolbar, the banner template, the
 * register button and pull-to-refresh, then calls getBusiness. getBusiness starts two separate web
 * requests whose replies come back through the listener callbacks this class implements. The
 * registered-business reply fills the list or shows the empty view, and the pending-request reply
 * updates or hides the banner. No order between the two replies is enforced here, so both
 * callbacks change the empty view's visibility.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.eservice

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterBusinessDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListBusinessActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.BusinessRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity
import kotlinx.android.synthetic.main.activity_sthaniya_eservice_list.*

class EserviceBusinessListActivity : ParentAbstractActivity(), RegistrationRequestFetchListener,
        RegistrationRequestClickListener, EServiceListener {

    // Both services are rebuilt on every getBusiness call with this activity as the listener, so
    // each refresh reports back to the callbacks below.
    lateinit var sthaniyaEService: SthaniyaEService
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_eservice_list)
        populateToolbar(activity, toolbar, resources.getString(R.string.business))
        val pendingRequestTV = findViewById<View>(R.id.pendingRequestTV)
        val countTV = pendingRequestTV.findViewById<AppCompatTextView>(R.id.countTV)
        // Sets the raw template text; its "{{count}}" placeholder is filled only when a non-empty
        // pending-request reply arrives.
        countTV.text = resources.getString(R.string.no_of_business_request_pending)
        getBusiness()
        registerMoreButton.setOnClickListener {
            startNextActivity(activity, RegisterBusinessDetailsActivity::class.java)
        }
        // Each pull re-runs both requests. The spinner is stopped only by disablePullToRefresh in
        // the registered-business failure callback or the pending-request success callback.
        pullToRefresh.setOnRefreshListener {
            getBusiness()
        }
        registerMoreButton.setLabel(resources.getString(R.string.register_business_detail))
    }

    // Runs on first creation and on every pull-to-refresh, so its requests may be repeated many
    // times during one screen's life.
    fun getBusiness(){
        sthaniyaEService = SthaniyaEService(this, activity)
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, activity)
        sthaniyaEService.getRegisteredBusinessDetails()
        sthaniyaRegistrationRequestsService.getBusinessRequests("", false)
    }


    // Builds a new adapter and layout manager on each successful reply, so a refresh replaces the
    // list with the new items instead of adding to it.
    override fun onRegisteredBusinessFetchSuccess(items: List<BusinessRequests.BusinessDetail>) {
        progressbar.visibility = View.GONE
        noItemView.visibility = View.GONE
        // An empty reply, or a reply that arrives while the activity is finishing, shows the empty
        // view and builds no adapter.
        if (activity.isFinishing.not() && items.isNotEmpty()) {
            // toList gives the adapter its own copy of the list, so later changes to the caller's
            // list do not reach the adapter.
            val recyclerAdapter = BusinessRecyclerAdapter(activity, this, items.toList())
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = recyclerAdapter
            recyclerView.visibility = View.VISIBLE
        }else{
            noItemView.visibility = View.VISIBLE
        }

    }

    // Stops the refresh spinner and the progress bar and shows the empty view.
    override fun onRegisteredBusinessFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        disablePullToRefresh(pullToRefresh)
        progressbar.visibility = View.GONE
        noItemView.visibility = View.VISIBLE
    }

    override fun onBusinessRequestFetchSuccess(items: List<BusinessRequests.BusinessDetail>) {
        disablePullToRefresh(pullToRefresh)
        // The registered-business callback may have shown the empty view. A non-empty
        // pending-request reply hides it again.
        if(items.isNotEmpty() && noItemView.visibility == View.VISIBLE){
            noItemView.visibility = View.GONE
        }
        if(items.isNotEmpty()){
            val pendingRequestTV = findViewById<View>(R.id.pendingRequestTV)
            val countTV = pendingRequestTV.findViewById<AppCompatTextView>(R.id.countTV)
            // Reads the template string and replaces its "{{count}}" placeholder, so each
            // refresh that ends here shows the latest count. The count is localized first, for
            // example 3 pending requests shown as digits of the current language.
            countTV.text = resources.getString(R.string.no_of_business_request_pending).replace("{{count}}",
                    checkLanguageAndgetNumberText(activity, items.size.toString()))
            pendingRequestTV.visibility = View.VISIBLE
            pendingRequestTV.setOnClickListener {
                startNextActivity(activity, RequestListBusinessActivity::class.java)
            }
        } else findViewById<View>(R.id.pendingRequestTV).visibility = View.GONE

    }

    override fun onBusinesssRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {

    }

    override fun onBusinessRequestClick(item: BusinessRequests.BusinessDetail) {

    }
}
