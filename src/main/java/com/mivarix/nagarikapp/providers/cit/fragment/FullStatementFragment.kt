/*
 * Reads the contributor type from its arguments and the from and to dates from the host's
 * calendarUtil, and puts them into the GET_CIT_FULL_STATEMENTS url. A non-empty reply is sorted
 * newest first and shown in the RecyclerView, while an empty reply shows the no-item view. On
 * error the default range is widened a step at a time. Each step writes the new from-date back
 * into the host's calendarUtil and its label before requesting again, so the host and this
 * fragment share that date. getStatements is open, so a subclass can replace the request and keep
 * the listeners here.
 */
package com.mivarix.nagarikapp.providers.cit.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.cit.activity.AbakashStatementActivity
import com.mivarix.nagarikapp.providers.cit.adapter.CITFullStatementRecyclerAdapter
import com.mivarix.nagarikapp.providers.cit.model.CitFullStatement
import com.mivarix.nagarikapp.resource.apptext.GET_CIT_FULL_STATEMENTS
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getNepaliFormattedDate
import com.mivarix.nagarikapp.utility.getYearMinus
import com.mivarix.nagarikapp.volley.GsonRequest

/**
 * The Abakash full statement for the date range held by the host AbakashStatementActivity.
 * Pull-to-refresh fetches the statement again.
 */
open class FullStatementFragment : Fragment() {
    /**
     * Counts how often the default from-date has been moved back. Failures retry only while it is
     * below 4, so one load makes at most five requests; a non-empty reply resets it to 0.
     */
    var checkYear = 0
    /**
     * Read from the "contirbuter_type" argument, spelled exactly as the caller must store it;
     * getStatements dereferences it with !!, so a missing argument throws NullPointerException.
     */
    var contributorType: String? = null
    /**
     * The host cast in onCreateView; attaching this fragment to any other activity throws
     * ClassCastException there.
     */
    lateinit var statementActivity: AbakashStatementActivity
    internal lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_full_statement, container, false)
        statementActivity = activity as AbakashStatementActivity
        contributorType = requireArguments().getString("contirbuter_type")
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener { getStatements() }
        getStatements()
        return mView
    }

    /**
     * Hides the empty state first, so a retry or refresh does not leave it showing over new
     * results.
     */
    open fun getStatements() {
        (mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView).visibility = View.GONE
        GsonRequest(
            activity as AppCompatActivity,
            Request.Method.GET,
            GET_CIT_FULL_STATEMENTS.replace(
                "{contributerType}",
                contributorType!!
            ).replace(
                "{fromDate}",
                statementActivity.calendarUtil.fromDate
            ).replace(
                "{toDate}",
                statementActivity.calendarUtil.toDate
            ),
            CitFullStatement::class.java,
            null,
            null,
            onStatementFetch(),
            mView.findViewById<View>(R.id.progressbar) as GoogleProgressBar,
            false,
            errorListenerFetchStatement()
        )
    }

    /**
     * A picked range only shows the empty state; the default range moves its from-date one year
     * back per failure, at most four times.
     */
    fun errorListenerFetchStatement(): Response.ErrorListener {
        return Response.ErrorListener {
            mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).disablePullToRefresh()
            (mView.findViewById<View>(R.id.progressbar) as GoogleProgressBar).visibility = View.GONE
            // Retries only for the default range, that is when the "is_calendar_set" argument is
            // false.
            if (!requireArguments().getBoolean("is_calendar_set") && checkYear < 4) {
                checkYear += 1
                // Also updates the host's from-date label, so the range on screen matches the one
                // being requested.
                statementActivity.calendarUtil.fromDate = getYearMinus(-checkYear)
                statementActivity.findViewById<AppCompatTextView>(R.id.fromDateTV).text =
                    getNepaliFormattedDate(statementActivity.calendarUtil.fromDate)
                getStatements()
            } else {
                (mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView).visibility =
                    View.VISIBLE
            }
        }
    }

    private fun onStatementFetch(): Response.Listener<CitFullStatement> {
        // A reply can arrive after the fragment is detached; with no activity the listener returns
        // before touching any view.
        return Response.Listener { citFullStatement ->
            if (activity == null) return@Listener
            mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).disablePullToRefresh()
            (mView.findViewById<View>(R.id.progressbar) as GoogleProgressBar).visibility = View.GONE
            // A null reply or a null list counts as empty through the ?: 0 fallback, so the !! on
            // the next line runs only once both are known to be non-null.
            if (!requireActivity().isFinishing && (citFullStatement?.txnHistoryList?.size ?: 0) > 0) {
                val items = citFullStatement!!.txnHistoryList!!.sortedWith(compareByDescending { it.transDate })
                // Resetting the counter lets a later failure on the default range start moving
                // back again from one year.
                checkYear = 0
                (mView.findViewById<View>(R.id.recyclerView) as RecyclerView).layoutManager =
                    LinearLayoutManager(activity as Context?)
                (mView.findViewById<View>(R.id.recyclerView) as RecyclerView).adapter =
                    CITFullStatementRecyclerAdapter(activity as AppCompatActivity, items)
                (mView.findViewById<View>(R.id.recyclerView) as RecyclerView).visibility = View.VISIBLE
            } else {
                (mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView).visibility =
                    View.VISIBLE
            }
        }
    }
}
