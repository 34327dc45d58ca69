/*
 * Lists the current user's business registration requests and lets them start a new registration
 * or edit an existing one. onCreate builds the request service first, passing the activity as
 * `this`, and only then starts the taxpayer check, because both the Consumer callback and
 * onTaxPayerCheckSuccess use that service. Each route asks the service for business requests by
 * taxpayer id. The fetched list comes back through onBusinessRequestFetchSuccess, which shows
 * either the list or the empty view. Tapping a row goes through a confirmation dialog before the
 * selected request is sent to the registration form as JSON.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterBusinessDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.BusinessRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.CheckTaxPayerListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity

class
RequestListBusinessActivity : ParentAbstractActivity(), RegistrationRequestFetchListener,
    CheckTaxPayerListener, RegistrationRequestClickListener {

    // Set in onCreate. A fetch callback that ran before this assignment would throw
    // UninitializedPropertyAccessException, which is why the assignment comes before the taxpayer
    // check.
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_registration_requests)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        populateToolbar(this, toolbar, resources.getString(R.string.business_registration_request))
        sthaniyaRegistrationRequestsService =
            SthaniyaRegistrationRequestsService(
                this,
                activity
            )
        // Whatever id the check passes to the Consumer is used as-is to fetch that taxpayer's
        // business requests.
        checkTaxPayerAndGetRespectiveRequests(this, Consumer {
            sthaniyaRegistrationRequestsService.getBusinessRequests(it)
        })
        // Opens the registration form with no extras, so it starts blank rather than editing an
        // existing request.
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setOnClickListener {
            activity.startNextActivity(RegisterBusinessDetailsActivity::class.java)
        }
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setLabel(
            resources.getString(R.string.register_business_detail))
    }

    override fun onBusinessRequestFetchSuccess(item: List<BusinessRequests.BusinessDetail>) {
        // Both indicators are hidden first, and then exactly one of the list or the empty view is
        // made visible.
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        // The list is shown only if the activity is still alive and has items. An empty list, or a
        // finishing activity, shows the empty view instead, and the RecyclerView stays as it was.
        if (!activity.isFinishing && item.isNotEmpty()) {
            val adapter = BusinessRecyclerAdapter(
                activity,
                this,
                item.toList()
            )
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(activity)
            findViewById<RecyclerView>(R.id.recyclerView).adapter =
                adapter
            findViewById<RecyclerView>(R.id.recyclerView).visibility =
                View.VISIBLE
        } else {
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility =
                View.VISIBLE
        }
    }

    override fun onTaxPayerCheckSuccess(detail: TaxPayerIndividualRegistrationRequest) {
        // A safe call, so if data or taxPayerId is null, toString() yields the text "null" rather
        // than throwing.
        sthaniyaRegistrationRequestsService.getBusinessRequests( detail.data?.taxPayerId.toString())
    }

    // Row taps from BusinessRecyclerAdapter arrive here with the tapped request.
    override fun onBusinessRequestClick(item: BusinessRequests.BusinessDetail) {
        androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.edit_text))
            .setMessage(resources.getString(R.string.edit_pending_regisration_request))
            .setPositiveButton(resources.getString(R.string.update_button_text)) { _, _ ->
                val intent = Intent(
                    activity,
                    RegisterBusinessDetailsActivity::class.java
                )
                // The whole request is serialized with Gson under the "intentString" key, so
                // RegisterBusinessDetailsActivity can open prefilled for editing.
                intent.putExtra("intentString",Gson().toJson(item))
                startActivity(intent)
            }
            .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
}
