/*
 * Shows the current tax payer's relative registration requests and lets the user add a new one or
 * edit a pending one. On create, the tax payer is checked and that payer's relative requests are
 * fetched by id. The fetch callback saves a non-empty list into relatives and then asks for
 * relation types. Only the relation-type callback builds the list adapter, from both results.
 * Tapping a row asks for confirmation before opening the register screen with that request, while
 * the bottom button opens the same screen empty.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterRelativeDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest.RelativesRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.CheckTaxPayerListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity

class RequestListRelativesActivity : ParentAbstractActivity(), CheckTaxPayerListener,
    RegistrationRequestFetchListener, RegistrationRequestClickListener, SthaniyaResourceFetchListener {

    /**
     * Created in onCreate before the tax payer check starts, since both the check's lambda and
     * onTaxPayerCheckSuccess call it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    /**
     * Carries the fetched requests between the two callbacks: it stays empty until
     * onRelativeRequestFetchSuccess gets a non-empty list, and onRelationTypeFetched reads it.
     */
    private var relatives: List<RelativeRequests.RelativeDetail> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_registration_requests)
        populateToolbar(
            this,
            findViewById<Toolbar>(R.id.toolbar),
            resources.getString(R.string.relative_registration_request)
        )
        sthaniyaRegistrationRequestsService =
            SthaniyaRegistrationRequestsService(this, getActivity())
        // The lambda receives the checked tax payer's id and asks the service for that payer's
        // relative requests.
        checkTaxPayerAndGetRespectiveRequests(this,
            { taxPayerId ->
                sthaniyaRegistrationRequestsService.getRelativesRequests(
                    taxPayerId
                )
            })

        // Opens the register screen with no extras, unlike the row tap, which passes a request to
        // edit.
        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setOnClickListener {
            startNextActivity(
                getActivity(),
                RegisterRelativeDetailsActivity::class.java
            )
        }

        findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).setLabel(
            resources.getString(
                R.string.register_relative_detail
            )
        )
    }


    override fun onTaxPayerCheckSuccess(detail: TaxPayerIndividualRegistrationRequest) {
        // Requests the same list as the lambda in onCreate, using the id carried in the check's
        // response.
        sthaniyaRegistrationRequestsService.getRelativesRequests(detail.data?.taxPayerId.toString())
    }

    override fun onRelativeRequestFetchSuccess(items: List<RelativeRequests.RelativeDetail>) {
        val progressBar = findViewById<SmoothProgressBar>(R.id.progressbar)
        progressBar.visibility = View.GONE
        val noItemView = findViewById<NoItemFoundCompoundView>(R.id.noItemView)
        noItemView.visibility = View.GONE
        // Both views are hidden first so that only one outcome shows: a finishing activity or a
        // list of zero items falls through to the no-item view, and no relation-type request is
        // made.
        if (!getActivity().isFinishing && items.isNotEmpty()) {
            // The rows name each relation, so the list is shown once the relation types are in.
            relatives = items
            SthaniyaRegistrationResourceService(this, getActivity()).getRelationTypes()
        } else {
            findViewById<NoItemFoundCompoundView>(R.id.noItemView).visibility = View.VISIBLE
        }
    }

    override fun onRelationTypeFetched(item: SthaniyaResource) {
        // Pairs the stored relatives with the relation-type beans, which must be non-null because
        // the !! operator throws otherwise; this activity is passed in to receive row clicks.
        val relativesRecyclerAdapter = RelativesRecyclerAdapter(
            getActivity(),
            this,
            relatives,
            item.sthaniyaResourceBeans!!
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = relativesRecyclerAdapter
        // The list is made visible only here, after both the request fetch and the relation-type
        // fetch have succeeded.
        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
    }

    override fun onRelativeRequestClick(item: RelativeRequests.RelativeDetail) {
        // Asks for confirmation before editing; cancelling only closes the dialog and leaves the
        // list unchanged.
        AlertDialog.Builder(getActivity())
            .setTitle(resources.getString(R.string.edit_text))
            .setMessage(
                resources.getString(R.string.edit_pending_regisration_request)
            )
            .setPositiveButton(resources.getString(R.string.update_button_text)) { _, _ ->
                val intent = Intent(getActivity(), RegisterRelativeDetailsActivity::class.java)
                // The request travels as Gson JSON under the key "relative_detail", so the receiving
                // screen must read that key and parse it into the same model.
                intent.putExtra("relative_detail", Gson().toJson(item))
                startActivity(intent)

            }
            .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()

    }


}
