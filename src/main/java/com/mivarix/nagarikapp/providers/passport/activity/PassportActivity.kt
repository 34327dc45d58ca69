/*
 * Shows the user's passport details in a RecyclerView, fetched through PassportService with this
 * activity as its PassportDetailFetchListener. A spinner shows before the first fetch and hides on
 * success, pull-to-refresh repeats the fetch, and unlinking goes through a shared confirmation
 * helper.
 */
package com.mivarix.nagarikapp.providers.passport.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.model.PassportDetail
import com.mivarix.nagarikapp.providers.ird.adapter.PassportRecyclerAdapter
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.webservices.PassportService
import com.mivarix.nagarikapp.webservices.interfaces.PassportDetailFetchListener

import kotlinx.android.synthetic.main.activity_passport.*

class PassportActivity : IdentityDetailParentActivity(), PassportDetailFetchListener {

    internal var alertDialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passport)
        populateToolbar(activity, toolbar, resources.getString(R.string.passport_details), true)
        // Made visible only here: later refreshes do not show it again, and the success callback
        // hides it.
        val progressBar = findViewById<GoogleProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        val passportService = PassportService(this, activity, pullToRefresh)
        passportService.getPassportDetails()

        pullToRefresh.setOnRefreshListener {
            // Each refresh constructs a fresh PassportService bound to the same listener, activity
            // and refresh layout.
            PassportService(this, activity, pullToRefresh).getPassportDetails()
        }
    }


    override fun onPassportDetailFetchSuccess(details: Array<PassportDetail>) {
        progressBar.visibility = View.GONE
        // A new adapter and layout manager are set on every success, replacing whatever list an
        // earlier fetch showed.
        val adapter = PassportRecyclerAdapter(activity, details.toList())
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    override fun unlinkFromNagarikApp() {
        val providerName = resources.getString(R.string.passport)
        // The literal "PASSPORT" is passed alongside the localized provider name, and
        // identityDetail comes from IdentityDetailParentActivity.
        showUnlinkConfirmation(providerName, "PASSPORT", this, activity, identityDetail)
    }

}
