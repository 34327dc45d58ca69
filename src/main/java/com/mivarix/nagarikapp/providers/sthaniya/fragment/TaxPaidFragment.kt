/*
 * Loads the paid-tax statements for the current sthaniya id and shows them in a RecyclerView.
 * onCreateView inflates the layout, stores the host activity and starts the fetch. The fetch shows
 * the progress bar and passes a GET URL, the decoding type and a success listener to GsonRequest.
 * When that listener receives the decoded array, it hides the progress bar and either fills the
 * list or shows the empty-state view. mView and mActivity are shared by every step and must be set
 * before the fetch runs.
 */
package com.mivarix.nagarikapp.providers.sthaniya.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.TaxPaidRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPaid
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.volley.GsonRequest
import kotlinx.android.synthetic.main.fragment_tax_paid.view.*

class TaxPaidFragment : Fragment() {

    // Set in onCreateView; the cast throws if the host is not an AppCompatActivity.
    private lateinit var mActivity: AppCompatActivity

    lateinit var mView: View
    lateinit var alertDialog: AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.fragment_tax_paid, container, false)

        mActivity = activity as AppCompatActivity
        // Called only after mView and mActivity are assigned, since the fetch reads both.
        getTaxPaidStatements()

        return mView
    }

    private fun getTaxPaidStatements() {
        mView.noItemView.visibility = View.GONE
        mView.progressbar.visibility = View.VISIBLE
        // When the activity is finishing, no request is built.
        if (!mActivity.isFinishing){
            mView.recyclerView.visibility = View.GONE
            // The template carries a {sthaniyaId} placeholder and is passed to addSthaniyaId
            // together with the activity.
            val url = addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/tax_paid?sthaniya_id={sthaniyaId}", mActivity)
            GsonRequest<Array<TaxPaid>>(mActivity, Request.Method.GET, url,
                Array<TaxPaid>::class.java, null, null, createMyReqSuccessListener(),
                mView.progressbar)

        }
    }
    private fun createMyReqSuccessListener(): Response.Listener<Array<TaxPaid>> {
        return Response.Listener { response ->
            mView.progressbar.visibility = View.GONE
            mView.noItemView.visibility = View.GONE
            // An empty array, e.g. zero statements, takes the else branch, so the list stays
            // hidden and noItemView is shown.
            if (!mActivity.isFinishing && response.isNotEmpty()){
                val adapter = TaxPaidRecyclerAdapter(mActivity,response.toList())
                mView.recyclerView.layoutManager = LinearLayoutManager(mActivity)
                mView.recyclerView.adapter = adapter
                mView.recyclerView.visibility = View.VISIBLE
            }else{
                mView.noItemView.visibility = View.VISIBLE
            }
        }
    }
}
