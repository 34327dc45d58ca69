/*
 * Shows a taxpayer's house floors in two lists, pending floor requests and registered floors, and
 * turns a tapped floor into the input for a rental registration screen. onCreate creates two
 * web-service objects with this activity as their listener, then gives one loader for each list to
 * checkTaxPayerAndGetRespectiveDetailsAndRequests. The services answer through the listener
 * overrides, and only the two house floor success callbacks bind data, each into its own
 * RecyclerView with a HouseFloorRecyclerAdapter. A floor click opens a confirmation dialog and, on
 * proceed, starts RegisterRentalDetailActivity with the floor as JSON. The texts for the toolbar
 * and the dialog come from string extras of the starting intent.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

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
import com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest.HouseFloorRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveDetailsAndRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.populateToolbar

/**
 * Lists a taxpayer's requested and registered house floors so that one can be picked as the floor
 * for a rental registration. It implements all three listener interfaces because the request and
 * e-service classes report back through them.
 */
class HouseFloorListForRentalRegistrationActivity : ParentAbstractActivity(), RegistrationRequestFetchListener,
    RegistrationRequestClickListener, EServiceListener {
    /**
     * Both services are assigned in onCreate. Because they are lateinit, reading either before
     * onCreate has run throws UninitializedPropertyAccessException. The loader lambdas in onCreate
     * read these fields when they are invoked, not when they are built.
     */
    lateinit var sthaniyaEservice: SthaniyaEService
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    /**
     * This and the overrides below only forward to the interface defaults, so behaviour is the
     * same as not overriding them. Only the house floor callbacks and the floor click are handled here.
     */
    override fun onAdvertisementRequestClick(item: AdvertisementRequests.AdvertisementDetail) {
        super.onAdvertisementRequestClick(item)
    }

    override fun onAdvertisementRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onAdvertisementRequestFetchFailure(activity, error)
    }

    override fun onAdvertisementRequestFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>) {
        super.onAdvertisementRequestFetchSuccess(items)
    }

    override fun onBusinessRequestClick(item: BusinessRequests.BusinessDetail) {
        super.onBusinessRequestClick(item)
    }

    override fun onBusinessRequestFetchSuccess(items: List<BusinessRequests.BusinessDetail>) {
        super.onBusinessRequestFetchSuccess(items)
    }

    override fun onBusinesssRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onBusinesssRequestFetchFailure(activity, error)
    }

    /**
     * This class does not handle a failed floor request itself. The progress bar and the empty
     * view are only changed by onHouseFloorRequestFetchSuccess, so any change to them on failure
     * depends on the interface default.
     */
    override fun onHouseFloorRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onHouseFloorRequestFetchFailure(activity, error)
    }

    override fun onHouseRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onHouseRequestFetchFailure(activity, error)
    }

    override fun onLandRequestClick(item: LandRequests.LandDetail) {
        super.onLandRequestClick(item)
    }

    override fun onLandRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onLandRequestFetchFailure(activity, error)
    }

    override fun onLandRequestFetchSuccess(items: List<LandRequests.LandDetail>) {
        super.onLandRequestFetchSuccess(items)
    }

    override fun onRegisteredAdvertisementFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRegisteredAdvertisementFetchFailure(activity, error)
    }

    override fun onRegisteredAdvertisementFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>) {
        super.onRegisteredAdvertisementFetchSuccess(items)
    }

    override fun onRegisteredBusinessFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRegisteredBusinessFetchFailure(activity, error)
    }

    override fun onRegisteredBusinessFetchSuccess(items: List<BusinessRequests.BusinessDetail>) {
        super.onRegisteredBusinessFetchSuccess(items)
    }

    override fun onRegisteredHouseFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRegisteredHouseFetchFailure(activity, error)
    }

    /**
     * A failed registered-floor fetch is also left to the default. In that case
     * registeredLandListRV is never bound or made visible by this class.
     */
    override fun onRegisteredHousefloorFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRegisteredHousefloorFetchFailure(activity, error)
    }

    override fun onRegisteredLandFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRegisteredLandFetchFailure(activity, error)
    }

    override fun onRegisteredLandFetchSuccess(items: List<LandRequests.LandDetail>) {
        super.onRegisteredLandFetchSuccess(items)
    }

    override fun onRegisteredRelativeFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRegisteredRelativeFetchFailure(activity, error)
    }

    override fun onRegisteredRelativeFetchSuccess(items: List<RelativeRequests.RelativeDetail>) {
        super.onRegisteredRelativeFetchSuccess(items)
    }

    override fun onRegisteredRentalDetailFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRegisteredRentalDetailFetchFailure(activity, error)
    }

    override fun onRegisteredRentalDetailFetchSuccess(items: List<RentalRequests.RentalDetail>) {
        super.onRegisteredRentalDetailFetchSuccess(items)
    }

    override fun onRelativeRequestClick(item: RelativeRequests.RelativeDetail) {
        super.onRelativeRequestClick(item)
    }

    override fun onRelativeRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRelativeRequestFetchFailure(activity, error)
    }

    override fun onRelativeRequestFetchSuccess(items: List<RelativeRequests.RelativeDetail>) {
        super.onRelativeRequestFetchSuccess(items)
    }

    override fun onRentalRequestClick(item: RentalRequests.RentalDetail) {
        super.onRentalRequestClick(item)
    }

    override fun onRentalRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onRentalRequestFetchFailure(activity, error)
    }

    override fun onRentalRequestFetchSuccess(items: List<RentalRequests.RentalDetail>) {
        super.onRentalRequestFetchSuccess(items)
    }

    override fun onTaxPayerFetchByIdentitytDetailFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onTaxPayerFetchByIdentitytDetailFailure(activity, error)
    }

    /**
     * The taxpayer detail that arrives here is not stored by this class; only the default body
     * runs.
     */
    override fun onTaxPayerFetchByIdentitytDetailSuccess(detail: TaxPayerDetail) {
        super.onTaxPayerFetchByIdentitytDetailSuccess(detail)
    }

    override fun onTaxPayerRegistrationRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onTaxPayerRegistrationRequestFetchFailure(activity, error)
    }

    override fun onTaxPayerRegistrationRequestFetchSuccess(item: TaxPayerIndividualRegistrationRequest) {
        super.onTaxPayerRegistrationRequestFetchSuccess(item)
    }

    override fun onTaxpayerbyCtznshipinEserviceFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onTaxpayerbyCtznshipinEserviceFailure(activity, error)
    }

    override fun onTaxpayerbyIdentityDetailEserviceFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onTaxpayerbyIdentityDetailEserviceFailure(activity, error)
    }

    override fun onTaxpayerinbyCtznshipEserviceSuccess(detail: TaxPayerDetail) {
        super.onTaxpayerinbyCtznshipEserviceSuccess(detail)
    }

    override fun onTaxpayerinbyIdentityDetailEserviceSuccess(detail: TaxPayerDetail) {
        super.onTaxpayerinbyIdentityDetailEserviceSuccess(detail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The parent onCreate runs before anything else, as Android requires for an
        // AppCompatActivity subclass.
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById call. Every id used here (toolbar,
        // progressbar, noItemView, requestedLandListRV, registeredLandListRV) has to exist in this
        // layout, or the calls made on the missing view throw NullPointerException.
        setContentView(R.layout.activity_sthaniya_land_list_for_house_registrations)
        // getStringExtra returns null when the starter did not put "toolbar_title_text", and that
        // null is passed to populateToolbar as it is.
        populateToolbar(this, findViewById<Toolbar>(R.id.toolbar), intent.getStringExtra("toolbar_title_text"))

        // Both services take this activity as their listener, which is why the class implements
        // the listener interfaces. They must exist before the call below, because its consumers
        // call them.
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, getActivity())
        sthaniyaEservice = SthaniyaEService(this, getActivity())
        // The first consumer loads pending floor requests and the second loads registered floors.
        // Which of them runs, and with what argument, is decided inside
        // checkTaxPayerAndGetRespectiveDetailsAndRequests.
        checkTaxPayerAndGetRespectiveDetailsAndRequests(getActivity(), Consumer { sthaniyaRegistrationRequestsService.getHouseFloorRequests(it) },
            Consumer { sthaniyaEservice.getRegisteredHouseFloor(it) })
    }

    override fun onHouseFloorRequestFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>) {
        // The progress bar and the empty view are hidden only here, not in the registered-floor
        // callback. So the spinner stays until the request list answers, whatever order the two
        // calls return in.
        findViewById<SmoothProgressBar>(R.id.progressbar).setVisibility(View.GONE)
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).setVisibility(View.GONE)
        // Binding happens only while the activity is not finishing and the list has entries. For
        // example, a response with zero floors still hides the spinner and the empty view above,
        // but leaves requestedLandListRV unbound and not made visible by this method.
        if (getActivity().isFinishing.not() && items.isNotEmpty()) {
            // toList gives the adapter a new list, so later changes to the caller's list do not
            // reach it. The activity is passed in both leading arguments, since it is both a
            // Context and a RegistrationRequestClickListener.
            val adapter = HouseFloorRecyclerAdapter(this, this, items.toList())
            // Each findViewById call repeats the lookup. The layout manager is set before the
            // adapter so the RecyclerView can lay out rows as soon as it has data.
            findViewById<RecyclerView>(R.id.requestedLandListRV).setLayoutManager(LinearLayoutManager(getActivity()))
            findViewById<RecyclerView>(R.id.requestedLandListRV).setAdapter(adapter)
            // The list becomes visible only in this branch, so an empty or late response never
            // shows it from here.
            findViewById<RecyclerView>(R.id.requestedLandListRV).setVisibility(View.VISIBLE)
        }
    }

    override fun onRegisteredHousefloorFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>) {
        // Registered floors go into a second list, shown only when the result is non-empty. This
        // callback leaves the progress bar and the empty view untouched.
        if (getActivity().isFinishing.not() && items.isNotEmpty()) {
            // Each response builds a fresh adapter. A second call therefore replaces the earlier
            // registered list rather than appending to it, and the same holds for the request list
            // above.
            val adapter = HouseFloorRecyclerAdapter(this, this, items.toList())
            findViewById<RecyclerView>(R.id.registeredLandListRV).setLayoutManager(LinearLayoutManager(getActivity()))
            findViewById<RecyclerView>(R.id.registeredLandListRV).setAdapter(adapter)
            findViewById<RecyclerView>(R.id.registeredLandListRV).setVisibility(View.VISIBLE)
        }
    }

    /**
     * A confirmation comes first. Its message is read from the "confirmation_text_in_registration"
     * extra and is null if the starter did not supply it. Proceed opens the rental detail screen,
     * while Cancel only dismisses the dialog and leaves both lists as they are.
     */
    override fun onHouseFloorRequestClick(item: HouseFloorRequests.HouseFloorDetail) {
        AlertDialog.Builder(getActivity())
            .setTitle(this.getResources().getString(R.string.confirmation))
            .setMessage(intent.getStringExtra("confirmation_text_in_registration"))
            .setPositiveButton(this.getResources().getString(R.string.proceed_button_text)) { dialog, which ->
                val intent = Intent(getActivity(), RegisterRentalDetailActivity::class.java)
                // The clicked HouseFloorDetail is passed as Gson JSON under the key
                // "housefloor_detail". Whatever reads that key has to parse it back into the same
                // shape.
                intent.putExtra("housefloor_detail", Gson().toJson(item))
                // This activity is not finished here, so going back from the rental detail screen
                // returns to these lists. The local intent shadows the activity's intent property,
                // which the dialog already read for its message before this lambda runs.
                startActivity(intent)
            }.setNegativeButton(this.getResources().getString(R.string.mdtp_cancel)) { dialog, which ->
                dialog.dismiss()
            }.show();
    }
}
