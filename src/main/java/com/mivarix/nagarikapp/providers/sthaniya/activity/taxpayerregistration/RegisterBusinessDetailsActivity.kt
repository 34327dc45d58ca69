/*
 * Collects a taxpayer's business details in a form and posts them as JSON to the Sthaniya business
 * registration endpoint. onCreate builds the form and starts fetching business types and natures.
 * It also prefills the fields when a BusinessDetail arrives as JSON in the "intentString" extra.
 * The two fetch callbacks fill the spinners and try to select the stored ids. The proceed button
 * validates the form and opens a confirmation dialog; its submit button posts the form, and a
 * non-null response closes the screen with an OK result. businessDetail is the state shared by
 * prefill, spinner selection and the request's id.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.util.getidFromSthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.util.setSthaniyaBSDateStyle
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkAndSetResource
import com.mivarix.nagarikapp.utility.getBSADCombinedText
import com.mivarix.nagarikapp.utility.getTaxPayerIdorCode
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setDataFormateOnField
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.GsonRequest

import org.json.JSONObject

class RegisterBusinessDetailsActivity : ParentAbstractActivity(),
    SthaniyaResourceFetchListener {
    /**
     * Passed to setDataFormateOnField in onCreate. Kotlin passes an Int by value, so that call
     * receives 0 and cannot change this field.
     */
    var previousLength: Int = 0
    private lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService
    /**
     * Set only by checkForEdit. It stays null when no "intentString" extra was given, and then
     * both spinner callbacks and the request fall back to their null handling.
     */
    private var businessDetail: BusinessRequests.BusinessDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_business_detail)


        populateToolbar(activity, findViewById(R.id.toolbar), resources.getString(R.string.register_business_detail))
        // Validation covers the fields under parentLL, and proceedBtn relies on this object's
        // validate result.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById<LinearLayout>(R.id.parentLL))

        // The fetch callbacks read businessDetail to preselect spinner items, so their
        // preselection depends on checkForEdit having already filled it when a response arrives.
        getSthaniyaResources()

        checkForEdit()

        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {

            // Only a form that passes validation reaches the confirmation dialog. An invalid form
            // does nothing further here.
            if (clearSubmitValidation.validate()) {
                showConfirmationDialog()
            }
        }


        // Both BS fields and both AD fields are formatted together by the single call below.
        val butBsDates = arrayOf<OutlinedTextField>(
            findViewById<OutlinedTextField>(R.id.registeredDateBSET),
            findViewById<OutlinedTextField>(R.id.registeredDateADET),
            findViewById<OutlinedTextField>(R.id.startDateBSET),
            findViewById<OutlinedTextField>(R.id.startDateADET),

        )

        // apply date input formatting to the BS/AD date fields
        setDataFormateOnField(butBsDates, previousLength)
    }

    private fun checkForEdit() {

        // The extra is read twice; the Gson parse runs only when it is present. Without it every
        // field keeps its layout default.
        if (intent.getStringExtra("intentString") != null) {
            businessDetail = Gson().fromJson(
                intent.getStringExtra("intentString"),
                BusinessRequests.BusinessDetail::class.java
            )


            val business_name_en_et = findViewById<OutlinedTextField>(R.id.businessNameEnET)
            business_name_en_et.setText(businessDetail?.nameEng)


            val business_name_np_et = findViewById<OutlinedTextField>(R.id.businessNameNpET)
            business_name_np_et.setText(businessDetail?.nameNep)


            // The stored BS and AD dates are written as given, with no conversion between the two
            // calendars.
            val register_date_bs_et = findViewById<OutlinedTextField>(R.id.registeredDateBSET)
            register_date_bs_et.setText(businessDetail?.registeredDateBS)


            val register_date_ad_et = findViewById<OutlinedTextField>(R.id.registeredDateADET)
            register_date_ad_et.setText(businessDetail?.registeredDateAD)

            val business_start_et = findViewById<OutlinedTextField>(R.id.startDateADET,)
            business_start_et.setText(businessDetail?.startDateAd)

            //start date
            findViewById<OutlinedTextField>(R.id.startDateBSET).setText(businessDetail?.startDateBS)
            findViewById<OutlinedTextField>(R.id.startDateADET).setText(businessDetail?.startDateAd)

            val business_loc_et = findViewById<OutlinedTextField>(R.id.businessAddressET)
            business_loc_et.setText(businessDetail?.businessLocation)

            val mobile_et = findViewById<OutlinedTextField>(R.id.phoneNumberET)
            mobile_et.setText(businessDetail?.phoneNumber)

            val email_et = findViewById<OutlinedTextField>(R.id.emailET)
            email_et.setText(businessDetail?.email)

            val paid_up_capital_et = findViewById<OutlinedTextField>(R.id.paidUpCapitalET)
            paid_up_capital_et.setText(businessDetail?.paidupCapital)

            val authorized_capital_et = findViewById<OutlinedTextField>(R.id.authorizedCapitalET)
            authorized_capital_et.setText(businessDetail?.authorizedCaptial)

        }


    }

    /**
     * The service receives this activity as its SthaniyaResourceFetchListener. Each of the two
     * requests ends in its matching onBusiness…FetchSuccess callback, and the two may complete in
     * either order.
     */
    private fun getSthaniyaResources() {
        sthaniyaRegistrationResourceService =
            SthaniyaRegistrationResourceService(this, activity)
        sthaniyaRegistrationResourceService.getBusinessTypes()
        sthaniyaRegistrationResourceService.getBusinessNature()

    }


    override fun onBusinessTypeFetchSuccess(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.businessTypeSpinner)
            .setAdapter(activity, item.sthaniyaResourceBeans)

        // When businessDetail is null, Kotlin's nullable toString yields the text "null", so
        // checkAndSetResource is given "null" rather than an id.
        checkAndSetResource(
            findViewById<OutlinedSpinner>(R.id.businessTypeSpinner),
            item,
            businessDetail?.businessTypeId.toString()
        )
    }

    /**
     * Mirrors the business type callback for the nature spinner, with the same "null" fallback
     * when there is no stored detail.
     */
    override fun onBusinessNatureFetchSuccess(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.businessNatureSpinner)
            .setAdapter(activity, item.sthaniyaResourceBeans)

        checkAndSetResource(
            findViewById<OutlinedSpinner>(R.id.businessNatureSpinner),
            item,
            businessDetail?.businessNatureId.toString()
        )
    }

    /**
     * The dialog only shows what is currently in the form; nothing is sent until its submit button
     * is pressed.
     */
    private fun showConfirmationDialog() {
        val inflater = LayoutInflater.from(activity)
        val dialogView: View =
            inflater.inflate(R.layout.dialog_business_detail_register_confirmation, null, false)

        dialogView.findViewById<KeyValueHorizontalCustomTextView>(R.id.businessTypeTV)
            .setText(findViewById<OutlinedSpinner>(R.id.businessTypeSpinner).selectedItemString())

        dialogView.findViewById<KeyValueHorizontalCustomTextView>(R.id.businessNatureTV)
            .setText(findViewById<OutlinedSpinner>(R.id.businessNatureSpinner).selectedItemString())

        // The name in the current language comes first and the other goes in brackets. With
        // English names "A" and Nepali "B", English shows "A (B)" and any other language shows "B
        // (A)".
        dialogView.findViewById<KeyValueHorizontalCustomTextView>(R.id.busienssNameTB)
            .setText(
                if (isLanguageEnglish(activity)) {
                    ("${findViewById<OutlinedTextField>(R.id.businessNameEnET).text()} ("
                            + "${findViewById<OutlinedTextField>(R.id.businessNameNpET).text()})")
                } else {
                    ("${findViewById<OutlinedTextField>(R.id.businessNameNpET).text()} ("
                            + "${findViewById<OutlinedTextField>(R.id.businessNameEnET).text()})")
                }
            )

        // Only the start date is summarized here; registered dates, address and email appear only
        // in the request.
        dialogView.findViewById<KeyValueHorizontalCustomTextView>(R.id.businessStartDate).setText(
            getBSADCombinedText(
                findViewById<OutlinedTextField>(R.id.startDateBSET).text(),
                findViewById<OutlinedTextField>(R.id.startDateADET).text()
            )
        )
        dialogView.findViewById<KeyValueHorizontalCustomTextView>(R.id.phoneNumberTV)
            .setText(findViewById<OutlinedTextField>(R.id.phoneNumberET).text())
        dialogView.findViewById<KeyValueHorizontalCustomTextView>(R.id.paidupCapitalTV)
            .setText(findViewById<OutlinedTextField>(R.id.paidUpCapitalET).text())
        dialogView.findViewById<KeyValueHorizontalCustomTextView>(R.id.athurizedCapitaTV)
            .setText(findViewById<OutlinedTextField>(R.id.authorizedCapitalET).text())

        val dialog: AlertDialog = showAlertDialog(activity, dialogView)

        // The dialog is dismissed before the request is built, so the form stays on screen while
        // the request is pending.
        dialogView.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            dialog.dismiss()
            registerBusinessDetail()

        }

        dialogView.findViewById<AppCompatButton>(R.id.cancelBtn)
            .setOnClickListener { dialog.dismiss() }
    }

    /**
     * Builds the request body from the current field values and spinner selections, then creates
     * the POST with the success listener below.
     */
    private fun registerBusinessDetail() {
        val jsonParams = JSONObject()

        // The flag is sent as the string "true", not as a JSON boolean.
        jsonParams.put("from_nagarik_app", "true")
        jsonParams.put("tax_payer_id", getTaxPayerIdorCode(activity))
        // With a null businessDetail this puts a null value, and org.json's put removes the key,
        // so the body then carries no id.
        jsonParams.put("id", businessDetail?.id)
        // Both ids are read from the spinners at send time, so a choice the user changed after
        // prefill is what gets sent.
        jsonParams.put(
            "business_type_id",
            getidFromSthaniyaResource(findViewById<OutlinedSpinner>(R.id.businessTypeSpinner))
        )
        jsonParams.put(
            "business_nature_id",
            getidFromSthaniyaResource(findViewById<OutlinedSpinner>(R.id.businessNatureSpinner))
        )
        jsonParams.put("name_en", findViewById<OutlinedTextField>(R.id.businessNameEnET).text())
        jsonParams.put("name_np", findViewById<OutlinedTextField>(R.id.businessNameNpET).text())
        // The BS dates are taken from the fields through setSthaniyaBSDateStyle, while the AD
        // dates are sent as the raw field text.
        jsonParams.put("registered_date_bs", setSthaniyaBSDateStyle(findViewById(R.id.registeredDateBSET)))
        // Only the AD values are sent as the raw field text.
        jsonParams.put("registered_date_ad", findViewById<OutlinedTextField>(R.id.registeredDateADET).text())
        jsonParams.put(
            "business_start_date_bs",
            setSthaniyaBSDateStyle(findViewById(R.id.startDateBSET))
        )

        jsonParams.put(
            "business_start_date_ad",
            findViewById<OutlinedTextField>(R.id.startDateADET).text()
        )
        jsonParams.put(
            "business_location",
            findViewById<OutlinedTextField>(R.id.businessAddressET).text()
        )
        jsonParams.put("phone_no", findViewById<OutlinedTextField>(R.id.phoneNumberET).text())
        jsonParams.put("email", findViewById<OutlinedTextField>(R.id.emailET).text())
        jsonParams.put("paidup_capital", findViewById<OutlinedTextField>(R.id.paidUpCapitalET).text())
        jsonParams.put(
            "authorized_capital",
            findViewById<OutlinedTextField>(R.id.authorizedCapitalET).text()
        )

        // The URL template holds a {sthaniyaId} query placeholder and goes through addSthaniyaId
        // with the activity first. The null argument is passed where an error listener could go,
        // so only success is handled here.
        GsonRequest(
            activity,
            Request.Method.POST,
            addSthaniyaId(
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/business?sthaniya_id={sthaniyaId}",
                activity
            ),
            GenericResponseClass::class.java,
            null,
            jsonParams,
            onBusinessRegistrationSuccess()
        )
    }

    /**
     * A null response item is ignored and leaves the screen open. A non-null one shows a toast and
     * finishes the activity with an OK result for its caller.
     */
    private fun onBusinessRegistrationSuccess(): Response.Listener<GenericResponseClass?>? {
        return Response.Listener { item: GenericResponseClass? ->
            if (item != null) {
                showSuccessToast(activity, "Registration Successfull")
                setResultOkAndFinish(activity)
            }
        }
    }
}
