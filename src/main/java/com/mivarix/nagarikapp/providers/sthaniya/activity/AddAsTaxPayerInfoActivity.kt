/*
 * Shows an information text naming the current municipality and checks whether the user's
 * citizenship detail is available, both on open and on each tap of the register button.
 * ServiceValidatorService reports back through onServiceValidateSuccess or onServiceValidateError.
 * On success the taxpayer registration page is started and the taxpayer registration request is
 * fetched. On an HTTP 400 error the user is offered a dialog to link a citizenship number; any
 * other error goes to the shared error handler.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startTaxPayerRegistrationPage
import com.mivarix.nagarikapp.volley.AppController
import com.mivarix.nagarikapp.webservices.ServiceValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator
import kotlinx.android.synthetic.main.activity_register_as_taxpayer_info.*

class AddAsTaxPayerInfoActivity : ParentAbstractActivity(), ServiceValidator,
    RegistrationRequestFetchListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_as_taxpayer_info)

        populateToolbar(
            activity,
            toolbar, intent.getStringExtra("toolbar_title_text")
                ?: resources.getString(R.string.taxpayer_registration)
        )


        // The app language picks the English or Nepali municipality name for "{sthaniyaName}". If
        // appController.sthaniya or its municipality is null, the placeholder is replaced with an
        // empty string.
        if (isLanguageEnglish(activity)) {
            infoTextTV.text =
                resources.getString(R.string.sthaniya_register_tax_payer_info).replace(
                    "{sthaniyaName}",
                    appController.sthaniya?.municipality?.municipalityNameEng ?: ""
                )
        } else {
            infoTextTV.text =
                resources.getString(R.string.sthaniya_register_tax_payer_info).replace(
                    "{sthaniyaName}",
                    appController.sthaniya?.municipality?.municipalityNameNep ?: ""
                )
        }

        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(panFormLL))
        // The citizenship check runs once as soon as the screen opens. The button listener below
        // repeats it, so a user who has just linked a citizenship number can check again.
        checkIfCitizenshipDetailExist()


        registerBtn.setOnClickListener {
            checkIfCitizenshipDetailExist()
        }

    }

    private fun checkIfCitizenshipDetailExist() {
        ServiceValidatorService(this, activity).checkService("CITIZENSHIP")
    }

    // The order is to open the registration page first and then ask for the taxpayer registration
    // request. The fetched request is delivered to onTaxPayerRegistrationRequestFetchSuccess
    // through the RegistrationRequestFetchListener passed as this.
    override fun onServiceValidateSuccess(serviceType: String, identityDetail: IdentityDetail) {
        startTaxPayerRegistrationPage(activity)
        SthaniyaRegistrationRequestsService(this, activity).getTaxPayerRegisterationRequest()
    }

    override fun onServiceValidateError(
        serviceType: String,
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        // The progress dialog is dismissed first, so it does not stay over the alert or the error
        // message.
        dismissDialog()
        // The status code of the failed call is read from AppController.errorCode, not from the
        // VolleyError. Only a 400 is treated as missing citizenship detail.
        if ((application as AppController).errorCode == HTTP_RESPONSE_CODE_400) {
            AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.error_text))
                .setMessage(resources.getString(R.string.add_citizenship_detail_for_registration))
                .setPositiveButton(resources.getString(R.string.link_now)) { _: DialogInterface?, _: Int ->
                    val intent =
                        Intent(activity, AddCtznshipNumberActivity::class.java)
                    // The linking screen is started for a result under REQUEST_CODE_ACTIVITY.
                    startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
                }
                .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }.show()
        } else {
            // Every error other than 400 is handled by the shared handler.
            handleErrorResponse(activity, error)
        }
    }

    override fun onTaxPayerRegistrationRequestFetchSuccess(item: TaxPayerIndividualRegistrationRequest) {

    }
}
