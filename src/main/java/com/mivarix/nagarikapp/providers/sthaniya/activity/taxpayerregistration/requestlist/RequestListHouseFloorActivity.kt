/*
 * Shows the signed-in tax payer's pending house floor registration requests and lets the user add
 * or edit them. onCreate builds the toolbar, creates the registration request service and starts a
 * tax payer check whose callback asks the service for house floor requests by tax payer id. The
 * fetched list arrives in onHouseFloorRequestFetchSuccess, which swaps the progress bar for either
 * the list or an empty view. Tapping an item opens a confirm dialog that leads to the edit screen,
 * and the add button opens the house picker.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.HouseListForFloorRegistrationActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterHouseFloorDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest.HouseFloorRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.CheckTaxPayerListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.populateToolbar

/**
 * Implements the tax payer check, fetch and click listener interfaces, so the rendering and click
 * handling below run as callbacks rather than being called directly here.
 */
class RequestListHouseFloorActivity : ParentAbstractActivity(), CheckTaxPayerListener, RegistrationRequestFetchListener, RegistrationRequestClickListener {

    /**
     * Assigned in onCreate before the check starts, and both fetch paths read it, so it must not
     * be used before onCreate runs.
     */
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_registration_requests)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        this.populateToolbar(toolbar,resources.getString(R.string.house_floor_detail_registration_request))

        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, this.getActivity())
        // The lambda gets a tax payer id from the helper and fetches that payer's house floor
        // requests, which are then rendered by onHouseFloorRequestFetchSuccess.
        checkTaxPayerAndGetRespectiveRequests(this,{taxPayerId->
            sthaniyaRegistrationRequestsService.getHouseFloorRequests(taxPayerId)
        })

        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setOnClickListener({
            val intent = Intent(getActivity(), HouseListForFloorRegistrationActivity::class.java)
            // Passes this activity's simple class name, here "RequestListHouseFloorActivity", so
            // the next screen can tell which list opened it.
            intent.putExtra("fromWhere", this::class.simpleName)
            intent.putExtra("confirmation_text_in_registration",resources.getString(R.string.add_floor_on_this_house))
            intent.putExtra("toolbar_title_text",resources.getString(R.string.register_house_floor_details))
            startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
        })
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setLabel(resources.getString(R.string.register_house_floor_detai))
    }

    /**
     * Reads the id from the check result's data and starts the same house floor fetch that the
     * onCreate lambda starts.
     */
    override fun onTaxPayerCheckSuccess(detail: TaxPayerIndividualRegistrationRequest) {
        val taxPayerId = detail.data?.taxPayerId
        sthaniyaRegistrationRequestsService.getHouseFloorRequests(taxPayerId.toString())
    }

    /**
     * Hides the progress bar and empty view first, then shows exactly one of the list or the empty
     * view. For example, an empty list or a finishing activity leaves the recycler view unchanged
     * and shows the empty view.
     */
    override fun onHouseFloorRequestFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>) {
        var progressBar = findViewById<SmoothProgressBar>(R.id.progressbar)
        progressBar.visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        if (!this.getActivity().isFinishing && items.isNotEmpty()) {
            // toList copies the items, so the adapter holds its own list rather than the caller's.
            val adapter = HouseFloorRecyclerAdapter(this.getActivity(), this, items.toList())
            // A new layout manager and adapter are set on every successful fetch, replacing any
            // earlier ones.
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this.getActivity())
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        } else {
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
        }
    }


    /**
     * Asks for confirmation before editing a pending request. The positive button opens the detail
     * registration screen, and the negative button only dismisses the dialog.
     */
    override fun onHouseFloorRequestClick(item: HouseFloorRequests.HouseFloorDetail) {
        AlertDialog.Builder(this.getActivity())
            .setTitle(resources.getString(R.string.edit_text))
            .setMessage(resources.getString(R.string.edit_pending_regisration_request))
            .setPositiveButton(resources.getString(R.string.update_button_text)) { dialogInterface, _ ->
                val intent = Intent(this.getActivity(), RegisterHouseFloorDetailActivity::class.java)
                // Gson serializes the whole item to a JSON string under "intentString", so the
                // edit screen must read that key and parse the same shape.
                intent.putExtra("intentString",Gson().toJson(item))
                this.startActivity(intent)
            }
            .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }
}
