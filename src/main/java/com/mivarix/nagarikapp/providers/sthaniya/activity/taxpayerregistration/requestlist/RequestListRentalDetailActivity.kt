/*
 * Lists the current taxpayer's rental-detail registration requests and lets the user start a new
 * one or edit a pending one. In onCreate the service is built first.
 * checkTaxPayerAndGetRespectiveRequests then leads to getRentalRequests, either through its lambda
 * or through onTaxPayerCheckSuccess, and the fetched list lands in onRentalRequestFetchSuccess.
 * The add button opens a dialog of three property types, and each type starts its own selection
 * screen for a result. Tapping a list row asks for confirmation, then opens
 * RegisterRentalDetailActivity with that row as JSON.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.HouseFloorListForRentalRegistrationActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.HouseListForFloorRegistrationActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.LandListForHouseRegistrationActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterRentalDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.eservice.RentalRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.CheckTaxPayerListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showAlertDialog
import kotlinx.android.synthetic.main.activity_sthaniya_registration_requests.*

class RequestListRentalDetailActivity : ParentAbstractActivity(), CheckTaxPayerListener, RegistrationRequestFetchListener, RegistrationRequestClickListener {

    // Lateinit: the lambda passed to checkTaxPayerAndGetRespectiveRequests and
    // onTaxPayerCheckSuccess both read this field, so it must be assigned before either can run.
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_registration_requests)
        populateToolbar(this, toolbar, resources.getString(R.string.rent_detail_registration_request))
        // Assigned before the taxpayer check below, because that check's lambda uses this
        // instance.
        sthaniyaRegistrationRequestsService =
            SthaniyaRegistrationRequestsService(this, getActivity())
        // The lambda's argument is passed straight through as the taxpayer id for the rental
        // request fetch.
        checkTaxPayerAndGetRespectiveRequests(
            this) {
            sthaniyaRegistrationRequestsService.getRentalRequests(
                it
            )
        }
        registerMoreButton.setOnClickListener {
            // The view is inflated with no parent because showAlertDialog receives it as the
            // dialog's content. The returned dialog is kept so that each option row can dismiss
            // it.
            val view1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_rental_type, null, false)
            val dialog = showAlertDialog(getActivity(), view1)

            // landLL, houseLL and houseFloorLL each contain children with the same ids (imageView,
            // tvTitle, tvDescription). Each lookup is therefore scoped to the row first; a plain
            // view1 lookup would only reach one row's children.
            view1.findViewById<View>(R.id.landLL).findViewById<AppCompatImageView>(R.id.imageView).setImageResource(R.drawable.ic_land_blue)
            view1.findViewById<View>(R.id.landLL).findViewById<AppCompatTextView>(R.id.tvTitle).text =
                resources.getString(R.string.land)
            view1.findViewById<View>(R.id.landLL).findViewById<AppCompatTextView>(R.id.tvDescription).text =
                resources.getString(R.string.if_land_in_rent)
            view1.findViewById<View>(R.id.landLL).setOnClickListener {
                // The dialog is dismissed before the next screen starts, so it is not left open
                // over the list when the user comes back.
                dialog.dismiss()
                val intent = Intent(
                    getActivity(),
                    LandListForHouseRegistrationActivity::class.java
                )
                // The title and confirmation text both use the same register_rental_detail string.
                intent.putExtra("toolbar_title_text", resources.getString(R.string.register_rental_detail))
                intent.putExtra("confirmation_text_in_registration", resources.getString(R.string.register_rental_detail))
                // fromWhere carries this activity's simple class name,
                // "RequestListRentalDetailActivity", to the selection screen.
                intent.putExtra("fromWhere", this@RequestListRentalDetailActivity::class.simpleName)
                startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
            }

            view1.findViewById<View>(R.id.houseLL).findViewById<AppCompatImageView>(R.id.imageView).setImageResource(R.drawable.ic_house_blue)
            view1.findViewById<View>(R.id.houseLL).findViewById<AppCompatTextView>(R.id.tvTitle).text =
                resources.getString(R.string.house)
            view1.findViewById<View>(R.id.houseLL).findViewById<AppCompatTextView>(R.id.tvDescription).text =
                resources.getString(R.string.if_house_in_rent)
            view1.findViewById<View>(R.id.houseLL).setOnClickListener {
                dialog.dismiss()
                val intent = Intent(
                    getActivity(),
                    HouseListForFloorRegistrationActivity::class.java
                )
                // The house option sends the same three extras as the land option, only in a
                // different order. Extras are keyed, so the order has no effect.
                intent.putExtra("fromWhere", this@RequestListRentalDetailActivity::class.simpleName)
                intent.putExtra("toolbar_title_text", resources.getString(R.string.register_rental_detail))
                intent.putExtra("confirmation_text_in_registration", resources.getString(R.string.register_rental_detail))
                startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
            }


            view1.findViewById<View>(R.id.houseFloorLL).findViewById<AppCompatImageView>(R.id.imageView).setImageResource(R.drawable.ic_house_floor)
            view1.findViewById<View>(R.id.houseFloorLL).findViewById<AppCompatTextView>(R.id.tvTitle).text =
                resources.getString(R.string.house_floor)
            view1.findViewById<View>(R.id.houseFloorLL).findViewById<AppCompatTextView>(R.id.tvDescription).text =
                resources.getString(R.string.if_housefloor_in_rent)
            view1.findViewById<View>(R.id.houseFloorLL).setOnClickListener {
                dialog.dismiss()
                // House floors go to a rental-specific list screen, unlike the land and house
                // options.
                val intent = Intent(
                    getActivity(),
                    HouseFloorListForRentalRegistrationActivity::class.java
                )
                intent.putExtra("toolbar_title_text", resources.getString(R.string.register_rental_detail))
                intent.putExtra("confirmation_text_in_registration", resources.getString(R.string.register_rental_detail))
                intent.putExtra("fromWhere", this@RequestListRentalDetailActivity::class.simpleName)
                startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
            }

        }

        // Sets the button's text. The click listener attached above does not depend on this call.
        registerMoreButton.setLabel(resources.getString(R.string.register_rental_detail))

    }

    override fun onRentalRequestFetchSuccess(items: List<RentalRequests.RentalDetail>) {
        // Both indicators are hidden first. Exactly one of the list or the empty view is then made
        // visible below.
        progressbar.visibility = View.GONE
        noItemView.visibility = View.GONE
        // An empty result, or an activity that is already finishing, falls into the else branch
        // and shows the empty view instead of a list. In the finishing case, no adapter is bound.
        if (!getActivity().isFinishing && items.isNotEmpty()) {
            val adapter = RentalRecyclerAdapter(
                getActivity(),
                this,
                items
            )
            // A new layout manager and adapter are set on each successful fetch, replacing any
            // earlier list.
            recyclerView.apply {
                layoutManager =
                    LinearLayoutManager(getActivity())
                setAdapter(adapter)
                visibility = View.VISIBLE
            }

        } else {
            noItemView.visibility = View.VISIBLE
        }
    }

    override fun onTaxPayerCheckSuccess(detail: TaxPayerIndividualRegistrationRequest) {
        // taxPayerId is read through a safe call. If data or the id is null, Kotlin's toString on
        // null yields the text "null", which is then sent as the id.
        sthaniyaRegistrationRequestsService.getRentalRequests(detail.data?.taxPayerId.toString())
    }

    override fun onRentalRequestClick(item: RentalRequests.RentalDetail) {
        AlertDialog.Builder(getActivity())
            .setTitle(resources.getString(R.string.edit_text))
            .setMessage(resources.getString(R.string.edit_pending_regisration_request))
            .setPositiveButton(resources.getString(R.string.update_button_text)) { _, _ ->
                val intent = Intent(
                    getActivity(),
                    RegisterRentalDetailActivity::class.java
                )
                // The whole clicked item is serialized with Gson under "intentString". The edit
                // screen is started with startActivity, so unlike the new-registration screens it
                // returns no result here.
                intent.putExtra("intentString", Gson().toJson(item))
                startActivity(intent)

            }.setNegativeButton(
                resources.getString(R.string.cancel_placeholder)
            ) { dialog, _ -> dialog.dismiss() }.show()
    }

}
