/*
 * Fetches the tax-to-pay entries for the current sthaniya id and lists them in a RecyclerView,
 * following the same steps as the paid-tax screen. It inflates fragment_tax_paid and imports that
 * layout's synthetic bindings, so it uses the same noItemView, progressbar and recyclerView ids.
 * onCreateView stores the view and activity, then calls getTaxToPay. That method passes the
 * request to GsonRequest with a listener that fills the list or shows the empty view.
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
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.TaxToPayRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxToPay
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.volley.GsonRequest
import kotlinx.android.synthetic.main.fragment_tax_paid.view.*

class TaxToPayFragment : Fragment(){

    private lateinit var mActivity: AppCompatActivity

    lateinit var mView: View
    lateinit var alertDialog: AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The synthetic import also targets fragment_tax_paid, so the view lookups below match
        // this layout.
        mView = inflater.inflate(R.layout.fragment_tax_paid, container, false)

        mActivity = activity as AppCompatActivity
        // Runs after mView and mActivity are set, because getTaxToPay reads both.
        getTaxToPay()

        return mView
    }

    private fun getTaxToPay() {
        mView.noItemView.visibility = View.GONE
        mView.progressbar.visibility = View.VISIBLE
        if (!mActivity.isFinishing){
            // The list stays hidden until the listener receives a non-empty array.
            mView.recyclerView.visibility = View.GONE
            val suffixUrl = "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/tax_to_pay?sthaniya_id={sthaniyaId}"
            val url = addSthaniyaId(suffixUrl, mActivity)
            // The array class token is passed as the type the response is decoded into.
            GsonRequest<Array<TaxToPay>>(mActivity, Request.Method.GET, url,
                Array<TaxToPay>::class.java, null, null, createMyReqSuccessListener(),
                mView.progressbar)
        }
    }
    private fun createMyReqSuccessListener(): Response.Listener<Array<TaxToPay>> {
        return Response.Listener { response ->
            mView.progressbar.visibility = View.GONE
            mView.noItemView.visibility = View.GONE
            // isFinishing is checked again because the activity may have begun finishing after the
            // request was built. A finishing activity or an empty array falls through to showing
            // noItemView.
            if (!mActivity.isFinishing && response.isNotEmpty()){
                val adapter = TaxToPayRecyclerAdapter(mActivity,response.toList())
                mView.recyclerView.layoutManager = LinearLayoutManager(mActivity)
                mView.recyclerView.adapter = adapter
                mView.recyclerView.visibility = View.VISIBLE
            }else{
                mView.noItemView.visibility = View.VISIBLE
            }
        }
    }
}
