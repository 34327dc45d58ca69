/*
 * Shows the user's registered relatives and a count of their pending relative registration
 * requests, with a button to register another relative. Each load or pull-to-refresh fires three
 * independent requests: registered relatives, pending requests and relation types. Their callbacks
 * may arrive in any order, so relationTypes is kept as shared state. It is handed to the adapter
 * at construction or pushed into an existing adapter, whichever comes later. The empty-state view
 * is shown by the relatives callbacks and can be hidden again by the request callback.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.eservice

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterRelativeDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListRelativesActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest.RelativesRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity
import kotlinx.android.synthetic.main.activity_sthaniya_eservice_list.*

class EserviceRelativesListActivity : ParentAbstractActivity(), RegistrationRequestFetchListener,
    RegistrationRequestClickListener, EServiceListener, SthaniyaResourceFetchListener {

    // Replaced with a new instance on every getRelatives call. Because it is lateinit, it must not
    // be read before onCreate has run getRelatives.
    lateinit var sthaniyaEService: SthaniyaEService
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    // Starts empty. It holds the last fetched relation types, so an adapter built before they
    // arrive gets an empty list until onRelationTypeFetched updates it.
    private var relationTypes: List<SthaniyaResource.SthaniyaResourceBean> = listOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before any synthetic view access below, since those views come from this
        // layout.
        setContentView(R.layout.activity_sthaniya_eservice_list)
        populateToolbar(this, findViewById<Toolbar>(R.id.toolbar), resources.getString(R.string.relatives))
        // Shows the template text until onRelativeRequestFetchSuccess fills in the count or hides
        // the view.
        pendingRequestTV.findViewById<AppCompatTextView>(R.id.countTV).text = resources.getString(R.string.no_of_relatives_request_pending)
        getRelatives()

        registerMoreButton.setOnClickListener {
            startNextActivity(
                activity,
                RegisterRelativeDetailsActivity::class.java
            )
        }

        // A refresh repeats all three fetches and rebuilds the service objects. The spinner is
        // stopped by whichever relatives or request callback runs.
        pullToRefresh.setOnRefreshListener {
            getRelatives()
        }

        registerMoreButton.setLabel(resources.getString(R.string.register_relative_detail))

    }

    private fun getRelatives() {
        sthaniyaEService = SthaniyaEService(this, this.activity)
        sthaniyaRegistrationRequestsService =
            SthaniyaRegistrationRequestsService(this, this.activity)
        sthaniyaEService.getRegisteredRelativeDetails()
        sthaniyaRegistrationRequestsService.getRelativesRequests("",false)
        // The rows name their relation by the palika's relation types.
        SthaniyaRegistrationResourceService(this, activity).getRelationTypes()
    }

    // The safe cast yields null while no adapter exists, for example before relatives arrive or
    // after an empty result. In that case the types are only stored and are picked up when the
    // adapter is created.
    override fun onRelationTypeFetched(item: SthaniyaResource) {
        relationTypes = item.sthaniyaResourceBeans!!
        (recyclerView.adapter as? RelativesRecyclerAdapter)?.let {
            it.relationTypes = relationTypes
            it.notifyDataSetChanged()
        }
    }

    // Each success builds a fresh adapter with the relation types known at that moment, replacing
    // any previous one.
    override fun onRegisteredRelativeFetchSuccess(items: List<RelativeRequests.RelativeDetail>) {
        disablePullToRefresh(pullToRefresh)
        progressbar.visibility = View.GONE
        noItemView.visibility = View.GONE

        // With zero items, or while the activity is finishing, no adapter is set and the
        // empty-state view is shown. The recycler keeps whatever it displayed before.
        if (!activity.isFinishing && items.isNotEmpty()) {
            val adapter = RelativesRecyclerAdapter(
                activity,
                this,
                items,
                relationTypes
            )
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = adapter
            recyclerView.visibility = View.VISIBLE

        } else {
            noItemView.visibility = View.VISIBLE
        }
    }

    // Shows the empty-state view, but a non-empty request list arriving later still hides it
    // again.
    override fun onRegisteredRelativeFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        disablePullToRefresh(pullToRefresh)
        progressbar.visibility = View.GONE
        noItemView.visibility = View.VISIBLE
    }

    override fun onRelativeRequestFetchSuccess(items: List<RelativeRequests.RelativeDetail>) {
        disablePullToRefresh(pullToRefresh)
        // The relatives callback may already have shown the empty-state view. This hides it again
        // once a non-empty request list arrives, whichever call finished first.
        if (items.isNotEmpty() && noItemView.visibility == View.VISIBLE) {
            noItemView.visibility = View.GONE
        }
        // The count is the size of the list. For example, 3 pending requests replace "{{count}}"
        // with 3, written in the app's current language digits. With no pending requests, the view
        // is hidden.
        if (items.isNotEmpty()) {

            // Fill the pending count into the template text
            pendingRequestTV.findViewById<AppCompatTextView>(R.id.countTV).text = resources.getString(R.string.no_of_relatives_request_pending)
                .replace(
                    "{{count}}",
                    checkLanguageAndgetNumberText(activity, items.size.toString())
                )
            pendingRequestTV.visibility = View.VISIBLE
            // The listener is attached only when there is at least one pending request, so the row
            // opens the request list only in that case.
            pendingRequestTV.setOnClickListener {
                startNextActivity(activity, RequestListRelativesActivity::class.java)
            }
        } else pendingRequestTV.visibility = View.GONE
    }

    override fun onRelativeRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {

    }

    // Row clicks from the adapter are received here and do nothing.
    override fun onRelativeRequestClick(item: RelativeRequests.RelativeDetail) {
    }
}
