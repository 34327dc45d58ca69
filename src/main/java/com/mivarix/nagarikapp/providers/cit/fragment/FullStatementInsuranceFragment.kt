/*
 * Shows a contributor's full statement for the date range held by the hosting
 * InsuranceStatementActivity, and widens that range when nothing comes back. onCreateView reads
 * the arguments and starts getStatements. getStatements builds the request URL from the activity's
 * calendarUtil dates and hands onStatementFetch and errorListenerFetchStatement to GsonRequest.
 * Both listeners share checkYear. An error or an empty list moves the activity's from-date back a
 * year and calls getStatements again, while a non-empty list resets the counter and fills the
 * RecyclerView.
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
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.cit.activity.InsuranceStatementActivity
import com.mivarix.nagarikapp.providers.cit.adapter.CITFullStatementRecyclerAdapter
import com.mivarix.nagarikapp.providers.cit.model.CitFullStatement
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.MyComplainsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.resource.apptext.GET_CIT_FULL_STATEMENTS
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.getNepaliFormattedDate
import com.mivarix.nagarikapp.utility.getYearMinus
import com.mivarix.nagarikapp.volley.GsonRequest

open class FullStatementInsuranceFragment : Fragment() {
    internal var mAdapter: MyComplainsRecyclerAdapter? = null
    var status: String = ""
    /**
     * Counts the year-back retries made since the last non-empty result.
     * errorListenerFetchStatement raises it from 0 up to 4, and onStatementFetch sets it back to
     * 0.
     */
    var checkYear = 0
    /**
     * Read once in onCreateView from the arguments. getStatements dereferences it with !!, so a
     * missing argument throws there.
     */
    var contributorType: String? = null
    lateinit var response: IndividualReport
    lateinit var insuranceStatementActivity: InsuranceStatementActivity
    internal lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_statement, container, false)
        // The hard cast means only InsuranceStatementActivity can host this fragment. Its
        // calendarUtil holds the from and to dates used in every request.
        insuranceStatementActivity = activity as InsuranceStatementActivity
        contributorType = requireArguments().getString("contirbuter_type")
        // The fetch starts here, so each newly created view triggers a request with the activity's
        // current dates.
        getStatements()
        return mView
    }

    /**
     * Declared open so a subclass can replace how the request is built while the listeners stay
     * the same.
     */
    open fun getStatements() {
        val noItemFoundCompoundView: NoItemFoundCompoundView =
            mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView
        // Hidden before each request so a no-item view left by an earlier attempt does not cover
        // the new result.
        noItemFoundCompoundView.visibility = View.GONE
        // Each URL placeholder is replaced by plain text substitution. The body is parsed into
        // CitFullStatement, the progress bar is passed in alongside the listeners, and failures go
        // to errorListenerFetchStatement.
        GsonRequest(
            activity as AppCompatActivity,
            Request.Method.GET,
            GET_CIT_FULL_STATEMENTS.replace(
                "{contributerType}",
                contributorType!!
            ).replace(
                "{fromDate}",
                insuranceStatementActivity.calendarUtil.fromDate
            ).replace(
                "{toDate}",
                insuranceStatementActivity.calendarUtil.toDate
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
     * Builds a fresh listener on each call. onStatementFetch also invokes it directly with null,
     * so an empty list is handled the same way as a failed request.
     */
    fun errorListenerFetchStatement(): Response.ErrorListener {
        return Response.ErrorListener {
            (mView.findViewById<View>(R.id.progressbar) as GoogleProgressBar).visibility =
                View.GONE
            // When the is_calendar_set argument is true, the chosen range is kept and no widening
            // retry happens.
            if (requireArguments().getBoolean("is_calendar_set")) {
                (mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView)
                    .visibility = View.VISIBLE
            } else {
                // Retries while checkYear is 0 to 3. The first failure sets it to 1 and asks
                // getYearMinus(-1), and the fourth sets it to 4. A fifth failure falls to the else
                // branch, so at most five requests are made before the no-item view appears.
                if (checkYear < 4) {
                    // Move the from-date one more year back and fetch again
                    checkYear += 1
                    insuranceStatementActivity.calendarUtil.fromDate =
                        getYearMinus(-checkYear)!!

                    // The activity's from-date label is rewritten so the range on screen matches
                    // the one about to be requested.
                    val textView: AppCompatTextView =
                        insuranceStatementActivity.findViewById<AppCompatTextView>(R.id.fromDateTV)
                    textView.text =
                        getNepaliFormattedDate(
                            insuranceStatementActivity.calendarUtil.fromDate
                        )
                    getStatements()
                } else {
                    val noItemFoundCompoundView: NoItemFoundCompoundView =
                        mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView
                    noItemFoundCompoundView.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onStatementFetch(): Response.Listener<CitFullStatement> {
        return Response.Listener { citFullStatement ->
            if (activity == null) return@Listener
            (mView.findViewById<View>(R.id.progressbar) as GoogleProgressBar).visibility =
                View.GONE
            // A null body shows the no-item view straight away, without the retry that an empty
            // list gets.
            if (citFullStatement != null) {
                (mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView)
                    .visibility = View.GONE
                (mView.findViewById<View>(R.id.recyclerView) as RecyclerView)
                    .visibility = View.VISIBLE
                // Only a non-empty list is displayed. A null or empty list, while the activity is
                // not finishing, goes through the error path below to widen the range.
                if (!requireActivity().isFinishing && citFullStatement.txnHistoryList != null && citFullStatement.txnHistoryList!!
                        .size > 0
                ) {
                    // Newest transactions come first, ordered by transDate.
                    val txnHistoryListBeans =
                        citFullStatement.txnHistoryList!!
                            .sortedWith(compareByDescending { it.transDate })
                    // Reset so that any later failure gets all four year-back retries again.
                    checkYear = 0

                    val mAdapter: CITFullStatementRecyclerAdapter =
                        CITFullStatementRecyclerAdapter(activity as AppCompatActivity, txnHistoryListBeans)
                    (mView.findViewById<View>(R.id.recyclerView) as RecyclerView).layoutManager =
                        LinearLayoutManager(activity as Context?)
                    (mView.findViewById<View>(R.id.recyclerView) as RecyclerView).adapter = mAdapter
                    (mView.findViewById<View>(R.id.recyclerView) as RecyclerView)
                        .visibility = View.VISIBLE
                } else if (!requireActivity().isFinishing) {
                    (mView.findViewById<View>(R.id.recyclerView) as RecyclerView)
                        .visibility = View.GONE
                    // Reuses the network-error logic, which may move the from-date back and call
                    // getStatements again.
                    errorListenerFetchStatement().onErrorResponse(null)
                }
            } else {
                (mView.findViewById<View>(R.id.noItemView) as NoItemFoundCompoundView)
                    .visibility = View.VISIBLE
            }
        }
    }

}
