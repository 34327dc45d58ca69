/*
 * Shows the current tax payer's land-detail registration requests and lets the user reopen one for
 * editing. onCreate builds the requests service first, then lets
 * checkTaxPayerAndGetRespectiveRequests resolve a key and fetch land requests with it. Results are
 * expected through the listener callbacks this activity implements. onLandRequestFetchSuccess
 * fills the list or shows the empty view. A row tap opens a confirm dialog that sends the item as
 * JSON to RegisterLandDetailsActivity, and the add button opens that screen with no item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterLandDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest.LandRequestRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.CheckTaxPayerListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity

class RequestListLandActivity : ParentAbstractActivity(),
    CheckTaxPayerListener,
    RegistrationRequestFetchListener,
    RegistrationRequestClickListener {
    /**
     * Assigned in onCreate; every callback below uses it, so they must not run before onCreate.
     */
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_registration_requests)
        populateToolbar(this, findViewById(R.id.toolbar), resources.getString(R.string.land_detail_registration_request))
        // Created before the check call because the lambda passed to it uses this service.
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, activity)
        checkTaxPayerAndGetRespectiveRequests(this) { key ->
            sthaniyaRegistrationRequestsService.getLandRequests(key)
        }
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setOnClickListener {
            startNextActivity(activity, RegisterLandDetailsActivity::class.java)
        }
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setLabel(resources.getString(R.string.register_land_detail))
    }

    override fun onTaxPayerCheckSuccess(detail: TaxPayerIndividualRegistrationRequest) {

        // If data or taxPayerId is null, Kotlin's nullable toString() passes the text "null" as
        // the key.
        sthaniyaRegistrationRequestsService.getLandRequests(detail.data?.taxPayerId.toString())
    }

    override fun onLandRequestFetchSuccess(items: List<LandRequests.LandDetail>) {
        // Both the progress bar and the empty view are hidden first, so each branch below starts
        // from the same state.
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        // An empty list, or a finishing activity, takes the else branch and shows only the empty
        // view; the recycler's visibility is left as it was.
        if (!activity.isFinishing && items.isNotEmpty()) {
            val adapter = LandRequestRecyclerAdapter(this, items.toList())
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        } else {
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
        }
    }

    override fun onLandRequestClick(item: LandRequests.LandDetail) {
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.edit_text))
            .setMessage(resources.getString(R.string.edit_pending_regisration_request))
            .setPositiveButton(resources.getString(R.string.update_button_text)) { _, _ ->
                val intent = Intent(activity, RegisterLandDetailsActivity::class.java)
                // The receiving screen must read this same "intentString" key to parse the item
                // and prefill the form.
                intent.putExtra("intentString", Gson().toJson(item))
                startActivity(intent)
            }
            .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

}
