/*
 * Shows two lists for one taxpayer, house requests and registered houses, each filled by its own
 * fetch callback. onCreate builds both web services and hands the helper two lambdas, one fetching
 * requests and one fetching registered houses. The services report back through the listener
 * methods this activity implements. Tapping a request opens a confirmation dialog that forwards
 * the chosen house as JSON to the next registration screen, which is picked from the "fromWhere"
 * extra.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListRentalDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.HouseRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveDetailsAndRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.populateToolbar

import com.google.gson.Gson

/**
 * This screen lists house requests and registered houses in two separate lists.
 */
class HouseListForFloorRegistrationActivity : ParentAbstractActivity(),
        RegistrationRequestFetchListener,
        RegistrationRequestClickListener,
        EServiceListener {

    /**
     * Set in onCreate before the fetch helper runs, and read only inside the lambdas passed to it.
     */
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    /**
     * Same life cycle as the request service; this one fetches registered houses.
     */
    lateinit var sthaniyaEservice : SthaniyaEService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_land_list_for_house_registrations)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        populateToolbar(this, toolbar, intent.getStringExtra("toolbar_title_text"))
        // Both services receive this activity, which lets them call back into the listener methods
        // below.
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, activity)
        sthaniyaEservice = SthaniyaEService(this, activity)

        // The helper decides whether and with what argument each lambda runs; the first fills the
        // request list and the second fills the registered list.
        activity.checkTaxPayerAndGetRespectiveDetailsAndRequests({
            sthaniyaRegistrationRequestsService.getHouseRequests(it)}, {
            sthaniyaEservice.getRegisteredHouse(it)})
    }

    /**
     * Callback for the request fetch, and the only one that hides the progress bar and empty-state
     * view.
     */
    override fun onHouseRequestFetchSuccess(items: List<HouseRequests.HouseDetail>) {
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = View.GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        // A result that arrives after the screen began closing is dropped, so no views are touched
        // on a finishing activity.
        if (!activity.isFinishing) {
            if (items.isNotEmpty()) {
                // Only a non-empty list gets an adapter and is made visible; an empty one leaves
                // the list as the layout set it.
                val houseFloorRecyclerAdapter = HouseRecyclerAdapter(this, items.toList())
                findViewById<RecyclerView>(R.id.requestedLandListRV).layoutManager = LinearLayoutManager(activity)
                findViewById<RecyclerView>(R.id.requestedLandListRV).adapter = houseFloorRecyclerAdapter
                findViewById<RecyclerView>(R.id.requestedLandListRV).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Callback for the registered-house fetch, with the same finishing and emptiness checks, but
     * it leaves the progress bar and empty-state view untouched.
     */
    override fun onRegisteredHouseFetchSuccess(items: List<HouseRequests.HouseDetail>) {
        if (!activity.isFinishing) {
            if (items.isNotEmpty()) {
                val houseFloorRecyclerAdapter = HouseRecyclerAdapter(this, items.toList())
                findViewById<RecyclerView>(R.id.registeredLandListRV).layoutManager = LinearLayoutManager(activity)
                findViewById<RecyclerView>(R.id.registeredLandListRV).adapter = houseFloorRecyclerAdapter
                findViewById<RecyclerView>(R.id.registeredLandListRV).visibility = View.VISIBLE
            }
        }
    }

    /**
     * No screen opens until the user confirms; the dialog message comes from the
     * "confirmation_text_in_registration" extra.
     */
    override fun onHouseRequestClick(item: HouseRequests.HouseDetail) {
        AlertDialog.Builder(activity).apply {
            setTitle((resources.getString(R.string.confirmation)))
            setMessage(intent.getStringExtra("confirmation_text_in_registration"))
            setPositiveButton(resources.getString(R.string.proceed_button_text)) { dialog, _ ->
                var nextIntent = Intent(activity, RegisterHouseFloorDetailActivity::class.java)
                // The rental form opens only when "fromWhere" equals the rental request-list
                // screen's simple class name. A missing extra compares as false, so the floor form
                // opens.
                if(intent.getStringExtra("fromWhere").equals(RequestListRentalDetailActivity::class.java.simpleName)) {
                    nextIntent = Intent(activity, RegisterRentalDetailActivity::class.java)
                }
                // The next screen receives the whole house detail as a Gson JSON string under
                // "house_detail" and must parse the same model shape.
                nextIntent.putExtra("house_detail", Gson().toJson(item))
                startActivity(nextIntent)
            }
            // Cancel only closes the dialog and starts nothing.
            setNegativeButton(resources.getString(R.string.mdtp_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }
}
