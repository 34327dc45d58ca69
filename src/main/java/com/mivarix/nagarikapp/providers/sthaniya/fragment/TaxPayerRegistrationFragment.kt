/*
 * Shows a tax payer registration menu of eight categories and sends each tap to the matching
 * request list screen. A tap on the personal detail entry asks ServiceValidatorService to check
 * the "CITIZENSHIP" service, and the result comes back through the ServiceValidator callbacks. Any
 * other tap needs a tax payer id. If isTaxPayerRegistered holds, the id comes from the locally
 * stored registered tax payer; otherwise it comes from a registration request fetch, whose result
 * arrives in the RegistrationRequestFetchListener callbacks. The tapped item is kept in
 * dashboardItem so that checkItemClick, which runs only once the id is known, can choose which
 * screen to open.
 */
package com.mivarix.nagarikapp.providers.sthaniya.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.SettingsItemClickListener
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.model.TitleDescription
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListAdvertisementActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListBusinessActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListHouseActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListHouseFloorActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListIdividualDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListLandActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListRelativesActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListRentalDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.utility.getRegisteredTaxPayer
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.isTaxPayerRegistered
import com.mivarix.nagarikapp.utility.populateCommonRecyclerView
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.startNextActivityWithTaxpayerId
import com.mivarix.nagarikapp.volley.AppController
import com.mivarix.nagarikapp.webservices.ServiceValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator

class TaxPayerRegistrationFragment : Fragment(), SettingsItemClickListener,
    RegistrationRequestFetchListener, ServiceValidator {
    /**
     * Set in onCreateView and used as the launching activity by the validation success callback
     * and by checkItemClick. Because it is lateinit, reading it before onCreateView throws.
     */
    private lateinit var mActivity: AppCompatActivity
    lateinit var mView: View
    /**
     * Remembers the last tapped menu item while the registration fetch is in flight.
     * checkItemClick matches its title; while it is still null, no branch matches and nothing
     * opens.
     */
    private var dashboardItem: TitleDescription? = null
    lateinit var alertDialog: AlertDialog
    /**
     * Created on each onCreateView with this fragment as listener, so fetch results land in
     * onTaxPayerRegistrationRequestFetchSuccess or onTaxPayerRegistrationRequestFetchFailure.
     */
    private lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService

    /**
     * Builds a new list on every call, with the personal detail entry always at index 0;
     * onCreateView and the fetch failure dialog both rely on that position. The titles used here
     * must be the same strings checkItemClick compares against, or tapping that item opens
     * nothing.
     */
    private fun getItems(): ArrayList<TitleDescription> {
        val items = ArrayList<TitleDescription>()
        items.add(
            TitleDescription(
                resources.getString(R.string.personal_detail),
                null,
                resources.getString(R.string.enter_personal_detail_description),
                R.drawable.ic_user_icon
            )
        )
        items.add(
            TitleDescription(
                resources.getString(R.string.land),
                null,
                resources.getString(R.string.register_your_land),
                R.drawable.ic_land_blue
            )
        )
        items.add(
            TitleDescription(
                resources.getString(R.string.house),
                null,
                resources.getString(R.string.register_house_detai),
                R.drawable.ic_house_blue
            )
        )
        items.add(
            TitleDescription(
                resources.getString(R.string.house_floor),
                null,
                resources.getString(R.string.register_house_floor_detai),
                R.drawable.ic_house_floor
            )
        )
        items.add(
            TitleDescription(
                resources.getString(R.string.business),
                null,
                resources.getString(R.string.register_business_detail),
                R.drawable.ic_business
            )
        )
        items.add(
            TitleDescription(
                resources.getString(R.string.rent),
                null,
                resources.getString(R.string.register_rental_detail),
                R.drawable.ic_rent
            )
        )
        items.add(
            TitleDescription(
                resources.getString(R.string.relatives),
                null,
                resources.getString(R.string.register_relative_detail),
                R.drawable.ic_relatives
            )
        )
        items.add(
            TitleDescription(
                resources.getString(R.string.advertisement),
                null,
                resources.getString(R.string.register_advertisement_detail),
                R.drawable.ic_relatives
            )
        )
        return items
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_sthaniya_taxpayer_registration, container, false)
        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(
            this, requireActivity() as AppCompatActivity
        )
        mActivity = activity as AppCompatActivity
        val appController = requireActivity().applicationContext as AppController
        // The list has eight entries; after the removal below, seven are shown, starting with
        // land. Since getItems returns a fresh list, the removal does not affect later calls.
        val items = getItems()
        // A registered tax payer no longer needs the personal detail entry
        if (appController.taxPayerDetail != null) {
            items.removeAt(0)
        }
        populateCommonRecyclerView(
            requireActivity() as AppCompatActivity,
            this,
            items,
            mView.findViewById(R.id.taxPayerRegistrationRV)
        )


        // Pulling only turns the refresh indicator back off through disablePullToRefresh; no data
        // is reloaded.
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefreshShowcase).setOnRefreshListener {
            disablePullToRefresh(mView.findViewById(R.id.pullToRefreshShowcase))

        }

        return mView
    }


    /**
     * Neither the service type nor the identity detail is read. A passing citizenship check always
     * opens the individual detail request list, and no tax payer id is passed.
     */
    override fun onServiceValidateSuccess(
        serviceType: String,
        identityDetail: IdentityDetail
    ) {
        startNextActivity(mActivity, RequestListIdividualDetailActivity::class.java)
    }


    override fun onServiceValidateError(
        serviceType: String,
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        dismissDialog()
        val appController = requireActivity().application as AppController
        // The choice reads the error code stored on AppController, not the VolleyError argument.
        // If that code equals HTTP_RESPONSE_CODE_400, the user is offered to link citizenship
        // details through AddCtznshipNumberActivity; any other code goes to the shared
        // handleErrorResponse.
        if (appController.errorCode == HTTP_RESPONSE_CODE_400) {
            AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.error_text))
                .setMessage(resources.getString(R.string.add_citizenship_detail_for_registration))
                .setPositiveButton(resources.getString(R.string.link_now)) { _, _ ->
                    val intent = Intent(activity, AddCtznshipNumberActivity::class.java)
                    startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
                }.setNegativeButton(
                    resources.getString(R.string.cancel_placeholder)
                ) { dialog, _ -> dialog.dismiss() }.show()
        } else {
            handleErrorResponse(activity, error)
        }
    }

    override fun itemClick(item: TitleDescription) {
        this.dashboardItem = item
        // The title is compared with the personal detail string ignoring case. This is the only
        // entry that goes through the citizenship check instead of needing a tax payer id.
        if (item.title.equals(
                resources.getString((R.string.personal_detail)),
                ignoreCase = true
            )
        ) {
            ServiceValidatorService(
                this, requireActivity() as AppCompatActivity
            ).checkService(
                "CITIZENSHIP"
            )

        } else {
            // When a registered tax payer is stored locally, the id is read at once and the screen
            // opens without a network call. The !! throws a NullPointerException if that stored
            // taxPayerId is null.
            if (isTaxPayerRegistered(requireActivity() as AppCompatActivity)) {
                val id =
                    getRegisteredTaxPayer((requireActivity() as AppCompatActivity)).taxPayerId!!
                checkItemClick(id)
            } else {
                // Without a local registration, the id is looked up on the server. The tap is
                // completed later in onTaxPayerRegistrationRequestFetchSuccess, which relies on
                // the dashboardItem set above.
                sthaniyaRegistrationRequestsService.getTaxPayerRegisterationRequest()
            }
        }
    }


    /**
     * Continues a tap started in itemClick once the server returns the individual registration
     * request. Its taxPayerId is passed on as a string.
     */
    override fun onTaxPayerRegistrationRequestFetchSuccess(item: TaxPayerIndividualRegistrationRequest) {
        val id = item.data?.taxPayerId
        checkItemClick(id.toString())
    }

    /**
     * Opens the request list screen that matches dashboardItem's title, using exact,
     * case-sensitive equality, unlike the check in itemClick. Every branch except house hands the
     * id to startNextActivityWithTaxpayerId; house calls startNextActivity and ignores the id. A
     * title that matches no branch, such as personal detail, opens nothing.
     */
    private fun checkItemClick(id: String) {
        when (dashboardItem?.title) {
            resources.getString(R.string.land) -> {

                startNextActivityWithTaxpayerId(
                    id,
                    mActivity,
                    RequestListLandActivity::class.java
                )
            }

            // For example, if the house entry was tapped and the fetched id is 42, the house
            // request list opens without receiving 42.
            resources.getString(R.string.house) -> {

                startNextActivity(mActivity, RequestListHouseActivity::class.java)
            }

            resources.getString(R.string.house_floor) -> {

                startNextActivityWithTaxpayerId(
                    id,
                    mActivity,
                    RequestListHouseFloorActivity::class.java
                )
            }

            resources.getString(R.string.business) -> {

                startNextActivityWithTaxpayerId(
                    id,
                    mActivity,
                    RequestListBusinessActivity::class.java
                )
            }


            resources.getString(R.string.rent) -> {

                startNextActivityWithTaxpayerId(
                    id,
                    mActivity,
                    RequestListRentalDetailActivity::class.java
                )
            }
            resources.getString(R.string.relatives) -> {

                startNextActivityWithTaxpayerId(
                    id,
                    mActivity,
                    RequestListRelativesActivity::class.java
                )
            }
            resources.getString(R.string.advertisement) -> {

                startNextActivityWithTaxpayerId(
                    id,
                    mActivity,
                    RequestListAdvertisementActivity::class.java
                )
            }
        }
    }

    /**
     * Shown for any failure of the registration request fetch; the VolleyError is not inspected,
     * and only a Register or Cancel choice is offered.
     */
    override fun onTaxPayerRegistrationRequestFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.error_text))
            .setMessage(resources.getString(R.string.individual_registration_request_is_required))
            .setPositiveButton(resources.getString(R.string.register)) { dialog, _ ->
                dialog.dismiss()
                // getItems()[0] is always the personal detail entry, so Register restarts the flow
                // at the citizenship check in itemClick and overwrites dashboardItem with that
                // entry.
                itemClick(getItems()[0])

            }.setNegativeButton(
                resources.getString(R.string.cancel_placeholder)
            ) { dialog, _ -> dialog.dismiss() }.show()
    }


}
