/*
 * Loads a list of company records from COMPANY_DETAIL and shows them in a RecyclerView. onCreate
 * sets the layout and toolbar title, then starts the request. Its success listener hides the
 * progress bar and binds the returned array through CompanyDetailRecyclerAdapter. Views are looked
 * up by id each time they are used, so the layout must be set before the request is started.
 */
package com.mivarix.nagarikapp.providers.companyregistrar

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.companyregistrar.adapter.CompanyDetailRecyclerAdapter
import com.mivarix.nagarikapp.providers.companyregistrar.model.CompanyDetail
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.providers.loksewa.model.Advertisement
import com.mivarix.nagarikapp.resource.apptext.COMPANY_DETAIL
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest

class CompanyDetailActivity : ParentAbstractActivity() {

    lateinit var totalItems: MutableList<Advertisement>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_details)
        totalItems = mutableListOf()
        populateToolbar(getActivity(), findViewById(R.id.toolbar), resources.getString(R.string.company_name))
        // Runs after setContentView, because the request and its listener look up progressBar and
        // recyclerView in this layout.
        getMyCompanyDetails()
    }


    lateinit var response: IndividualReport

    private fun getMyCompanyDetails() {
        // GET request whose response is parsed as Array<CompanyDetail>; the progress bar view and
        // only a success listener are handed to it.
        GsonRequest(
            getActivity(),
            Request.Method.GET,
            COMPANY_DETAIL,
            Array<CompanyDetail>::class.java,
            null,
            null,
            createMyReqSuccessListener(),
            findViewById(R.id.progressBar),
            showProgressDialog = false
        )
    }

    private fun createMyReqSuccessListener(): Response.Listener<Array<CompanyDetail>> {
        // Hides the progress bar, then turns the array into a list for the adapter. The layout
        // manager and adapter are replaced on each success, so a repeated response replaces the
        // rows rather than adding to them.
        return Response.Listener { response ->
            findViewById<View>(R.id.progressBar).visibility = View.GONE
            val adapter = CompanyDetailRecyclerAdapter(getActivity(), response.toList())
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getActivity())
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }
}
