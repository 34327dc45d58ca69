/*
 * Shows the user's registered advertisement details as a list, with a label giving the number of
 * pending advertisement registration requests. onCreate sets up the toolbar, the label template
 * and the click handlers, then calls getAdvertisements. That method starts two independent fetches
 * whose results come back through the listener callbacks below. The registered-details callback
 * fills the recycler view or shows the empty view. The request callback puts the count into the
 * label and links it to the request list screen, and pull-to-refresh runs both fetches again.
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
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterAdvertisementDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListAdvertisementActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.AdvertisementRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity
import kotlinx.android.synthetic.main.activity_sthaniya_eservice_list.*

class EserviceAdvertisementListActivity : ParentAbstractActivity(), RegistrationRequestClickListener,
        RegistrationRequestFetchListener, EServiceListener {

    // Both services are rebuilt on every fetch, and each gets this activity as the callback target
    // for its results.
    lateinit var sthaniyaEService: SthaniyaEService
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_eservice_list)
        populateToolbar(toolbar, resources.getString(R.string.advertisement_details))
        // The label is set to the template text only here, and the "{{count}}" replacement later
        // works on whatever text the view shows at that moment.
        pendingRequestTV.findViewById<AppCompatTextView>(R.id.countTV).text = resources.getString(R.string.no_of_advertisement_request_pending)
        getAdvertisements()
        registerMoreButton.setOnClickListener {
            activity.startNextActivity(RegisterAdvertisementDetailsActivity::class.java)
        }
        pullToRefresh.setOnRefreshListener {
            getAdvertisements()
        }


        registerMoreButton.setLabel(resources.getString(R.string.register_advertisement_detail));

    }

    private fun getAdvertisements() {
        sthaniyaEService = SthaniyaEService(this, activity)
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, activity)
        sthaniyaEService.getRegisteredAdvertisementDetails()
        // This fetch is separate from the one above, so its callback may run before or after
        // onRegisteredAdvertisementFetchSuccess.
        sthaniyaRegistrationRequestsService.getAdvertiseRequests("",false)
    }


    override fun onRegisteredAdvertisementFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>) {
        // The refresh control is reset on both success and failure of the registered-details
        // fetch, but not by the request-list callbacks.
        pullToRefresh.disablePullToRefresh()
        progressbar.visibility = View.GONE
        noItemView.visibility = View.GONE
        // An empty list or a finishing activity shows noItemView instead of building an adapter.
        if (!activity.isFinishing && !items.isEmpty()) {
            val advertisementAdapter = AdvertisementRecyclerAdapter(activity, this, items.toList())
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = advertisementAdapter
            recyclerView.visibility = View.VISIBLE
        } else {
            noItemView.visibility = View.VISIBLE
        }
    }

    override fun onAdvertisementRequestFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>) {

        // The request result can arrive after an empty registered result has shown noItemView, and
        // in that case this step hides it again.
        if (noItemView.visibility == View.VISIBLE) {
            noItemView.visibility = View.GONE
        }

        if (!items.isEmpty()) {
            // With 3 pending items, "{{count}}" becomes the text that
            // checkLanguageAndgetNumberText returns for "3". With no items, the label stays hidden
            // and keeps its template text.
            pendingRequestTV.findViewById<AppCompatTextView>(R.id.countTV).text = pendingRequestTV.findViewById<AppCompatTextView>(R.id.countTV).text.toString().replace("{{count}}", checkLanguageAndgetNumberText(activity, (items.size.toString())))
            pendingRequestTV.visibility = View.VISIBLE

            pendingRequestTV.setOnClickListener {

                activity.startNextActivity(RequestListAdvertisementActivity::class.java)
            }
        }

    }

    // Only the refresh control is reset on failure, and the progress bar and empty view keep their
    // current visibility.
    override fun onRegisteredAdvertisementFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        pullToRefresh.disablePullToRefresh()
    }

    // A failed request-list fetch leaves the pending-count label as it was.
    override fun onAdvertisementRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {

    }

    override fun onAdvertisementRequestClick(item: AdvertisementRequests.AdvertisementDetail) {

    }
}
