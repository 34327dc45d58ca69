/*
 * Shows the user's own activity history as a paged list, fetched with GET requests for a date
 * range that starts at the fiscal-year start. onCreate sets up the date range, then getMyActivity
 * builds the URL from the dates, SIZE and PAGE and sends the request. The success listener appends
 * rows to totalItems, a list the adapter holds directly. Scrolling to the end adds a null
 * placeholder row, advances PAGE and calls getMyActivity again, while pull-to-refresh resets PAGE
 * to 0 with a fresh list. The loading flag and PAGE are shared by the scroll, success and error
 * paths, so they must change together.
 */
package com.mivarix.nagarikapp.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.MyActivityRecyclerAdapter
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.model.CitizenActivityEquivalent
import com.mivarix.nagarikapp.model.MyActivity
import com.mivarix.nagarikapp.nepalidatepicker.getEnglishDate
import com.mivarix.nagarikapp.resource.apptext.CITIZEN_ACTIVITY_MSG_API_API
import com.mivarix.nagarikapp.resource.apptext.GET_MY_ACTIVITY
import com.mivarix.nagarikapp.utility.CalendarUtil
import com.mivarix.nagarikapp.utility.checkAndRemovePullToRefresh
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.getNepaliFormattedDate
import com.mivarix.nagarikapp.utility.getStartOfFiscalYearTime
import com.mivarix.nagarikapp.utility.isContainInStore
import com.mivarix.nagarikapp.utility.isFetchData
import com.mivarix.nagarikapp.utility.isInternetConnectedToast
import com.mivarix.nagarikapp.utility.parseStringToArray
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showLog
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest
import kotlinx.android.synthetic.main.activity_my_activity.*

class MyAppActivity : ParentAbstractActivity() {
    // Rows asked per page, and also the threshold: a page returning at least this many results
    // means another page may exist.
    private var SIZE = 25
    internal var mAdapter: MyActivityRecyclerAdapter? = null
    // True while another page may be requested; set false as soon as a load-more starts so
    // repeated scroll callbacks don't queue duplicate requests.
    internal var loading = true
    // Zero-based page index sent in the URL; page 0 also means the adapter is rebuilt on success.
    var PAGE = 0
    lateinit var calendarUtil: CalendarUtil
    internal lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var activityLogs: List<CitizenActivityEquivalent>
    // The adapter's backing list; a trailing null entry is the loading placeholder row and must be
    // removed before new rows are appended.
    internal lateinit var totalItems: MutableList<MyActivity.MyActivityBean?>
    internal lateinit var mView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_activity)
        populateToolbar(
            this,
            findViewById(R.id.toolbar) as Toolbar,
            resources.getString(R.string.my_activity)
        )


        totalItems = ArrayList()
        activityLogs = ArrayList()

        // setCalendar has to run first, because getMyActivity reads calendarUtil's dates and the
        // lateinit field would throw if unset.
        setCalendar()
        getMyActivity()

        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            if (isInternetConnectedToast(activity)) {
                // A new list plus PAGE 0 makes the next success build a new adapter around this
                // list, since the old adapter still refers to the previous one.
                totalItems = ArrayList()
                PAGE = 0
                getMyActivity()
            } else
                pullToRefresh.isRefreshing = false
        }
    }

    private fun getEquivalentText() {
        if (isFetchData(
                activity,
                pullToRefresh.isRefreshing,
                "ACTIVITY_EQUIVALENT_LOG"
            )
        ) {

            GsonRequest(
                activity, Request.Method.GET,
                CITIZEN_ACTIVITY_MSG_API_API, Array<CitizenActivityEquivalent>::class.java, null,
                null, createSuccessResponseActivityTexts(), null, false
            )

        } else if (isContainInStore("ACTIVITY_EQUIVALENT_LOG", activity)
            && getFromStore("ACTIVITY_EQUIVALENT_LOG", activity) != null
        ) {
            val myLogs = parseStringToArray<Array<CitizenActivityEquivalent>>(
                activity,
                "ACTIVITY_EQUIVALENT_LOG",
                Array<CitizenActivityEquivalent>::class.java
            )!!
            activityLogs = myLogs.toList()
            getMyActivity()
        }
    }

    private fun createSuccessResponseActivityTexts(): Response.Listener<Array<CitizenActivityEquivalent>> {
        return object : Response.Listener<Array<CitizenActivityEquivalent>> {
            override fun onResponse(response: Array<CitizenActivityEquivalent>?) {
                pullToRefresh.checkAndRemovePullToRefresh()
                if (!activity.isFinishing && response != null) {
                    store("ACTIVITY_EQUIVALENT_LOG", Gson().toJson(response), activity)
                    activityLogs = response.toList()
                    getMyActivity()
                }
            }
        }
    }

    // Binds CalendarUtil to the toolbar's two date labels, moves the start date to the fiscal-year
    // start and shows both ends in Nepali format; toDate keeps whatever CalendarUtil set.
    private fun setCalendar() {
        calendarUtil = CalendarUtil(
            activity, toolbarLayout.findViewById(R.id.fromDateTV),
            toolbarLayout.findViewById(R.id.toDateTV), 2
        )
        calendarUtil.fromDate = getStartOfFiscalYearTime()!!
        toolbarLayout.findViewById<AppCompatTextView>(R.id.fromDateTV)
            .setText(getNepaliFormattedDate(calendarUtil.fromDate))
        toolbarLayout.findViewById<AppCompatTextView>(R.id.toDateTV)
            .setText(getNepaliFormattedDate(calendarUtil.toDate))
    }

    fun getMyActivity() {

        // Fills the URL template with both dates converted to English dates, then size and page;
        // the third page, for example, is sent as size 25 and page 2.
        val urlMyActivity =
            GET_MY_ACTIVITY.replace(
                "{from_date}",
                getEnglishDate(calendarUtil.fromDate).toString()
            ).replace("{to_date}", getEnglishDate(calendarUtil.toDate).toString()).replace("{size}", SIZE.toString()).replace("{page}", PAGE.toString())

        // The progress bar is given to the request only when the swipe spinner isn't already
        // showing; during a pull-to-refresh null is passed instead.
        GsonRequest(
            activity,
            Request.Method.GET,
            urlMyActivity,
            MyActivity::class.java,
            null,
            null,
            createMyReqSuccessListener(),
            if (!pullToRefresh.isRefreshing) {
                progressBar
            } else {
                null
            },
            errorListener = createMyReqErrorListener()
        )
    }

    /**
     * The default error handling, after the refresh spinner is stopped and any placeholder row removed.
     */
    private fun createMyReqErrorListener() = Response.ErrorListener { error ->
        pullToRefresh.checkAndRemovePullToRefresh()
        // A null row means a load-more page failed; the placeholder sat at the end, so after
        // removal its old index equals the new size.
        if (totalItems.contains(null)) {
            totalItems.remove(null)
            mAdapter?.notifyItemRemoved(totalItems.size)
            mAdapter?.setLoaded()
            // Undoes the PAGE++ from onLoadMore and re-enables loading so the next scroll to the
            // end asks for the same page; PAGE 1 failing goes back to 0 and the retry increments
            // it to 1 again.
            PAGE--
            loading = true
        }
        createMyReqErrorListener(activity).onErrorResponse(error)
    }

    fun createMyReqSuccessListener(): Response.Listener<MyActivity> {
        return object : Response.Listener<MyActivity> {
            override fun onResponse(response: MyActivity?) {
                // A null response changes nothing, not even the refresh spinner.
                response ?: return
                pullToRefresh.checkAndRemovePullToRefresh()
                noItemView.visibility = View.GONE

                // An empty or missing result list leaves the current rows untouched, apart from
                // removing any placeholder row.
                if (response.results != null && !response.results.isNullOrEmpty()) {
                    val results = response.results.toMutableList()
                    // Rows whose serviceName is service_validation, in any letter case, are
                    // dropped before display.
                    results.removeAll { it.serviceName.equals("service_validation", true) }
                    recyclerView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE

                    if (mAdapter != null) {
                        if (totalItems.size > 0 && totalItems.contains(null)) {
                            totalItems.remove(null)
                            mAdapter!!.notifyItemRemoved(totalItems.size)
                        }
                    }

                    totalItems.addAll(results)
                    // Reached only when every row returned for the first page was filtered out,
                    // since results is non-empty here.
                    if (totalItems.size == 0 && PAGE == 0) {
                        recyclerView.visibility = View.GONE
                        noItemView.visibility = View.VISIBLE
                    }
                    // Uses the unfiltered count: 25 returned with 3 filtered still adds 22 rows
                    // and keeps paging on, while 10 returned ends it.
                    loading = response.results.size >= SIZE
                    // Page 0 builds a new layout manager and adapter around the current
                    // totalItems; later pages only refresh the existing adapter and clear its
                    // loading state.
                    if (PAGE == 0) {
                        linearLayoutManager = LinearLayoutManager(activity)
                        mAdapter = MyActivityRecyclerAdapter(
                            activity,
                            totalItems,
                            activityLogs,
                            recyclerView,
                            linearLayoutManager
                        )
                        recyclerView.layoutManager = linearLayoutManager
                        recyclerView.adapter = mAdapter
                    } else {
                        mAdapter!!.notifyDataSetChanged()
                        mAdapter!!.setLoaded()
                    }
                    // The listener is set again after every successful page, and it acts only
                    // while loading is true.
                    mAdapter!!.setOnLoadMoreListener(object : OnLoadMoreListener {
                        override fun onLoadMore() {
                            if (loading) {
                                loading = false
                                showLog("Loaded data for page no. $PAGE")
                                mAdapter!!.setLoadedTrue()
                                totalItems.add(null)
                                // Posting defers the insert notification until the current
                                // callback has returned instead of notifying the adapter
                                // mid-callback.
                                Handler(Looper.getMainLooper()).post {
                                        mAdapter!!.notifyItemInserted(totalItems.size - 1)
                                    }
                                // PAGE is incremented before the delayed request so getMyActivity
                                // builds the next page's URL; the error listener reverses this on
                                // failure.
                                PAGE++
                                // fetch the next page after a short delay
                                Handler(Looper.getMainLooper()).postDelayed({
                                        getMyActivity()
                                    },2000)
                            }
                        }
                    })
                } else if (totalItems.contains(null)) {
                    totalItems.remove(null)
                    mAdapter?.notifyItemRemoved(totalItems.size)
                }
            }
        }
    }
}
