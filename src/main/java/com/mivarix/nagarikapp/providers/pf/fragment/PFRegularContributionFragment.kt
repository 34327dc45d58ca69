/*
 * Loads provident fund regular contributions for the date range held by the hosting PfActivity and
 * shows them in a list. onCreateView inflates the layout, binds the activity and starts the fetch.
 * getRegularContributions puts the views into a loading state and builds a GET request. That
 * request's success listener later fills the RecyclerView or shows the empty view. mView and
 * pfActivity must be set before the fetch runs, because the URL and the listener both read them.
 */
package com.mivarix.nagarikapp.providers.pf.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.MyComplainsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.providers.pf.activity.PfActivity
import com.mivarix.nagarikapp.providers.pf.adapter.PfStatementRecyclerAdapter
import com.mivarix.nagarikapp.providers.pf.model.RegularContribution
import com.mivarix.nagarikapp.resource.apptext.GET_PF_CONTRIBUTION
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.volley.GsonRequest

class PFRegularContributionFragment : Fragment() {
    internal lateinit var mView: View
    lateinit var pfActivity: PfActivity
    lateinit var response: IndividualReport
    internal var mAdapter: MyComplainsRecyclerAdapter? = null
    var status = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_pf_regular_contribution, container, false)
        // The hosting activity must be a PfActivity or this cast throws, and it must be set before
        // the fetch because the URL reads its calendarUtil dates.
        pfActivity = activity as PfActivity
        getRegularContributions()
        return mView
    }

    private fun getRegularContributions() {
        // The empty view is hidden before the finishing check, so an early return leaves the
        // screen showing neither the empty view nor the loading state.
        mView.findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        if (requireActivity().isFinishing) {
            return
        }
        mView.findViewById<GoogleProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        mView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

        var mUrlGetCommunicationPost = GET_PF_CONTRIBUTION
        // String.replace substitutes every occurrence of the placeholder, and a template without
        // it passes through unchanged.
        mUrlGetCommunicationPost = mUrlGetCommunicationPost.replace("{fromDate}", pfActivity.calendarUtil.fromDate)
        mUrlGetCommunicationPost = mUrlGetCommunicationPost.replace("{toDate}", pfActivity.calendarUtil.toDate)
        // No reference to the request is kept here, so the result reaches this fragment only
        // through the listener built below; the progress bar is handed over alongside it.
        GsonRequest(requireActivity() as AppCompatActivity,
                Request.Method.GET,
                mUrlGetCommunicationPost,
                RegularContribution::class.java,
                null,
                null,
                createMyReqSuccessListener(),
                mView.findViewById<GoogleProgressBar>(R.id.progressbar),
                false, null)
    }

    private fun createMyReqSuccessListener(): Response.Listener<RegularContribution> {
        return Response.Listener { regularContribution ->
            if (activity == null) return@Listener
            mView.findViewById<GoogleProgressBar>(R.id.progressbar).visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

            // A finishing activity and a missing contribution list both lead to the empty view,
            // while the RecyclerView has already been made visible above.
            if (!requireActivity().isFinishing && regularContribution.contribution != null) {
                val adapter = PfStatementRecyclerAdapter(requireActivity() as AppCompatActivity, regularContribution.contribution!!)
                mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
                mView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            } else {
                mView.findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
            }
        }
    }

}
