/*
 * Lists the user's advertisement registration requests and lets them open one for editing or start
 * a new registration. onCreate builds the request service and calls
 * checkTaxPayerAndGetRespectiveRequests, passing a lambda that fetches advertisement requests for
 * a taxpayer id. The activity also implements the listener interfaces, so results come back
 * through onTaxPayerCheckSuccess and onAdvertisementRequestFetchSuccess. The fetch callback swaps
 * the progress bar for either the list or an empty-state view. Tapping a row raises a confirmation
 * dialog whose update button opens the registration screen with that item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterAdvertisementDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.AdvertisementRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.CheckTaxPayerListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity

class RequestListAdvertisementActivity : ParentAbstractActivity(), CheckTaxPayerListener,
    RegistrationRequestFetchListener, RegistrationRequestClickListener {

    /**
     * Assigned in onCreate before any request is made, so the callbacks and the lambda can use it;
     * reading it before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_registration_requests)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        populateToolbar(toolbar, resources.getString(R.string.advertisement_registration_request))

        // The service receives this activity, which implements RegistrationRequestFetchListener,
        // so fetch results arrive in the override below.
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, getActivity())
        checkTaxPayerAndGetRespectiveRequests(this) { taxPayerId: String -> sthaniyaRegistrationRequestsService.getAdvertiseRequests(taxPayerId) }

        val registerMoreButton: SthaniyaBottomRightAddButton = findViewById(R.id.registerMoreButton)
        registerMoreButton.setOnClickListener { getActivity().startNextActivity(RegisterAdvertisementDetailsActivity::class.java) }
        registerMoreButton.setLabel(resources.getString(R.string.register_advertisement_detail))
    }


    override fun onAdvertisementRequestFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>) {
        // The progress bar is hidden on every result, whether or not any items came back.
        val progressBar: SmoothProgressBar = findViewById(R.id.progressbar)
        progressBar.visibility = View.GONE
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        // The list starts hidden and becomes visible only in the success branch below, so it never
        // shows alongside the empty-state view.
        recyclerView.visibility = View.GONE
        // Both conditions must hold, for example three items on a live activity; an empty list or
        // a finishing activity shows the empty-state view instead.
        if (getActivity().isFinishing.not() and items.isNotEmpty()) {
            val advertisementAdapter = AdvertisementRecyclerAdapter(getActivity(), this, items)
            recyclerView.layoutManager = LinearLayoutManager(getActivity())
            recyclerView.adapter = advertisementAdapter
            recyclerView.visibility = View.VISIBLE
        } else
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
    }


    override fun onTaxPayerCheckSuccess(detail: TaxPayerIndividualRegistrationRequest) {
        // If data or taxPayerId is null, Kotlin's nullable toString passes the literal text "null"
        // as the id.
        sthaniyaRegistrationRequestsService.getAdvertiseRequests(detail.data?.taxPayerId.toString())
    }

    /**
     * Shown for each tapped row; nothing is opened unless the user confirms with the update
     * button.
     */
    override fun onAdvertisementRequestClick(item: AdvertisementRequests.AdvertisementDetail) {
        val dialog = AlertDialog.Builder(getActivity())
        dialog.setTitle(resources.getString(R.string.edit_text))
        dialog.setMessage(resources.getString(R.string.edit_pending_regisration_request))

        dialog.setPositiveButton(resources.getString(R.string.update_button_text)) { _: DialogInterface, _: Int ->
            val intent = Intent(getActivity(), RegisterAdvertisementDetailsActivity::class.java)
            // The selected request is serialized with Gson and passed under the extra key
            // intentString, unlike the add button, which starts the same screen with no extras.
            intent.putExtra("intentString", Gson().toJson(item))
            startActivity(intent)
        }

        // Cancel only closes the dialog and leaves the list untouched.
        dialog.setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
        }
        dialog.show()
    }

}
