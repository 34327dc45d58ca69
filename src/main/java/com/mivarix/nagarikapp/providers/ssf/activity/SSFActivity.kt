/*
 * Shows a member's SSF details and a list of contributions. onCreate sets the date range, then
 * starts two independent loads: SsfService fetches the details and calls back
 * onssfDetailFetchSuccess, while a GET request fetches contributions without a date filter.
 * Pull-to-refresh repeats both loads, always with the unfiltered contribution query. Choosing
 * dates through CalendarUtil calls onSelect, which reloads contributions for the chosen range.
 * Both contribution requests feed the same listener, which switches between the spinner, the empty
 * view and the list.
 */
package com.mivarix.nagarikapp.providers.ssf.activity

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.interfaces.DateSelectCallback
import com.mivarix.nagarikapp.providers.ssf.adapter.SsfStatementRecyclerAdapter
import com.mivarix.nagarikapp.providers.ssf.model.SSFNoFilter
import com.mivarix.nagarikapp.providers.ssf.model.SsfDetail
import com.mivarix.nagarikapp.resource.apptext.GET_SSF_CONTRIBUTIONS
import com.mivarix.nagarikapp.resource.apptext.GET_SSF_CONTRIBUTIONS_NO_DATE_FILTER
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.CalendarUtil
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.utility.getNepaliFormattedDate
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.getStartOfFiscalYearTime
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.SsfService
import com.mivarix.nagarikapp.webservices.interfaces.ServiceUnlinkListener
import com.mivarix.nagarikapp.webservices.interfaces.SsfDetailFetchListener

class SSFActivity : IdentityDetailParentActivity(), DateSelectCallback, SsfDetailFetchListener {

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ssf)
        populateToolbar(getActivity(), findViewById(R.id.toolbar), resources.getString(R.string.my_ssf_short_form))
        setCalendar()
        // The activity itself is passed as the SsfDetailFetchListener, so success lands in
        // onssfDetailFetchSuccess and errors in onssfErrorListener.
        SsfService(this, getActivity(), findViewById(R.id.pullToRefresh)).getSSFDetails(findViewById(R.id.progressbarPanDetails))
        getContributionWithoutDateFilter()
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            @Override
            override fun onRefresh() {
                SsfService(this@SSFActivity, getActivity(), findViewById(R.id.pullToRefresh)).getSSFDetails(findViewById(R.id.progressbarPanDetails))
                getContributionWithoutDateFilter()
            }
        })
    }

    /**
     * Set in setCalendar during onCreate; getContributions reads its dates, so a call before
     * setCalendar would throw for an uninitialized property.
     */
    private lateinit var calendarUtil: CalendarUtil

    private fun setCalendar() {
        // Both date views live inside the toolbar, and this activity is the DateSelectCallback
        // that CalendarUtil notifies through onSelect.
        calendarUtil = CalendarUtil(getActivity(), findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.fromDateTV), findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.toDateTV), 2, this)
        // The range starts at the beginning of the fiscal year, and the !! throws if the helper
        // returns null; the two labels below mirror both ends of the range.
        calendarUtil.fromDate = getStartOfFiscalYearTime()!!
        findViewById<AppCompatTextView>(R.id.fromDateTV).text = getNepaliFormattedDate(calendarUtil.fromDate)
        findViewById<AppCompatTextView>(R.id.toDateTV).text = getNepaliFormattedDate(calendarUtil.toDate)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.noaction_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Hides the empty view and the list and shows the spinner before the request, so stale results
     * are not visible while loading; no request is made once the activity is finishing.
     */
    private fun getContributionWithoutDateFilter() {
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        findViewById<GoogleProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        if (!getActivity().isFinishing) {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            GsonRequest(getActivity(), Request.Method.GET, GET_SSF_CONTRIBUTIONS_NO_DATE_FILTER, SSFNoFilter::class.java, null, null, contributionsNoFilterSuccessListener(), findViewById(R.id.progressbar))
        }
    }

    /**
     * Serves both the filtered and the unfiltered responses; each call builds a new listener
     * object.
     */
    private fun contributionsNoFilterSuccessListener(): Response.Listener<SSFNoFilter?>? {

        return object : Response.Listener<SSFNoFilter?> {
            override fun onResponse(response: SSFNoFilter?) {
                findViewById<GoogleProgressBar>(R.id.progressbar).visibility = View.GONE
                findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
                if (!getActivity().isFinishing) {
                    // True both for a null response and for a null or empty donations list, so
                    // either case shows the empty view.
                    if (response?.donations.isNullOrEmpty()) {
                        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
                    } else {
                        val adapter = SsfStatementRecyclerAdapter(getActivity(), response?.donations!!)
                        // A fresh layout manager and adapter replace whatever the list showed
                        // before, so each response fully redraws it.
                        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getActivity())
                        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
                }
            }

        }
    }

    internal var alertDialog: AlertDialog? = null
    @Override
    override fun onssfErrorListener(activity: AppCompatActivity, error: VolleyError, serviceType: String) {
        // The qualified super call runs the default implementation declared in
        // SsfDetailFetchListener.
        super<SsfDetailFetchListener>.onssfErrorListener(activity, error, serviceType)
    }

    @Override
    override fun unlinkFromNagarikApp() {
        val type = resources.getString(R.string.my_ssf_short_form)
        // Passes the localized short name for display and the fixed key SSF, with this activity as
        // the listener for the unlink result.
        showUnlinkConfirmation(type, "SSF", this as ServiceUnlinkListener, getActivity(), getIdentityDetail())
    }

    @Override
    override fun onSelect() {
        getContributions()
    }

    private fun getContributions() {
        findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        findViewById<GoogleProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        if (!getActivity().isFinishing) {
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            // Each placeholder is replaced by CalendarUtil's date string as is; the response goes
            // through the same listener as the unfiltered load.
            val body = GET_SSF_CONTRIBUTIONS.replace("{from_date}", calendarUtil.fromDate).replace("{to_date}", calendarUtil.toDate)
            GsonRequest(getActivity(), Request.Method.GET, body, SSFNoFilter::class.java, null, null, contributionsNoFilterSuccessListener(), findViewById(R.id.progressbar))
        }
    }

    @Override
    override fun onssfDetailFetchSuccess(detail: SsfDetail) {
        findViewById<GoogleProgressBar>(R.id.progressbarPanDetails).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ssfDetailsRL).visibility = View.VISIBLE
        populateSSFDetails(detail)
    }

    private fun populateSSFDetails(response: SsfDetail) {
        // A null middle name gives first and last name joined by one space; otherwise all three
        // parts are joined with single spaces.
        var name = ""
        if (response.middleNameEn != null) {
            name = response.firstNameEn + " " + response.middleNameEn + " " + response.lastNameEn
        } else {
            name = response.firstNameEn + " " + response.lastNameEn
        }
        findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.nameTV).text = name
        // Trims, then removes only the first comma wherever it sits, so ', Ward 5, Town' becomes '
        // Ward 5, Town'; a null address throws through !!.
        findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.addressTV).text = response.fullAddress!!.trim().replaceFirst(",", "")

        // Gender codes match M or F ignoring case; null or any other value shows the others
        // string.
        if (response.gender != null && response.gender.equals("M", true)) {
            findViewById<AppCompatTextView>(R.id.genderTV).text = getResources().getString(R.string.male)
        } else if (response.gender != null && response.gender.equals("F", true)) {
            findViewById<AppCompatTextView>(R.id.genderTV).text = getResources().getString(R.string.female)
        } else {
            findViewById<AppCompatTextView>(R.id.genderTV).text = getResources().getString(R.string.others)
        }

        if (isLanguageEnglish(getActivity())) {
            // Dots in the issue date become hyphens, so a.b.c shows as a-b-c, and only the text
            // before the first space of dob is kept.
            findViewById<AppCompatTextView>(R.id.issuedDateTV).text = response.issueDate!!.replace(".", "-")
            findViewById<AppCompatTextView>(R.id.dobTV).text = response.dob!!.split(" ").get(0)
            findViewById<AppCompatTextView>(R.id.ssfNumberTV).text =  response.SSFID
        } else {
            // Applies the same formatting, then passes each value through getNepaliText; here a
            // null SSFID throws through !!, while the English branch assigns it directly.
            findViewById<AppCompatTextView>(R.id.issuedDateTV).text = getNepaliText(response.issueDate!!.replace(".", "-"))
            findViewById<AppCompatTextView>(R.id.dobTV).text = getNepaliText(response.dob!!.split(" ").get(0))
            findViewById<AppCompatTextView>(R.id.ssfNumberTV).text = getNepaliText(response.SSFID!!)
        }
    }


}
