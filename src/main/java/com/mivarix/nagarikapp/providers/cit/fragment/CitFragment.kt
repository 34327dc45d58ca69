/*
 * Shows one CIT contributor's account: opening the view fires profile, citizenship, CIT detail and
 * balance requests together, and each answer fills its part of the inflated layout as it arrives.
 * The fragment is itself the listener for the three services, so their results come back through
 * its override methods, and every success handler stops early once the fragment is no longer
 * added. Pull-to-refresh repeats only the detail and balance requests. The "contirbuter_type"
 * argument must be set before onCreateView because several calls force it non-null, and the
 * statement button forwards it to one of two statement activities.
 */
package com.mivarix.nagarikapp.providers.cit.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.providers.cit.activity.AbakashStatementActivity
import com.mivarix.nagarikapp.providers.cit.activity.InsuranceStatementActivity
import com.mivarix.nagarikapp.providers.cit.model.CitBalance
import com.mivarix.nagarikapp.providers.cit.model.CitDetail
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.MyComplainsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.resource.apptext.GET_CIT_BALANCE
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.CitService
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.ProfileFetchService
import com.mivarix.nagarikapp.webservices.interfaces.CitDetailFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ProfileFetchListener

class CitFragment : Fragment(), CitDetailFetchListener, ProfileFetchListener,
    CitizenshipFetchListener {
    /**
     * Read from the arguments in onCreateView and then used both as the service parameter and
     * inside the balance URL; if the argument is missing, the first !! use throws.
     */
    var contributorType: String? = null
    internal lateinit var mView: View
    internal lateinit var citService: CitService
    internal var mAdapter: MyComplainsRecyclerAdapter? = null
    lateinit var response: IndividualReport
    var status: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; every later findViewById goes through
        // mView, so this must run before any service is built or any callback arrives.
        mView = inflater.inflate(R.layout.fragment_cit, container, false)
        contributorType = requireArguments().getString("contirbuter_type")
        // The swipe layout is looked up from mView and handed to the service, so this construction
        // depends on the inflation above.
        citService = CitService(
            this as CitDetailFetchListener, activity as AppCompatActivity,
            mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        )
        // Its answer arrives in onProfileFetchSuccess, which fills only the mobile number field.
        val profileService = ProfileFetchService(
            this as ProfileFetchListener,
            requireActivity() as AppCompatActivity, null
        )
        profileService.fetchProfile()

        val citizenshipService = CitizenshipService(
            this as CitizenshipFetchListener,
            requireActivity() as AppCompatActivity, null
        )
        // Its answer arrives in onCitizenshipDetailFetchSuccess, which writes the same
        // ctznshipNumberTV that populateViews may fill from the stored copy, so whichever callback
        // runs last decides what is shown.
        citizenshipService.getCtznshipDetails()
        // None of these four requests waits for another, so the callbacks can run in any order.
        citService.getCitDetails(contributorType!!)
        getCurrentBalance()
        setOnClickListener()

        // A refresh repeats only the CIT detail and balance requests; the mobile and citizenship
        // numbers keep their first values.
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    citService.getCitDetails(contributorType!!)
                    getCurrentBalance()
                }
            }
        )

        return mView
    }

    private fun setOnClickListener() {
        mView.findViewById<LinearLayout>(R.id.viewStatementLL).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The display argument is compared with the localized abakash string, so it
                    // must come from the same resources and language; a missing value throws at
                    // !!, and every other value opens the insurance statement.
                    if (requireArguments().getString("contirbuter_type_display")!!.equals(
                            requireActivity().resources.getString(
                                R.string.abakash
                            )
                        )
                    ) {
                        val intent = Intent(requireActivity(), AbakashStatementActivity::class.java)
                        intent.putExtra("contirbuter_type", contributorType)
                        intent.putExtra(
                            "contirbuter_type_display",
                            requireArguments().getString("contirbuter_type_display")
                        )
                        startActivity(intent)
                    } else {
                        val intent =
                            Intent(requireActivity(), InsuranceStatementActivity::class.java)
                        intent.putExtra("contirbuter_type", contributorType)
                        intent.putExtra(
                            "contirbuter_type_display",
                            requireArguments().getString("contirbuter_type_display")
                        )
                        startActivity(intent)
                    }
                }
            }
        )
    }

    /**
     * Fills the balance URL by swapping the {contributerType} placeholder for the type, so a type
     * "abc" turns "…/{contributerType}/…" into "…/abc/…"; the request object is not kept, and the
     * answer is handled only by onCITBalanceFetched.
     */
    private fun getCurrentBalance() {
        GsonRequest(
            activity as AppCompatActivity,
            Request.Method.GET,
            GET_CIT_BALANCE.replace("{contributerType}", contributorType!!),
            CitBalance::class.java, null, null, onCITBalanceFetched(), null,
            false,
            null
        )
    }

    private fun onCITBalanceFetched(): Response.Listener<CitBalance> {
        return object : Response.Listener<CitBalance> {
            override fun onResponse(response: CitBalance?) {
                // The answer can arrive after the fragment has left its activity, and
                // requireActivity would then throw, so a detached fragment ignores it.
                if (!this@CitFragment.isAdded) {
                    return
                } else if (response != null) {
                    // A null response or success false leaves the balance fields as they were,
                    // including values from an earlier refresh.
                    if (response.success) {
                        // Each year's balance is written only when present, so a missing year
                        // keeps its layout default.
                        if (response.previousYearBalance != null) {
                            checkLanguageAndSetNumberText(
                                requireActivity(),
                                mView.findViewById<AppCompatTextView>(R.id.previousYearBalanceTV),
                                response.previousYearBalance
                            )
                        }
                        if (response.currentYearBalance != null) {
                            checkLanguageAndSetNumberText(
                                requireActivity(),
                                mView.findViewById<AppCompatTextView>(R.id.currentYearBalanceTV),
                                response.currentYearBalance
                            )
                        }
                        // An available balance switches the card to a single figure: the
                        // current-year column, divider, second currency tag and info text are
                        // hidden, and previousYearBalanceTV is reused. Because this runs after the
                        // year checks, it replaces any previous-year figure shown just above.
                        if (response.availableBalance != null) {
                            mView.findViewById<AppCompatTextView>(R.id.verticalDivider).visibility =
                                View.GONE
                            mView.findViewById<AppCompatTextView>(R.id.nprTagTV1).visibility =
                                View.GONE
                            mView.findViewById<AppCompatTextView>(R.id.currentYearBalanceTV).visibility =
                                View.GONE
                            mView.findViewById<AppCompatTextView>(R.id.balanceInfoTV).visibility =
                                View.GONE
                            mView.findViewById<AppCompatTextView>(R.id.previousYearBalanceTV).text =
                                requireActivity().resources.getString(R.string.cit_current_balance)
                            checkLanguageAndSetNumberText(
                                requireActivity(),
                                mView.findViewById<AppCompatTextView>(R.id.previousYearBalanceTV),
                                response.availableBalance
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The name prefers the stored "full_namenp" value over the name in the CIT record, and the
     * citizenship number is shown only when a stored "CITIZENSHIP" JSON exists, parsed with Gson
     * into CitizenshipDetail.
     */
    private fun populateViews(citDetails: CitDetail) {
        if (getFromStore("full_namenp", requireActivity()) != null) {
            mView.findViewById<AppCompatTextView>(R.id.nameTV).text =
                getFromStore("full_namenp", requireActivity())
        } else
            mView.findViewById<AppCompatTextView>(R.id.nameTV).text = citDetails.fullName
        mView.findViewById<AppCompatTextView>(R.id.officeNameTV).text =
            citDetails.officeName
        mView.findViewById<AppCompatTextView>(R.id.addressTV).text =
            citDetails.address
        if (getFromStore("CITIZENSHIP", requireActivity()) != null) {
            checkLanguageAndSetNumberText(
                requireActivity(),
                mView.findViewById<AppCompatTextView>(R.id.ctznshipNumberTV),
                Gson().fromJson(
                    getFromStore(
                        "CITIZENSHIP",
                        requireActivity()
                    ), CitizenshipDetail::class.java
                ).citizenshipNumber
            )
        }
        // Uses the English district name when the app language is English, otherwise the Nepali
        // one.
        if (isLanguageEnglish(requireActivity()))
            mView.findViewById<AppCompatTextView>(R.id.districtTV).text =
                citDetails.districtNameEnglish
        else
            mView.findViewById<AppCompatTextView>(R.id.districtTV).text =
                citDetails.districtNameNepali
        if (isLanguageEnglish(requireActivity()))
            mView.findViewById<AppCompatTextView>(R.id.addressTV).text =
                citDetails.districtNameEnglish
        else
            mView.findViewById<AppCompatTextView>(R.id.addressTV).text =
                citDetails.districtNameNepali
        // Date of birth and CIT number go through checkLanguageAndSetNumberText, as every numeric
        // field here does, so the current language decides how they are written.
        checkLanguageAndSetNumberText(
            requireActivity(),
            mView.findViewById<AppCompatTextView>(R.id.dobTV),
            citDetails.dateOfBirth
        )
        checkLanguageAndSetNumberText(
            requireActivity(),
            mView.findViewById<AppCompatTextView>(R.id.citNumberTV),
            citDetails.citNumber
        )

    }

    /**
     * The progress bar is hidden and the detail layout revealed only here, so the details stay
     * hidden until a successful answer has come.
     */
    override fun onCitDetailFetchSuccess(citDetails: CitDetail) {
        if (!isAdded) return
        mView.findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.GONE
        mView.findViewById<RelativeLayout>(R.id.citDetailsRL).visibility = View.VISIBLE
        populateViews(citDetails)
    }

    /**
     * Writes only the mobile number, through the same language-aware number setter as the other
     * fields.
     */
    override fun onProfileFetchSuccess(citizenBasicDetail: CitizenBasicDetail) {
        if (!isAdded) return
        checkLanguageAndSetNumberText(
            requireActivity() as AppCompatActivity,
            mView.findViewById<AppCompatTextView>(R.id.mobileNumberTV),
            citizenBasicDetail.mobileNumber
        )
    }

    /**
     * Replaces any citizenship number populateViews took from the stored JSON with the freshly
     * fetched one.
     */
    override fun onCitizenshipDetailFetchSuccess(citizenshipDetail: CitizenshipDetail) {
        if (!isAdded) return
        checkLanguageAndSetNumberText(
            requireActivity() as AppCompatActivity,
            mView.findViewById<AppCompatTextView>(R.id.ctznshipNumberTV),
            citizenshipDetail.citizenshipNumber
        )
    }

    /**
     * A failed citizenship lookup changes nothing on screen, so ctznshipNumberTV keeps any value
     * populateViews took from the stored copy.
     */
    override fun onCitizenshipDetailFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {

    }
}
