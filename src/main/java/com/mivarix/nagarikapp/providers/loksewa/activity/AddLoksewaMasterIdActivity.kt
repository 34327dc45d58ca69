/*
 * Lets the user either link an existing Lok Sewa master id or start a new registration from their
 * citizenship record. The submit button checks the form, then asks LoksewaService to add the typed
 * id; on success the service calls back onMasterAddSuccess, which opens the profile screen and
 * closes this one. The create button instead asks CitizenshipService for citizenship details. A
 * fetched record is handed on as JSON to the registration screen. A failure either offers to link
 * a citizenship number or goes to the shared error handler.
 */
package com.mivarix.nagarikapp.providers.loksewa.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.startActivityWithIntent
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.volley.AppController
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.LoksewaService
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.LokSewaFetchListener

class AddLoksewaMasterIdActivity : ParentAbstractActivity(), CitizenshipFetchListener, LokSewaFetchListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loksewa_registration)
        val activity = activity
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        populateToolbar(activity, toolbar, resources.getString(R.string.loksewa_register))

        // The validator wraps the loksewaFormLL layout, and it is assigned here before either
        // button listener can read it.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById<View>(R.id.loksewaFormLL) as ViewGroup)

        (findViewById<View>(R.id.submitBtn) as AppCompatButton).setOnClickListener {
            // A new LoksewaService is built only when the form passes validation, so an invalid
            // form sends nothing.
            if (clearSubmitValidation.validate()) {
                val lokSewaService = LoksewaService(this@AddLoksewaMasterIdActivity, activity)
                // This activity is passed as the listener, so the service's result comes back
                // through onMasterAddSuccess.
                lokSewaService.addMasterId((findViewById<View>(R.id.masterIdET) as OutlinedTextField).text())
            }
        }

        (findViewById<View>(R.id.createloksewaBtn) as AppCompatButton).setOnClickListener { checkCitizenshipAndFetchDetail() }
    }


    /**
     * The detail argument is not used. finish() takes this screen off the back stack, so leaving
     * the profile does not come back here.
     */
    override fun onMasterAddSuccess(detai: IRDDetails) {
        startNextActivity(activity, MyLoksewaProfileActivity::class.java)
        finish()
    }

    private fun checkCitizenshipAndFetchDetail() {
        val citizenshipService = CitizenshipService(this, activity, null)
        // The result comes back through onCitizenshipDetailFetchSuccess or
        // onCitizenshipDetailFetchFailure, because this activity is the listener.
        citizenshipService.getCtznshipDetails(true)
    }


    override fun onCitizenshipDetailFetchSuccess(detail: CitizenshipDetail) {
        // Gson turns the whole CitizenshipDetail into one JSON string, which
        // startActivityWithIntent hands to LoksewaRegistrationActivity.
        val json = Gson().toJson(detail)
        startActivityWithIntent(activity, LoksewaRegistrationActivity::class.java, json)
    }

    override fun onCitizenshipDetailFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        // The check compares the errorCode stored on the AppController application object, not
        // anything read from the VolleyError argument.
        if ((application as AppController).errorCode == HTTP_RESPONSE_CODE_400) {
            AlertDialog.Builder(activity)
                    .setTitle(resources.getString(R.string.error_text))
                    .setMessage(resources.getString(R.string.add_citizenship_detail_for_loksewa))
                    .setPositiveButton(resources.getString(R.string.link_now)) { dialog, which ->
                        val intent = Intent(activity, AddCtznshipNumberActivity::class.java)
                        // The citizenship-linking screen is started for a result under
                        // REQUEST_CODE_ACTIVITY.
                        startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
                    }
                    .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog, which -> dialog.dismiss() }
                    .show()
        } else {
            // Every code other than 400 goes to the shared handleErrorResponse with the original
            // VolleyError.
            handleErrorResponse(activity, error)
        }
    }

}
