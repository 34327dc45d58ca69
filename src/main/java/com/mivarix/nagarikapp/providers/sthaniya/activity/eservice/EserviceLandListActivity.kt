/*
 * Shows the user's registered land records in a list, with a banner that counts pending land
 * registration requests. onCreate sets up the screen and calls getLands, which sends two requests
 * whose results come back through listener callbacks rather than return values. The
 * registered-land callbacks fill the RecyclerView or show the no-item view, and the
 * pending-request callback drives the banner and stops the pull-to-refresh. Both responses touch
 * the same no-item view, and either can arrive first. Pull-to-refresh reruns getLands. Most other
 * listener methods just forward to the interfaces' default bodies.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.eservice

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterLandDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListLandActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.EServiceLandRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity

/**
 * Implements three listener interfaces so it can be passed as the callback target to both
 * services. Only the land-related callbacks carry screen logic; the rest hand off to the interface
 * defaults.
 */
class EserviceLandListActivity: ParentAbstractActivity(), RegistrationRequestFetchListener, RegistrationRequestClickListener,
EServiceListener{
    /**
     * Reassigned on every getLands call, so it holds only the service from the latest load. As a
     * lateinit property, reading it before the first getLands in onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    /**
     * Same lifecycle as the field above: rebuilt on each load and first set inside onCreate.
     */
    lateinit var sthaniyaEService: SthaniyaEService

    /**
     * Forwards to EServiceListener's default body. This activity adds no handling of its own for
     * advertisement, business, house, floor, relative, rental or taxpayer results, and these
     * overrides follow the same pattern.
     */
    override fun onRegisteredAdvertisementFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        super<EServiceListener>.onRegisteredAdvertisementFetchFailure(activity, error)
    }

    /**
     * On failure the refresh spinner and the progress bar are stopped and the no-item view shown.
     */
    override fun onRegisteredLandFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        disablePullToRefresh(findViewById(R.id.pullToRefresh))
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = GONE
        // The no-item view is shown whatever the pending-request response did. The RecyclerView's
        // visibility is left as it was, so a list filled by an earlier load keeps its state.
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = VISIBLE
    }

    override fun onRegisteredAdvertisementFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>) {
        super<EServiceListener>.onRegisteredAdvertisementFetchSuccess(items)
    }

    override fun onRegisteredBusinessFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<EServiceListener>.onRegisteredBusinessFetchFailure(activity, error)
    }

    /**
     * Hides the progress bar and the no-item view first, then either shows a freshly built list or
     * re-shows the no-item view. It does not stop the pull-to-refresh spinner; only the failure
     * path and onLandRequestFetchSuccess call disablePullToRefresh.
     */
    override fun onRegisteredLandFetchSuccess(items: List<LandRequests.LandDetail>) {
        findViewById<SmoothProgressBar>(R.id.progressbar).visibility = GONE
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = GONE
        // The adapter is only built while the activity is not finishing, because a response can
        // arrive after the user has left. For example, 3 items on a live activity give a 3-row
        // list, while an empty list or a finishing activity falls to the else branch.
        if(!getActivity().isFinishing && items.isNotEmpty()) {
            // toList() gives the adapter its own list, separate from the list the callback
            // received. A refresh builds a new adapter that replaces the previous one, not one
            // that updates it.
            val adapter = EServiceLandRecyclerAdapter(
                getActivity(),
                this,
                items.toList()
            )
            // The layout manager is set again on every successful load. This step must stay before
            // the adapter is attached, so rows are laid out when they arrive.
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(getActivity())
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            findViewById<RecyclerView>(R.id.recyclerView).visibility = VISIBLE
        } else {
           // Reached both for an empty result and for a finishing activity, so the empty state
           // covers both cases.
           findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = VISIBLE
        }
    }

    override fun onRegisteredBusinessFetchSuccess(items: List<BusinessRequests.BusinessDetail>) {
        super<EServiceListener>.onRegisteredBusinessFetchSuccess(items)
    }

    override fun onRegisteredHouseFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<EServiceListener>.onRegisteredHouseFetchFailure(activity, error)
    }

    override fun onRegisteredHouseFetchSuccess(items: List<HouseRequests.HouseDetail>) {
        super<EServiceListener>.onRegisteredHouseFetchSuccess(items)
    }

    override fun onRegisteredHousefloorFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<EServiceListener>.onRegisteredHousefloorFetchFailure(activity, error)
    }

    override fun onRegisteredHousefloorFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>) {
        super<EServiceListener>.onRegisteredHousefloorFetchSuccess(items)
    }

    override fun onRegisteredRelativeFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<EServiceListener>.onRegisteredRelativeFetchFailure(activity, error)
    }

    override fun onRegisteredRelativeFetchSuccess(items: List<RelativeRequests.RelativeDetail>) {
        super<EServiceListener>.onRegisteredRelativeFetchSuccess(items)
    }

    override fun onRegisteredRentalDetailFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        super<EServiceListener>.onRegisteredRentalDetailFetchFailure(activity, error)
    }

    override fun onRegisteredRentalDetailFetchSuccess(items: List<RentalRequests.RentalDetail>) {
        super<EServiceListener>.onRegisteredRentalDetailFetchSuccess(items)
    }

    override fun onTaxPayerFetchByIdentitytDetailFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        super<EServiceListener>.onTaxPayerFetchByIdentitytDetailFailure(activity, error)
    }

    override fun onTaxPayerFetchByIdentitytDetailSuccess(detail: TaxPayerDetail) {
        super<EServiceListener>.onTaxPayerFetchByIdentitytDetailSuccess(detail)
    }

    override fun onTaxpayerbyCtznshipinEserviceFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        super<EServiceListener>.onTaxpayerbyCtznshipinEserviceFailure(activity, error)
    }

    override fun onTaxpayerbyIdentityDetailEserviceFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        super<EServiceListener>.onTaxpayerbyIdentityDetailEserviceFailure(activity, error)
    }

    override fun onTaxpayerinbyCtznshipEserviceSuccess(detail: TaxPayerDetail) {
        super<EServiceListener>.onTaxpayerinbyCtznshipEserviceSuccess(detail)
    }

    override fun onTaxpayerinbyIdentityDetailEserviceSuccess(detail: TaxPayerDetail) {
        super<EServiceListener>.onTaxpayerinbyIdentityDetailEserviceSuccess(detail)
    }

    override fun onTaxPayerRegistrationRequestFetchSuccess(item: TaxPayerIndividualRegistrationRequest) {
        // Forwards to RegistrationRequestFetchListener's default body, and the request-fetch and
        // request-click overrides below that call super do the same. Only the land request
        // callbacks are overridden with their own bodies.
        super<RegistrationRequestFetchListener>.onTaxPayerRegistrationRequestFetchSuccess(item)
    }


    override fun onAdvertisementRequestClick(item: AdvertisementRequests.AdvertisementDetail) {
        super<RegistrationRequestClickListener>.onAdvertisementRequestClick(item)
    }

    override fun onAdvertisementRequestFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        super<RegistrationRequestFetchListener>.onAdvertisementRequestFetchFailure(activity, error)
    }

    override fun onAdvertisementRequestFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>) {
        super<RegistrationRequestFetchListener>.onAdvertisementRequestFetchSuccess(items)
    }


    override fun onTaxPayerRegistrationRequestFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        super<RegistrationRequestFetchListener>.onTaxPayerRegistrationRequestFetchFailure(
            activity,
            error
        )
    }

    override fun onBusinessRequestClick(item: BusinessRequests.BusinessDetail) {
        super<RegistrationRequestClickListener>.onBusinessRequestClick(item)
    }

    override fun onBusinesssRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<RegistrationRequestFetchListener>.onBusinesssRequestFetchFailure(activity, error)
    }

    override fun onBusinessRequestFetchSuccess(items: List<BusinessRequests.BusinessDetail>) {
        super<RegistrationRequestFetchListener>.onBusinessRequestFetchSuccess(items)
    }

    override fun onHouseFloorRequestClick(item: HouseFloorRequests.HouseFloorDetail) {
        super<RegistrationRequestClickListener>.onHouseFloorRequestClick(item)
    }

    override fun onHouseFloorRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<RegistrationRequestFetchListener>.onHouseFloorRequestFetchFailure(activity, error)
    }

    override fun onHouseFloorRequestFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>) {
        super<RegistrationRequestFetchListener>.onHouseFloorRequestFetchSuccess(items)
    }

    override fun onHouseRequestClick(item: HouseRequests.HouseDetail) {
        super<RegistrationRequestClickListener>.onHouseRequestClick(item)
    }

    override fun onHouseRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<RegistrationRequestFetchListener>.onHouseRequestFetchFailure(activity, error)
    }

    override fun onHouseRequestFetchSuccess(items: List<HouseRequests.HouseDetail>) {
        super<RegistrationRequestFetchListener>.onHouseRequestFetchSuccess(items)
    }


    override fun onLandRequestClick(item: LandRequests.LandDetail) {

    }

    override fun onLandRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {

    }

    /**
     * Handles the pending land-request response. Besides updating the banner, it is the only
     * success path that stops the pull-to-refresh indicator.
     */
    override fun onLandRequestFetchSuccess(items: List<LandRequests.LandDetail>) {
        // Without this call a refresh whose pending-request response succeeds would leave the
        // spinner running, since the registered-list success path never stops it.
        disablePullToRefresh(findViewById(R.id.pullToRefresh))
        val noItemFoundCompoundView: NoItemFoundCompoundView =
            findViewById(R.id.noItemView)
        // The no-item view is hidden here only when there are pending requests, so an empty
        // registered list with none keeps its empty state whichever response arrives last.
        if(items.isNotEmpty() && noItemFoundCompoundView.getVisibility()==VISIBLE) {
            noItemFoundCompoundView.visibility = GONE
        }
        // When there are no pending requests, the banner is hidden.
        if (items.isNotEmpty()) {
            // fill the count into the original template so a refresh shows the new count
            findViewById<View>(R.id.pendingRequestTV)
                .findViewById<AppCompatTextView>(R.id.countTV)
                .text = resources.getString(R.string.no_of_land_request_pending)
                    .replace("{{count}}", checkLanguageAndgetNumberText(getActivity(), items.size.toString()))
            // The count text set just above comes from the string resource each time, not from the
            // TextView's current text. With 4 pending requests, "4" is passed through
            // checkLanguageAndgetNumberText and substituted for every "{{count}}" in that string.
            findViewById<View>(R.id.pendingRequestTV).visibility = VISIBLE
            // The click listener is set again on each successful response, replacing the previous
            // one. Tapping the banner opens the pending land-request list.
            findViewById<View>(R.id.pendingRequestTV).setOnClickListener {
                startNextActivity(getActivity(),RequestListLandActivity::class.java)

            }
        } else findViewById<View>(R.id.pendingRequestTV).visibility = GONE
    }

    override fun onRelativeRequestClick(item: RelativeRequests.RelativeDetail) {
        super<RegistrationRequestClickListener>.onRelativeRequestClick(item)
    }

    override fun onRelativeRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<RegistrationRequestFetchListener>.onRelativeRequestFetchFailure(activity, error)
    }

    override fun onRelativeRequestFetchSuccess(items: List<RelativeRequests.RelativeDetail>) {
        super<RegistrationRequestFetchListener>.onRelativeRequestFetchSuccess(items)
    }

    override fun onRentalRequestClick(item: RentalRequests.RentalDetail) {
        super<RegistrationRequestClickListener>.onRentalRequestClick(item)
    }

    override fun onRentalRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super<RegistrationRequestFetchListener>.onRentalRequestFetchFailure(activity, error)
    }

    override fun onRentalRequestFetchSuccess(items: List<RentalRequests.RentalDetail>) {
        super<RegistrationRequestFetchListener>.onRentalRequestFetchSuccess(items)
    }

    /**
     * Order matters here. The content view must be set before any findViewById call, and the views
     * are configured around getLands, whose results only arrive later through the callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_eservice_list)

            populateToolbar(
                this,
                findViewById<Toolbar>(R.id.toolbar), resources.getString(R.string.land_details)
            )
            // The count view starts with the raw template, placeholder included, until
            // onLandRequestFetchSuccess fills in a number. The cast throws ClassCastException if
            // the layout's countTV is not an AppCompatTextView.
            val pendingRequest = findViewById<View>(R.id.pendingRequestTV)
            (pendingRequest.findViewById<View>(R.id.countTV) as AppCompatTextView).text =
                getResources().getString(
                    R.string.no_of_land_request_pending
                )

            // Starts the first load. The list, the no-item view and the banner change only when
            // the callbacks fire, not when this call returns.
            getLands()

            // Opens the land registration screen. Returning from it does not reload the list here;
            // only a pull-to-refresh calls getLands again.
            findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setOnClickListener {
                startNextActivity(
                    getActivity(),
                    RegisterLandDetailsActivity::class.java
                )
            }

            // Each pull reruns the full load, which rebuilds both services and sends both requests
            // again.
            findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener()
            {
                getLands()

            }

        // The label is set after the click listener, on the same add button found by the same id.
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setLabel(resources.getString(
            R.string.register_land_detail))


    }

    /**
     * Builds new service objects on every call, each given this activity as its listener, then
     * sends both requests with the same fixed arguments every time. Because the fields are
     * overwritten, a load still in flight from an earlier call can still deliver its results to
     * the same callbacks.
     */
    private fun  getLands() {
        sthaniyaEService = SthaniyaEService(this, getActivity())
        sthaniyaRegistrationRequestsService =
            SthaniyaRegistrationRequestsService(this, getActivity());

        // The registered list is requested before the pending requests, but the responses can
        // finish in either order. That is why both success callbacks adjust the shared no-item
        // view.
        sthaniyaEService.getRegisteredLandList("")
        sthaniyaRegistrationRequestsService.getLandRequests("",false)
    }


}
