/*
 * Fetches a CIT mini statement for the selected contributor type and date range, then shows its
 * transactions or an empty-state view. getStatements builds a GET URL, hides the empty view, and
 * gives a GsonRequest the progress bar, the success listener from onStatementFetch and the
 * inherited error listener. The listener hides the progress bar, then either binds a newest-first
 * adapter to the recycler or shows the empty view, working on the inherited mView, contributorType
 * and checkYear.
 */
package com.mivarix.nagarikapp.providers.cit.fragment

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.cit.adapter.CITMiniStatementRecyclerAdapter
import com.mivarix.nagarikapp.providers.cit.model.CitMiniStatement
import com.mivarix.nagarikapp.resource.apptext.GET_CIT_MINI_STATEMENTS
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.volley.GsonRequest

open class MiniStatementInsuranceFragment : FullStatementInsuranceFragment() {
    override fun getStatements() {
        // Clears any empty-state view left by an earlier fetch before the new request starts.
        mView.findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        // Each placeholder in the URL is replaced by its value, so {fromDate} becomes
        // calendarUtil.fromDate as is; contributorType!! throws if no contributor type was set
        // before this call.
        GsonRequest(
            activity as AppCompatActivity,
            Request.Method.GET,
            GET_CIT_MINI_STATEMENTS.replace("{contributerType}", contributorType!!)
                .replace("{fromDate}", insuranceStatementActivity.calendarUtil.fromDate)
                .replace("{toDate}", insuranceStatementActivity.calendarUtil.toDate),
            CitMiniStatement::class.java,
            null,
            null, onStatementFetch(),
            mView.findViewById<GoogleProgressBar>(R.id.progressbar),
            false,
            errorListenerFetchStatement()
        )
    }

    /**
     * The listener returns early when the fragment has no activity, so a response that arrives
     * after detach touches no views.
     */
    private fun onStatementFetch(): Response.Listener<CitMiniStatement> {
        return Response.Listener { citMiniStatement: CitMiniStatement? ->
            if (activity == null) return@Listener
            mView.findViewById<GoogleProgressBar>(R.id.progressbar).visibility = View.GONE
            if (citMiniStatement != null) {
                mView.findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility =
                    View.GONE
                mView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                // When the activity is finishing, the list is left unbound even though the
                // recycler was already made visible above.
                if (!requireActivity().isFinishing) {
                    // A non-null response with an empty or null list hides the recycler and shows
                    // the empty view.
                    if (citMiniStatement.txnHistoryList != null
                        && citMiniStatement.txnHistoryList!!.size > 0
                    ) {
                        // Newest vouchers first
                        val items = citMiniStatement.txnHistoryList!!.sortedByDescending { it.voucherDate }
                        // checkYear is reset to 0 each time a new non-empty list is bound.
                        checkYear = 0
                        // Each successful fetch replaces the adapter and layout manager instead of
                        // updating the old ones.
                        val adapter = CITMiniStatementRecyclerAdapter(activity as AppCompatActivity, items)
                        mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                            LinearLayoutManager(activity as Context?)
                        mView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                        mView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.VISIBLE
                    } else {
                        // This reverses the recycler visibility set just above.
                        mView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        mView.findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility =
                            View.VISIBLE
                    }
                }
            } else {
                // A null response also shows the empty-state view.
                mView.findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility =
                    View.VISIBLE
            }
        }
    }
}
