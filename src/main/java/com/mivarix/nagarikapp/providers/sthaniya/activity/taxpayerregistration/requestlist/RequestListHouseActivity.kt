/*
 * Lists the house-detail registration requests on record for a tax payer and lets the user edit
 * one or start a new one. onCreate builds the request service and passes this activity, as
 * listener, together with the service's getHouseRequests to checkTaxPayerAndGetRespectiveRequests.
 * The results come back through the listener methods here: onTaxPayerCheckSuccess fetches the
 * house requests, and onHouseRequestFetchSuccess shows either the list or the empty view. The add
 * button opens the land list, and an OK result from that screen runs the same check-and-fetch
 * again.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist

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
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.LandListForHouseRegistrationActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterHouseDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest.RequestListHouseRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.CheckTaxPayerListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.REQUEST_CODE_STHANIYA_REQUEST
import com.mivarix.nagarikapp.utility.populateToolbar

class RequestListHouseActivity : ParentAbstractActivity(), CheckTaxPayerListener,
    RegistrationRequestFetchListener, RegistrationRequestClickListener,
    EServiceListener {
    
    override fun onTaxPayerCheckSuccess(detail: TaxPayerIndividualRegistrationRequest) {
        // A null data or taxPayerId becomes the text "null" here, and that text is still sent as
        // the id for the house-request fetch.
        this@RequestListHouseActivity.sthaniyaRegistrationRequestsService.getHouseRequests(detail.data?.taxPayerId.toString())
    }
    
    /**
     * Assigned only in onCreate. onTaxPayerCheckSuccess and onActivityResult both read it, so
     * neither may run before onCreate, or the lateinit access throws.
     */
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_registration_requests)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        populateToolbar(this, toolbar, resources.getString(R.string.house_detail_registration_request))
        
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, activity = getActivity())
        // A function reference is passed rather than a direct call, so the helper itself decides
        // when to fetch house requests. onActivityResult repeats this exact call to reload the
        // list.
        checkTaxPayerAndGetRespectiveRequests(this, sthaniyaRegistrationRequestsService::getHouseRequests)
        
        var sthaniyaBottomRightAddButton = findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton)
        sthaniyaBottomRightAddButton.setOnClickListener(View.OnClickListener {
            val intent = Intent(getActivity(), LandListForHouseRegistrationActivity::class.java)
            // Inside this lambda, this is still the activity, so the extra holds the simple class
            // name RequestListHouseActivity.
            intent.putExtra("fromWhere", this::class.simpleName)
            intent.putExtra("toolbar_title_text", resources.getString(R.string.register_house_detai))
            intent.putExtra("confirmation_text_in_registration", resources.getString(R.string.add_house_on_this_land))
            // This screen is started with REQUEST_CODE_STHANIYA_REQUEST, the code onActivityResult
            // reloads for.
            startActivityForResult(intent, REQUEST_CODE_STHANIYA_REQUEST)
        })
        
        sthaniyaBottomRightAddButton.setLabel(resources.getString(R.string.register_house_detai))
    }
    
    override fun onHouseRequestFetchSuccess(items: List<HouseRequests.HouseDetail>) {
        
        // Both the progress bar and the empty view are hidden first, so a repeated fetch starts
        // from a neutral state.
        val progressbar = findViewById<SmoothProgressBar>(R.id.progressbar)
        progressbar.visibility = View.GONE
        var noItemFoundCompoundView = findViewById<NoItemFoundCompoundView>(R.id.noItemView)
        noItemFoundCompoundView.visibility = View.GONE
        
        // If the activity is finishing, or the list is empty, only the empty view is shown and no
        // adapter is built. For example, zero items leaves the recycler view untouched.
        if (getActivity().isFinishing || items.isEmpty()) {
            noItemFoundCompoundView.visibility = View.VISIBLE
        } else {
            // The adapter receives a new mutable copy of items, so later changes to the adapter's
            // list do not touch the caller's list.
            val houseRequests =
                RequestListHouseRecyclerAdapter(
                    this,
                    items.toMutableList()
                )
            
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            // A new layout manager and adapter are set on every successful fetch, so a reload
            // replaces the previous rows instead of adding to them.
            recyclerView.layoutManager = LinearLayoutManager(getActivity())
            recyclerView.adapter = houseRequests;
            recyclerView.visibility = View.VISIBLE
            
        }
        
    }
    
    override fun onHouseRequestClick(item: HouseRequests.HouseDetail) {
        AlertDialog.Builder(getActivity())
            .setTitle(resources.getString(R.string.edit_text))
            .setMessage(resources.getString(R.string.edit_pending_regisration_request))
            .setPositiveButton(resources.getString(R.string.update_button_text), { dialog, whichButton ->
                val intent = Intent(getActivity(), RegisterHouseDetailActivity::class.java)
                // The tapped row is sent as Gson JSON under "intentString". The form is started
                // without a result code, so coming back from an edit does not reload this list.
                intent.putExtra("intentString", Gson().toJson(item))
                startActivity(intent)
            })
            .setNegativeButton(resources.getString(R.string.cancel_placeholder), { dialog, whichButton ->
                dialog.dismiss()
            }).show()
        
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass. A cancelled result, or a result for any other request code,
        // leaves the shown list unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_STHANIYA_REQUEST) {
            checkTaxPayerAndGetRespectiveRequests(this, sthaniyaRegistrationRequestsService::getHouseRequests)
        }
    }
}
