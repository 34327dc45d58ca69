/*
 * Shows a screen with a three-column grid of shortcuts, the user's name and mobile number, and a
 * status panel that depends on whether a tax payer record is found. onCreateView builds the grid
 * and then starts a lookup chain that moves through the listener callbacks below. A stored
 * CITIZENSHIP value starts an identity lookup; without one, the citizenship service is validated
 * first. A failed lookup hands off to the next one, ending with the registration request fetch.
 * Some success paths fill the name and ask for statistics, which the adapter then shows. Every
 * callback writes into mView, so all of them rely on onCreateView having run.
 */
package com.mivarix.nagarikapp.providers.sthaniya.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.RecyclerViewClickListener
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.model.DashboardItem
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.providers.sthaniya.SthaniyaMyDetailsDashBoardRecyclerViewAdapter
import com.mivarix.nagarikapp.providers.sthaniya.activity.AddAsTaxPayerInfoActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceAdvertisementListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceBusinessListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceHouseFloorListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceHouseListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceLandListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceRelativesListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceRentalListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.TaxListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris.MySifarisListActivity
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerStatistics
import com.mivarix.nagarikapp.providers.sthaniya.util.sthaniyaNameAsPerLanguage
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.GridSpacingItemDecoration
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.utility.getApplicationContext
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.isTaxPayerRegistered
import com.mivarix.nagarikapp.utility.isTaxPayerRegistrationPending
import com.mivarix.nagarikapp.utility.restartApp
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.webservices.ProfileFetchService
import com.mivarix.nagarikapp.webservices.ServiceValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.ProfileFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator

/**
 * The fragment passes itself as the listener to every service it starts, so each step of the chain
 * returns here through one of the overridden callbacks.
 */
class MyDetailsFragment : Fragment(), RecyclerViewClickListener, ServiceValidator, EServiceListener,
    RegistrationRequestFetchListener, SthaniyaResourceFetchListener {

    /**
     * Label of the last tapped grid item. recyclerViewListClicked sets it and sends it as
     * toolbar_title_text when it opens AddAsTaxPayerInfoActivity.
     */
    var itemName: String? = null
    lateinit var alertDialog: AlertDialog
    private lateinit var mActivity: AppCompatActivity
    /**
     * Root view set in onCreateView. The click handlers and every service callback look their
     * widgets up from it, so none of them may run before onCreateView.
     */
    internal lateinit var mView: View
    /**
     * Starts empty and is replaced in onCreateView before populateDashboard gives it to the
     * adapter. The adapter keeps the array it was handed, so a later reassignment of this field
     * would not reach it.
     */
    var items: Array<DashboardItem> = arrayOf()
    /**
     * Built in populateDashboard. onCreateView runs that before it starts any lookup, so the
     * adapter is already set when the statistics callback arrives.
     */
    private lateinit var mAdapter: SthaniyaMyDetailsDashBoardRecyclerViewAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_sthaniya_my_profile, container, false)
        // The host must be an AppCompatActivity; any other host makes this cast throw.
        mActivity = requireActivity() as AppCompatActivity
        // These labels also act as the keys that goToCorrespondingActivity switches on, so a label
        // changed here must be changed there too. With the 3-column grid set up in
        // populateDashboard, these seven items fill three rows: 3, 3 and 1.
        items = arrayOf(
            DashboardItem(R.drawable.ic_land_blue, resources.getString(R.string.land)),
            DashboardItem(R.drawable.ic_house_blue, resources.getString(R.string.house)),
            DashboardItem(R.drawable.ic_house_floor, resources.getString(R.string.house_floor)),
            DashboardItem(R.drawable.ic_business, resources.getString(R.string.business)),
            DashboardItem(R.drawable.ic_rent, resources.getString(R.string.rent)),
            DashboardItem(R.drawable.ic_relatives, resources.getString(R.string.relatives)),
            DashboardItem(R.drawable.ic_relatives, resources.getString(R.string.advertisement)),
        )
        // Order matters: the adapter has to exist before the lookup chain starts, because some
        // success paths lead to onTaxPayerStatisticsFetchSuccess, which uses mAdapter.
        populateDashboard()
        checkIfTaxPayerRegistered()
        // A pull re-runs the whole lookup chain and refills the name from the details already
        // held. Each end of the chain runs disablePullToRefresh on this layout once its result is
        // in.
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefreshShowcase).setOnRefreshListener {
            checkIfTaxPayerRegistered()
            populateName()
        }
        mView.findViewById<View>(R.id.taxpayerOptionLayout).findViewById<LinearLayout>(R.id.taxPaymentLayout)
            .setOnClickListener {
                // A held tax payer detail opens TaxListActivity. Without one, the user goes to
                // AddAsTaxPayerInfoActivity instead.
                when {
                    getApplicationContext(mActivity).taxPayerDetail != null -> {
                        startNextActivity(
                            mActivity, TaxListActivity::class.java
                        )
                    }
                    else -> startNextActivity(mActivity, AddAsTaxPayerInfoActivity::class.java)
                }
            }
        mView.findViewById<View>(R.id.taxpayerOptionLayout).findViewById<LinearLayout>(R.id.sifarisLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // There are three outcomes. A held tax payer detail opens the sifaris list.
                    // With none, the list still opens unless ctznNotLinkedLayout is showing, and
                    // only onServiceValidateError makes it visible in this code.
                    when {
                        getApplicationContext(mActivity).taxPayerDetail != null -> startNextActivity(
                            mActivity, MySifarisListActivity::class.java
                        )
                        else -> {
                            // The two visibility tests are complements, so exactly one of them
                            // runs. When the panel is showing, a dialog is shown in place of the
                            // list.
                            if (mView.findViewById<View>(R.id.ctznNotLinkedLayout).visibility != View.VISIBLE) {
                                startNextActivity(mActivity, MySifarisListActivity::class.java)

                            } else if (mView.findViewById<View>(R.id.ctznNotLinkedLayout).visibility == View.VISIBLE) {
                                // The positive button starts AddCtznshipNumberActivity for a
                                // result under REQUEST_CODE_ACTIVITY, the same request linkNowBtn
                                // makes. The negative button only dismisses the dialog.
                                AlertDialog.Builder(mActivity)
                                    .setTitle(resources.getString(R.string.error_text))
                                    .setMessage(resources.getString(R.string.add_citizenship_detail_for_sifaris))
                                    .setPositiveButton(resources.getString(R.string.link_now)) { _, _ ->
                                        startActivityForResult(
                                            Intent(activity, AddCtznshipNumberActivity::class.java),
                                            REQUEST_CODE_ACTIVITY
                                        )
                                    }
                                    .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialogInterface, _ ->
                                        dialogInterface.dismiss()
                                    }
                                    .show()
                            }
                        }
                    }
                }
            })
        return mView
    }

    /**
     * Prefers the held tax payer detail over the held profile detail. With neither held it changes
     * nothing, so both views keep their earlier text. The name field follows the app language, and
     * the stored mobile_number is shown as is in English or passed through getNepaliText
     * otherwise.
     */
    private fun populateName() {
        if (getAppController(mActivity).taxPayerDetail != null) {
            val item = getAppController(mActivity).taxPayerDetail
            when {
                mActivity.isLanguageEnglish() -> {
                    mView.findViewById<AppCompatTextView>(R.id.fullNameTV).text = item!!.enFullName
                    mView.findViewById<AppCompatTextView>(R.id.mobileNumberTV).text =
                        getFromStore("mobile_number", mActivity)

                }
                else -> {
                    mView.findViewById<AppCompatTextView>(R.id.fullNameTV).text = item!!.npFullName
                    // The !! means the non-English branch throws when no mobile_number is stored.
                    // The English branch passes the stored value straight to the view.
                    mView.findViewById<AppCompatTextView>(R.id.mobileNumberTV).text =
                        getFromStore("mobile_number", mActivity)!!.getNepaliText()
                }
            }
        } else if (getAppController(mActivity).profileDetail != null) {
            val item = getAppController(mActivity).profileDetail
            when {
                mActivity.isLanguageEnglish() -> {
                    mView.findViewById<AppCompatTextView>(R.id.fullNameTV).text = item!!.fullNameEng
                    mView.findViewById<AppCompatTextView>(R.id.mobileNumberTV).text =
                        getFromStore("mobile_number", mActivity)
                }
                else -> {
                    mView.findViewById<AppCompatTextView>(R.id.fullNameTV).text = item!!.fullNameNp
                    mView.findViewById<AppCompatTextView>(R.id.mobileNumberTV).text =
                        getFromStore("mobile_number", mActivity)!!.getNepaliText()
                }
            }
        }
    }

    /**
     * Entry to the lookup chain. A stored CITIZENSHIP value skips validation and goes straight to
     * the identity lookup. Without one, the citizenship service is checked and the answer comes
     * back through onServiceValidateSuccess or onServiceValidateError.
     */
    private fun checkIfTaxPayerRegistered() {
        when {
            getFromStore("CITIZENSHIP", mActivity) != null -> {
                SthaniyaEService(this, mActivity).checkTaxPayerbyIdentityDetail()
            }
            else -> {
                ServiceValidatorService(this, mActivity).checkService("CITIZENSHIP")
            }
        }
    }

    private fun populateDashboard() {

        // This fragment is passed as the click listener, so grid taps arrive in
        // recyclerViewListClicked.
        mAdapter = SthaniyaMyDetailsDashBoardRecyclerViewAdapter(this.items, this, mActivity, null)
        val mLayoutManager = GridLayoutManager(activity, 3)
        mView.findViewById<View>(R.id.optionsLayout).findViewById<RecyclerView>(R.id.gridRV).layoutManager =
            mLayoutManager
        // The decoration's first argument matches the 3 spans of the layout manager.
        // addItemDecoration adds one more decoration on every call, so this method is meant to run
        // once per view.
        mView.findViewById<View>(R.id.optionsLayout).findViewById<RecyclerView>(R.id.gridRV).addItemDecoration(
            GridSpacingItemDecoration(3, 5, false)
        )
        mView.findViewById<View>(R.id.optionsLayout).findViewById<RecyclerView>(R.id.gridRV).adapter = mAdapter

    }

    /**
     * Routes a grid tap by the registration state the activity reports. Registered users open the
     * list for that item. Users with a pending registration get a dialog that names them from
     * fullNameTV, and its OK restarts the app. Everyone else goes to AddAsTaxPayerInfoActivity.
     * Example: tapping the land item while unregistered opens that activity with the land label as
     * its toolbar title.
     */
    override fun recyclerViewListClicked(v: View?, position: Int, dashboardItem: DashboardItem?) {
        itemName = dashboardItem?.itemName
        when {
            (requireActivity() as AppCompatActivity).isTaxPayerRegistered() -> {
                goToCorrespondingActivity(dashboardItem?.itemName)
            }
            (requireActivity() as AppCompatActivity).isTaxPayerRegistrationPending() -> {
                AlertDialog.Builder(activity as AppCompatActivity)
                    .setTitle(resources.getString(R.string.info_text))
                    .setMessage(
                        resources.getString(R.string.sthaniya_registration_request_pending).replace(
                            "{fullName}",
                            mView.findViewById<AppCompatTextView>(R.id.fullNameTV).text.toString()
                        )
                    )
                    .setPositiveButton(resources.getString(R.string.mdtp_ok)) { _, _ ->
                        (activity as AppCompatActivity).restartApp()

                    }
                    .setNegativeButton(resources.getString(R.string.mdtp_cancel)) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .show()
            }
            else -> {
                startActivity(
                    Intent(activity, AddAsTaxPayerInfoActivity::class.java)
                        .putExtra("toolbar_title_text", itemName)
                )
            }
        }
    }

    /**
     * Compares the label with the same string resources used to build items, in the current
     * locale. A label that matches no branch, or a null label, starts nothing.
     */
    private fun goToCorrespondingActivity(itemName: String?) {
        when (itemName) {
            resources.getString(R.string.land) -> {
                startNextActivity(mActivity, EserviceLandListActivity::class.java)
            }
            resources.getString(R.string.house) -> {
                startNextActivity(mActivity, EserviceHouseListActivity::class.java)
            }
            resources.getString(R.string.house_floor) -> {
                startNextActivity(mActivity, EserviceHouseFloorListActivity::class.java)
            }
            resources.getString(R.string.business) -> {
                startNextActivity(mActivity, EserviceBusinessListActivity::class.java)
            }
            resources.getString(R.string.rent) -> {
                startNextActivity(mActivity, EserviceRentalListActivity::class.java)
            }
            resources.getString(R.string.relatives) -> {
                startNextActivity(mActivity, EserviceRelativesListActivity::class.java)
            }
            resources.getString(R.string.advertisement) -> {
                startNextActivity(mActivity, EserviceAdvertisementListActivity::class.java)
            }
        }
    }

    /**
     * Only the CITIZENSHIP validation is acted on. A successful validation moves the chain to the
     * citizenship-based tax payer lookup, the same call an identity lookup failure makes.
     */
    override fun onServiceValidateSuccess(serviceType: String, identityDetail: IdentityDetail) {
        when (serviceType) {
            "CITIZENSHIP" -> {
                SthaniyaEService(this, mActivity).checkTaxPayerbyCtznshipDetailsInEservice()

            }
        }
    }

    /**
     * A failed citizenship validation ends the chain here. The not-linked panel is shown, its
     * message waits for the profile callback, and linkNowBtn starts the linking activity. While
     * this panel is visible, the sifaris button shows its dialog instead of opening the list.
     */
    override fun onServiceValidateError(serviceType: String, activity: AppCompatActivity, error: VolleyError) {
        when (serviceType) {
            "CITIZENSHIP" -> {
                mView.findViewById<View>(R.id.ctznNotLinkedLayout).visibility = View.VISIBLE
                mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefreshShowcase).disablePullToRefresh()
                // With no tax payer found, the name comes from the profile (fetched unless held),
                // and the message is built once it is in.
                populateNameFromProfile {
                    // {sthaniyaName} becomes the local body name for the current language, or
                    // empty text when there is none. {fullName} copies fullNameTV as populateName
                    // just left it. Example: with fullNameTV reading "X" and no local body name,
                    // the message shows X and an empty gap where the body name would be.
                    mView.findViewById<View>(R.id.ctznNotLinkedLayout)
                        .findViewById<AppCompatTextView>(R.id.notLinkedMsgTV)
                        .text = mActivity.resources.getString(R.string.ctznship_not_linked_msg_in_sthaniya).replace(
                        "{sthaniyaName}", mActivity.sthaniyaNameAsPerLanguage() ?: "").replace(
                        "{fullName}",
                        mView.findViewById<AppCompatTextView>(R.id.fullNameTV).text.toString()
                    )
                }
                mView.findViewById<View>(R.id.ctznNotLinkedLayout)
                    .findViewById<AppCompatTextView>(R.id.linkNowBtn).setOnClickListener {
                        startActivityForResult(
                            Intent(mActivity, AddCtznshipNumberActivity::class.java),
                            REQUEST_CODE_ACTIVITY
                        )
                    }
            }
        }
    }

    /**
     * Fills the name in from the profile (fetched unless held), then runs [then], which may copy it
     * from fullNameTV.
     */
    private fun populateNameFromProfile(then: () -> Unit) {
        // then runs only from onProfileFetchSuccess, after populateName, so the caller's message
        // stays unset until a profile fetch succeeds. populateName reads the held details, not the
        // citizenBasicDetail passed in, so a held tax payer detail still takes priority for the
        // name.
        ProfileFetchService(object : ProfileFetchListener {
            override fun onProfileFetchSuccess(citizenBasicDetail: CitizenBasicDetail) {
                populateName()
                then()
            }
        }, mActivity, null).fetchProfile()
    }

    /**
     * Identity lookup success fills the name but, unlike the other two tax payer successes, does
     * not request statistics.
     */
    override fun onTaxpayerinbyIdentityDetailEserviceSuccess(detail: TaxPayerDetail) {
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefreshShowcase).disablePullToRefresh()
        populateName()
    }

    /**
     * Identity lookup failure falls back to the citizenship-based lookup.
     */
    override fun onTaxpayerbyIdentityDetailEserviceFailure(activity: AppCompatActivity, error: VolleyError) {
        SthaniyaEService(this, mActivity).checkTaxPayerbyCtznshipDetailsInEservice()
    }

    /**
     * Citizenship lookup failure falls back to fetching a registration request, the last step in
     * the chain.
     */
    override fun onTaxpayerbyCtznshipinEserviceFailure(activity: AppCompatActivity, error: VolleyError) {
        SthaniyaRegistrationRequestsService(this, mActivity).getTaxPayerRegisterationRequest()
    }

    /**
     * Requests statistics for the grid, then fills the name from the held details.
     */
    override fun onTaxpayerinbyCtznshipEserviceSuccess(detail: TaxPayerDetail) {
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefreshShowcase).disablePullToRefresh()
        getStaticCounts()
        populateName()
    }

    /**
     * The result comes back through onTaxPayerStatisticsFetchSuccess, because this fragment is the
     * listener.
     */
    private fun getStaticCounts() {
        SthaniyaRegistrationResourceService(this, mActivity).getTaxPayerStatistics()
    }


    /**
     * Handled the same way as the citizenship lookup success: statistics first, then the name.
     */
    override fun onTaxPayerFetchByIdentitytDetailSuccess(detail: TaxPayerDetail) {
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefreshShowcase).disablePullToRefresh()
        getStaticCounts()
        populateName()
    }

    /**
     * A registration request was found. populateName runs first so the message can copy the
     * current name. The message is built at once rather than through populateNameFromProfile, so
     * if no detail is held, fullNameTV keeps whatever it showed before.
     */
    override fun onTaxPayerRegistrationRequestFetchSuccess(item: TaxPayerIndividualRegistrationRequest) {
        populateName()
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefreshShowcase).disablePullToRefresh()
        mView.findViewById<View>(R.id.registrationPendingLayout)
            .findViewById<AppCompatTextView>(R.id.descriptionTV).text =
            mActivity.resources.getString(R.string.sthaniya_registration_pending_msg).replace(
                "{sthaniyaName}", mActivity.sthaniyaNameAsPerLanguage() ?: "").replace(
                "{fullName}",
                mView.findViewById<AppCompatTextView>(R.id.fullNameTV).text.toString()
            )

        mView.findViewById<View>(R.id.registrationPendingLayout).visibility = View.VISIBLE
    }

    override fun onTaxPayerRegistrationRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefreshShowcase).disablePullToRefresh()
        // Reached when every lookup in the chain has failed. With no tax payer found, the name
        // comes from the profile (fetched unless held) and is filled in before the message copies it.
        populateNameFromProfile {
            mView.findViewById<View>(R.id.notRegisteredLayout).findViewById<AppCompatTextView>(R.id.descriptionTV).text =
                mActivity.resources.getString(R.string.sthaniya_not_registerd_info).replace(
                    "{sthaniyaName}", mActivity.sthaniyaNameAsPerLanguage() ?: "").replace(
                    "{fullName}",
                    mView.findViewById<AppCompatTextView>(R.id.fullNameTV).text.toString()
                )
        }
        // The panel becomes visible right away. Its description is filled in only when the profile
        // callback runs the block above.
        mView.findViewById<View>(R.id.notRegisteredLayout).visibility = View.VISIBLE
    }

    /**
     * Hands the statistics to the adapter and redraws the whole grid. notifyDataSetChanged rebinds
     * every item, not only the ones whose counts changed.
     */
    override fun onTaxPayerStatisticsFetchSuccess(item: TaxPayerStatistics) {
        mAdapter.setStatisitcsItem(item)
        mAdapter.notifyDataSetChanged()
    }
}
