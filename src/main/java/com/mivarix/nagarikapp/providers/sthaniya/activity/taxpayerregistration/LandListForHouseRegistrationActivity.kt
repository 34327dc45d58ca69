/*
 * Shows a taxpayer's requested land and registered land in two lists so that one piece can be
 * picked for house or rental registration. onCreate builds both services with this activity as
 * their listener and passes their fetch methods to
 * checkTaxPayerAndGetRespectiveDetailsAndRequests. The fetch callbacks fill the two RecyclerViews.
 * A tap asks for confirmation and then opens a registration screen for a result. A successful
 * result closes this screen with RESULT_OK.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListRentalDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.registrationrequest.LandRequestRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestClickListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.util.checkTaxPayerAndGetRespectiveDetailsAndRequests
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaEService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import kotlinx.android.synthetic.main.activity_sthaniya_land_list_for_house_registrations.*

class LandListForHouseRegistrationActivity : ParentAbstractActivity(),
    RegistrationRequestFetchListener,
    RegistrationRequestClickListener, EServiceListener {

    lateinit var sthaniyaEservice: SthaniyaEService
    lateinit var sthaniyaRegistrationRequestsService: SthaniyaRegistrationRequestsService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sthaniya_land_list_for_house_registrations)

        // The toolbar title comes from the "toolbar_title_text" extra supplied by whoever starts
        // this screen.
        populateToolbar(this, toolbar, intent.getStringExtra("toolbar_title_text"))

        sthaniyaRegistrationRequestsService = SthaniyaRegistrationRequestsService(this, activity)

        sthaniyaEservice = SthaniyaEService(this, activity )

        // Only bound method references are passed here, so the helper decides which fetch runs.
        checkTaxPayerAndGetRespectiveDetailsAndRequests(activity,
            sthaniyaRegistrationRequestsService::getLandRequests,
            sthaniyaEservice::getRegisteredLandList)

        // Without taxpayer detail, the registered-land heading and list start hidden.
        if (appController.taxPayerDetail == null) {
            registeredLandTV.visibility = View.GONE
            registeredLandListRV.visibility = View.GONE
        }

    }

    override fun onLandRequestFetchSuccess(items: List<LandRequests.LandDetail>) {
        // Both views are hidden before the size check, so an empty list leaves the requested list
        // in its layout state with no empty-state view.
        progressbar.visibility = View.GONE
        noItemView.visibility = View.GONE
        // The guard skips view setup when a late callback arrives after the activity has begun
        // finishing.
        if (!activity.isFinishing){
            if (items.isNotEmpty()){

                requestedLandListRV.layoutManager = LinearLayoutManager(activity)

                // toList hands the adapter a new list, so later changes to the caller's list don't
                // reach it.
                requestedLandListRV.adapter =
                    LandRequestRecyclerAdapter(this, items.toList())

                requestedLandListRV.visibility = View.VISIBLE
            }
        }
    }

    // Unlike the request callback, this one leaves the progress bar and the empty view untouched.
    override fun onRegisteredLandFetchSuccess(items: List<LandRequests.LandDetail>) {
        if (!activity.isFinishing){
            if (items.isNotEmpty()){

                registeredLandListRV.layoutManager = LinearLayoutManager(activity)

                registeredLandListRV.adapter =
                    LandRequestRecyclerAdapter(this, items.toList())

                registeredLandListRV.visibility = View.VISIBLE
            }
        }
    }

    // The dialog message is taken from the "confirmation_text_in_registration" extra.
    override fun onLandRequestClick(item: LandRequests.LandDetail) {

        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.confirmation))
            .setMessage(intent.getStringExtra("confirmation_text_in_registration"))
            .setPositiveButton(resources.getString(R.string.proceed_button_text)) { _, _ ->

                var intent = Intent(
                    activity,
                    RegisterHouseDetailActivity::class.java
                )

              // Coming from the rental request list, the chosen land goes to rental registration instead
              if (getIntent().getStringExtra("fromWhere") == RequestListRentalDetailActivity::class.simpleName)
                 // The caller must put exactly the RequestListRentalDetailActivity simple class
                 // name into "fromWhere". Any other value, or none, keeps the house registration
                 // target.
                 intent = Intent(
                  activity,
                  RegisterRentalDetailActivity::class.java)

                // The whole LandDetail travels as Gson JSON under "land_detail", so the target
                // screen must parse that same model.
                intent.putExtra("land_detail", Gson().toJson(item))

                    // REQUEST_CODE_ACTIVITY is what lets onActivityResult recognise the reply from
                    // this launch.
                    startActivityForResult(
                        intent,

                        REQUEST_CODE_ACTIVITY
                    )
            }
            .setNegativeButton(
                resources.getString(R.string.mdtp_cancel),
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.dismiss()
                })
            .show()

    }

    // A registration made from the chosen land is handed on to the list that opened this screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or another request code leaves this screen open so a different land
        // can be chosen.
        if (requestCode == REQUEST_CODE_ACTIVITY && resultCode == RESULT_OK) setResultOkAndFinish(activity)
    }
}
