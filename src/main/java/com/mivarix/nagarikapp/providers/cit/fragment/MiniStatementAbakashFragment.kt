/*
 * A mini-statement version of the statement screen that keeps the inherited view, contributorType,
 * dates and error listener but calls the mini-statement endpoint. getStatements shows the progress
 * bar itself and starts the request. onStatementFetch turns off pull-to-refresh, joins the
 * current-year and previous-year transactions and fills the RecyclerView. When both lists are
 * empty, it shows the no-item view instead.
 */
package com.mivarix.nagarikapp.providers.cit.fragment

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.cit.adapter.CITMiniStatementAbakashRecyclerAdapter
import com.mivarix.nagarikapp.providers.cit.model.CitFullStatement
import com.mivarix.nagarikapp.resource.apptext.GET_CIT_MINI_STATEMENTS
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.volley.GsonRequest

class MiniStatementAbakashFragment: FullStatementFragment() {
    /**
     * The progress bar is made visible here because the GsonRequest below receives null in place
     * of a progress view, so this class controls its visibility.
     */
    override fun getStatements() {
        (mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView).visibility =
            View.GONE
        (mView.findViewById<View>(R.id.progressbar) as GoogleProgressBar).visibility =
            View.VISIBLE
        // Uses the same placeholder substitution as the full statement, with dates taken from the
        // inherited statementActivity's calendarUtil.
        GsonRequest(
            activity as AppCompatActivity,
            Request.Method.GET,
            GET_CIT_MINI_STATEMENTS.replace(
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
            null,
            false,
            errorListenerFetchStatement()
        )
    }

    private fun onStatementFetch(): Response.Listener<CitFullStatement> {
        return Response.Listener { citFullStatement ->
            if (activity == null) return@Listener
            // Runs for every delivered response, before the null check on the body.
            mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).disablePullToRefresh()
            if (citFullStatement != null) {
                (mView.findViewById<View>(R.id.progressbar) as GoogleProgressBar).visibility =
                    View.GONE
                (mView.findViewById<View>(R.id.recyclerView) as RecyclerView).visibility = View.VISIBLE
                // The elvis operator counts a null list as size 0, so entries in either list alone
                // are enough to show the screen.
                if (!requireActivity().isFinishing && ((citFullStatement.previousYearTxnHistoryList?.size ?: 0) > 0
                            || (citFullStatement.currentYearTxnHistoryList?.size ?: 0) > 0)) {
                    // Current-year entries are added before previous-year ones, and each block is
                    // sorted newest first by entryDate. The blocks are never interleaved:
                    // entryDate values 9 and 5 in the current year and 12 in the previous year
                    // display as 9, 5, 12.
                    val list: MutableList<CitFullStatement.TxnHistoryListBean> = ArrayList()

                    if (citFullStatement.currentYearTxnHistoryList != null) {
                        list.addAll(
                            citFullStatement.currentYearTxnHistoryList!!.sortedWith(
                                compareByDescending { it.entryDate }
                            )
                        )
                    }
                    if (citFullStatement.previousYearTxnHistoryList != null) {
                        list.addAll(
                            citFullStatement.previousYearTxnHistoryList!!.sortedWith(
                                compareByDescending { it.entryDate }
                            )
                        )
                    }
                    // Reset after a non-empty result, matching the full-statement behaviour.
                    checkYear = 0
                    val mAdapter =
                        CITMiniStatementAbakashRecyclerAdapter(
                            activity as AppCompatActivity,
                            list
                        )
                    (mView.findViewById<View>(R.id.recyclerView) as RecyclerView).layoutManager =
                        LinearLayoutManager(activity as Context?)
                    (mView.findViewById<View>(R.id.recyclerView) as RecyclerView).adapter = mAdapter
                    (mView.findViewById<View>(R.id.recyclerView) as RecyclerView)
                        .visibility = View.VISIBLE
                } else {
                    (mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView)
                        .visibility = View.VISIBLE
                }
            }
        }
    }
}
