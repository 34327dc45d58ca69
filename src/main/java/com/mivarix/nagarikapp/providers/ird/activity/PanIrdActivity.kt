/*
 * Shows the user's PAN registration details and their TDS statements on one screen. On creation it
 * sets up the toolbar and date range, asks PANService for the PAN details and loads the last-10
 * statements. That last-10 result is cached on the app controller and reused until a
 * pull-to-refresh forces a new request. CalendarUtil is handed this activity as its
 * DateSelectCallback, and onSelect then fetches statements for the chosen range instead. Both
 * statement requests share one success listener that fills the list or shows the empty view, while
 * PAN details arrive through onPanDetailFetchSuccess.
 */
package com.mivarix.nagarikapp.providers.ird.activity

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.interfaces.DateSelectCallback
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.providers.ird.adapter.IrdStatementRecyclerAdapter
import com.mivarix.nagarikapp.providers.ird.model.Tds
import com.mivarix.nagarikapp.resource.apptext.GET_LAST_10_TDS_STATEMENTS
import com.mivarix.nagarikapp.resource.apptext.GET_TDS_STATEMENTS
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.CalendarUtil
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.utility.getNepaliFormattedDate
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.showByteArray
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.utility.startOfFiscalYearTime
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.PANService
import com.mivarix.nagarikapp.webservices.interfaces.PanDetailFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ServiceUnlinkListener
import kotlinx.android.synthetic.main.activity_pan_ird.*

class PanIrdActivity : IdentityDetailParentActivity(), DateSelectCallback, PanDetailFetchListener {

    internal var alertDialog: AlertDialog? = null

    // Created in setCalendar, which onCreate runs before any date-range request reads fromDate and
    // toDate; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var calendarUtil: CalendarUtil

    override fun onPanErrorListener(activity: AppCompatActivity, error: VolleyError) {
        super.onPanErrorListener(activity, error)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_pan_ird)

        val activity = activity
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        populateToolbar(activity, toolbar, resources.getString(R.string.my_pancard))

        // Runs before the fetches below, so calendarUtil and the date labels exist before a date
        // callback can arrive.
        this.setCalendar()


        PANService(this, activity, findViewById<SwipeRefreshLayout>(R.id.pullToRefresh))
                .getPanDetails(findViewById<GoogleProgressBar>(R.id.progressbarPanDetails))


        getlast10TdsStatements(pullToRefresh)


        // While the swipe is active isRefreshing is true, so getlast10TdsStatements skips the
        // cache and requests fresh statements; PAN details are fetched again too.
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {

            PANService(this, activity, pullToRefresh)
                    .getPanDetails(findViewById<GoogleProgressBar>(R.id.progressbarPanDetails))

            getlast10TdsStatements(pullToRefresh)

        }
    }


    private fun setCalendar() {


        this.calendarUtil = CalendarUtil(activity, toolbar.findViewById<AppCompatTextView>(R.id.fromDateTV),
                toolbar.findViewById<AppCompatTextView>(R.id.toDateTV),
                2, this)

        // The range starts at the fiscal-year start, and the !! throws if startOfFiscalYearTime is
        // null; toDate keeps whatever CalendarUtil set.
        this.calendarUtil.fromDate = startOfFiscalYearTime!!

        fromDateTV.text=getNepaliFormattedDate(calendarUtil.fromDate)
        toDateTV.text=getNepaliFormattedDate(calendarUtil.toDate)

    }

    private fun getTdsStatements() {

        noItemView.visibility = View.GONE

        progressbar.visibility = View.VISIBLE

        if (!activity.isFinishing) {
            recyclerView.visibility = View.GONE

            // url string
            var url = GET_TDS_STATEMENTS

            // The template holds {fromDate} and {toDate} placeholders; each is replaced by the
            // calendar's current string, so the range picked in the toolbar becomes part of the
            // GET URL.
            url = url.replace("{fromDate}", this.calendarUtil.fromDate)
            url = url.replace("{toDate}", this.calendarUtil.toDate)

            // Passing false marks this as a range result, so the response is shown but never
            // cached.
            GsonRequest(activity, Request.Method.GET, url, Tds::class.java, null, null,
                    createMyReqSuccessListener(false), progressbar)

        }

    }

    private fun getlast10TdsStatements(pullToRefresh: SwipeRefreshLayout) {

        noItemView.visibility = View.GONE

        progressbar.visibility = View.VISIBLE

        val appController = getAppController(activity)

        // A cached result is reused unless the user is pulling to refresh; the first visit, with
        // nothing cached, always goes to the network.
        if (appController.last10TDSStatements == null || pullToRefresh.isRefreshing) {

            recyclerView.visibility = View.GONE

            GsonRequest(activity, Request.Method.GET, GET_LAST_10_TDS_STATEMENTS, Tds::class.java,
                    null, null, createMyReqSuccessListener(true), progressbar, false)


        } else {
            // This branch makes no request, so the refresh indicator and spinner are cleared here
            // rather than in the success listener.
            disablePullToRefresh(pullToRefresh)
            populateRecyclerView(this.appController.last10TDSStatements)

            progressbar.visibility = View.GONE
        }

    }

    // isLast10Txn is true only for the last-10 request, so only that response replaces the cached
    // statements; a date-range result never overwrites the cache.
    private fun createMyReqSuccessListener(isLast10Txn: Boolean): Response.Listener<Tds> {
        return Response.Listener { response ->
            progressbar.visibility = View.GONE
            noItemView.visibility = View.GONE
            disablePullToRefresh(pullToRefresh)

            // A finishing activity, a null list or an empty list all end in the empty view.
            // Nothing is cached in those cases, so an empty last-10 reply leaves the cache null
            // and the next visit asks again.
            if (!activity.isFinishing && response.transactions != null && !response.transactions!!.isEmpty()) {

                if(isLast10Txn){
                    appController.last10TDSStatements = response
                }

                populateRecyclerView(response)

            } else {
                noItemView.visibility = View.VISIBLE
            }
        }
    }

    private fun populateRecyclerView(response: Tds?) {

        // Both !! assume the caller has checked transactions, as the success listener does; each
        // call replaces the previous list with a fresh adapter and layout manager.
        val adapter = IrdStatementRecyclerAdapter(activity, response!!.transactions!!)
        recyclerView!!.layoutManager =  LinearLayoutManager(activity)
        recyclerView!!.adapter = adapter
        recyclerView!!.visibility = View.VISIBLE
    }


    private fun populatePanDetails(response: IRDDetails?) {

        val languageEng = isLanguageEnglish(activity)

        val address: String

        // English or Nepali fields are picked once here for organisation, address and name; the
        // number fields below are formatted by checkLanguageAndSetNumberText instead.
        if (languageEng) {
            orgTV.text = response!!.panDetails?.regOfficeEnglish
            // With local level X, ward 5 and district Y, the text becomes X- 5, Y.
            address = response.panDetails?.address?.localLevelEng.toString() +
                    "- " + response.panDetails?.address?.wardNo +
                    ", " + response.panDetails?.address?.districtNameEng
            nameTV.text = response.panDetails?.nameEnglish
        } else {
            orgTV.text = response!!.panDetails?.regOfficeNepali
            address = response.panDetails?.address?.localLevelNep.toString()+
                    "- " + response.panDetails?.address?.wardNo +
                    ", " + response.panDetails?.address?.districtNameNep
            nameTV.text = response.panDetails?.nameNepali
        }

        checkLanguageAndSetNumberText(activity, panNumberTV, response?.panDetails?.pan)

        // Dots in the registration date become hyphens, so a value shaped yyyy.mm.dd is shown as
        // yyyy-mm-dd.
        val issuedDate = response?.panDetails?.regDate?.replace(".", "-")
        checkLanguageAndSetNumberText(activity, issuedDateTV, issuedDate)

        checkLanguageAndSetNumberText(activity, dobTV, response?.panDetails?.dob)
        checkLanguageAndSetNumberText(activity, idTV, response?.panDetails?.ctznshipNo)
        addressTV.text = address

        // Without a photo, the image view keeps whatever the layout gives it.
        if (response.panDetails?.photoByteArray != null) {
            showByteArray(response.panDetails?.photoByteArray!!, userImageIV)
        }

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.noaction_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // Reached through DateSelectCallback after the range changes; it reloads statements for the
    // current fromDate and toDate and leaves the last-10 cache alone.
    override fun onSelect() {
        this.getTdsStatements()
    }

    override fun onPanDetailFetchSuccess(detail: IRDDetails) {

        // The details panel stays hidden behind its own progress bar until this callback fills it.
        progressbarPanDetails.visibility = View.GONE

        panDetailsRL.visibility = View.VISIBLE

        this.populatePanDetails(detail)
    }

    override fun unlinkFromNagarikApp() {

        val toolbarTitle = resources.getString(R.string.my_pancard)

        // The toolbar title, the "PAN" label and identityDetail go into the confirmation, and this
        // activity is passed as the listener for the unlink outcome.
        showUnlinkConfirmation(toolbarTitle, "PAN",
                this as ServiceUnlinkListener,activity,identityDetail)

    }
}
