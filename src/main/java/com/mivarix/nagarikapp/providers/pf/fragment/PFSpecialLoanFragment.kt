/*
 * Loads provident fund special loan records for the date range held by the hosting PfActivity and
 * lists them. It inflates the same layout as the regular contribution screen, so that layout must
 * contain the noItemView, progressbar and recyclerView ids used here. onCreateView binds the
 * activity and starts the fetch. The success listener then either attaches a
 * PFSpecialLoanRecyclerAdapter or reveals the empty view.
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
import com.mivarix.nagarikapp.providers.pf.adapter.PFSpecialLoanRecyclerAdapter
import com.mivarix.nagarikapp.providers.pf.model.PFSpecialLoan
import com.mivarix.nagarikapp.resource.apptext.GET_PF_SPECIAL_LOAD
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.volley.GsonRequest

/**
 * A simple [Fragment] subclass.
 */
class PFSpecialLoanFragment : Fragment() {
    internal lateinit var mView: View
    lateinit var pfActivity: PfActivity
    lateinit var response: IndividualReport
    internal var mAdapter: MyComplainsRecyclerAdapter? = null
    var status = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_pf_regular_contribution, container, false)
        // This cast throws if the host is not a PfActivity, and it is set before getSpecialLoan
        // because the URL reads its calendarUtil dates.
        pfActivity = activity as PfActivity
        getSpecialLoan()
        return mView
    }

    private fun getSpecialLoan() {
        mView.findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.GONE
        // This is checked after the empty view is hidden, so a finishing activity returns with the
        // loading state never shown.
        if (requireActivity().isFinishing) {
            return
        }
        mView.findViewById<GoogleProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        mView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE

        var mUrlGetCommunicationPost = GET_PF_SPECIAL_LOAD
        // Both placeholders are replaced wherever they appear, and a template that lacks one is
        // left unchanged.
        mUrlGetCommunicationPost = mUrlGetCommunicationPost.replace("{fromDate}", pfActivity.calendarUtil.fromDate)
        mUrlGetCommunicationPost = mUrlGetCommunicationPost.replace("{toDate}", pfActivity.calendarUtil.toDate)
        // The PFSpecialLoan class and the listener are passed in, and the result reaches this
        // fragment only through that listener.
        GsonRequest(requireActivity() as AppCompatActivity,
                Request.Method.GET,
                mUrlGetCommunicationPost,
                PFSpecialLoan::class.java,
                null,
                null,
                createMyReqSuccessListener(),
                mView.findViewById<GoogleProgressBar>(R.id.progressbar),
                false, null)
    }

    private fun createMyReqSuccessListener(): Response.Listener<PFSpecialLoan> {
        return Response.Listener { pfSpecialLoan ->
            mView.findViewById<GoogleProgressBar>(R.id.progressbar).visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE

            // activity?.isFinishing == false is true only when an activity is attached and not
            // finishing. A detached fragment (null activity) therefore falls to the empty view
            // instead of reaching requireActivity and throwing.
            if (activity?.isFinishing == false && pfSpecialLoan.sploan != null) {
                val adapter = PFSpecialLoanRecyclerAdapter(requireActivity() as AppCompatActivity, pfSpecialLoan.sploan)
                mView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
                mView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

            } else {
                mView.findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
            }
        }
    }

}
