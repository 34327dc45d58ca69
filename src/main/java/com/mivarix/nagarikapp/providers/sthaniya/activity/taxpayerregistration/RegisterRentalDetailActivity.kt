/*
 * Collects a rental record for a property and posts it to the sthaniya rental registration
 * endpoint: rentee names, monthly rent, rent purpose, and BS/AD start and agreement dates.
 * onCreate builds the form and starts the rent purpose fetch. Through checkForEdit it then decides
 * from the intent extras whether an existing rental is being edited or a new one is being attached
 * to a land, house or house floor. The proceed button validates the form and opens a confirmation
 * dialog that echoes the entered values. Only that dialog's submit button builds the JSON body and
 * makes the POST request. The four nullable detail fields are the shared state: the edit record
 * supplies the id and property type, and the others choose the rent type label and the parent id
 * key in the request.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.os.Bundle
import android.view.LayoutInflater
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
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.util.getSthaniyaBSDateStyle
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

class RegisterRentalDetailActivity : ParentAbstractActivity(), SthaniyaResourceFetchListener {
    /**
     * Assigned in getSthaniyaResources, which onCreate calls before anything reads it; the service
     * reports back through the SthaniyaResourceFetchListener callbacks implemented here.
     */
    private lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService
    /**
     * Set only in edit mode. Its id and propertyTypeId go into the request, and its rentPurposeId
     * preselects the spinner once purposes arrive.
     */
    private var rentalDetail: RentalRequests.RentalDetail? = null
    /**
     * At most one of these three and rentalDetail is non-null, because checkForEdit reads the
     * extras in an else-if chain; whichever is set decides the rent type label and the parent id
     * key sent.
     */
    private var landDetail: LandRequests.LandDetail? = null
    private var houseDetail: HouseRequests.HouseDetail? = null
    private var houseFloorDetail: HouseFloorRequests.HouseFloorDetail? = null
    /**
     * Handed to setDataFormateOnField together with the four date fields; nothing in this class
     * changes it from 0.
     */
    var previousLength: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_rental_detail)
        populateToolbar(
            activity,
            findViewById(R.id.toolbar),
            resources.getString(R.string.register_rental_detail)
        )


        //instantiate clear submit validation helper
        val clearSubmitValidationHelper =
            ClearSubmitValidationMaterialDesign(findViewById<LinearLayout>(R.id.parentLL))
        // Stored in the parent's clearSubmitValidation so the proceed button can call validate()
        // across the fields under parentLL.
        clearSubmitValidation = clearSubmitValidationHelper
        // onRentPurposeFetchSuccess reads rentalDetail when it runs, so preselecting the saved
        // purpose depends on checkForEdit having filled rentalDetail by then.
        getSthaniyaResources()
        checkForEdit()
        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {
           // Submission is gated on validation; an invalid form opens no dialog and sends nothing.
           if(clearSubmitValidation.validate()) {

               showConfirmationDialog()
           }
        }
        // Applies the shared date formatting to both BS and AD fields of the rent start and
        // agreement start dates.
        setDataFormateOnField(
            arrayOf(
                findViewById<OutlinedTextField>(R.id.startDateBSET),
                findViewById<OutlinedTextField>(R.id.startDateADET),
                findViewById<OutlinedTextField>(R.id.agreementStartDateBSET),
                findViewById<OutlinedTextField>(R.id.agreementStartDateADET)
            ), previousLength
        )
    }

    private fun getSthaniyaResources() {
        sthaniyaRegistrationResourceService =
            SthaniyaRegistrationResourceService(this, getActivity())
        // Rent purposes are the only resource fetched here; the result arrives in
        // onRentPurposeFetchSuccess.
        sthaniyaRegistrationResourceService.getRentPurposes()
    }

    override fun onRentPurposeFetchSuccess(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.rentPurposeSpinner).setAdapter(
            getActivity(),
            item.sthaniyaResourceBeans
        )
        // When not editing, rentalDetail is null, and the safe call followed by toString() passes
        // the text "null" as the id to match.
        findViewById<OutlinedSpinner>(R.id.rentPurposeSpinner).checkAndSetResource(
            item,
            rentalDetail?.rentPurposeId.toString()
        )
    }

    private fun checkForEdit() {
        // Edit mode reads the record from "intentString". In this branch landDetail, houseDetail
        // and houseFloorDetail stay null.
        if (intent.getStringExtra("intentString") != null) {
            // The extra is read twice, once for the null check and once here to parse it into a
            // RentalDetail.
            rentalDetail = Gson().fromJson(
                intent.getStringExtra("intentString"),
                RentalRequests.RentalDetail::class.java
            )
            findViewById<OutlinedTextField>(R.id.renteeNameEngET).setText(rentalDetail?.renteeNameEng)
            findViewById<OutlinedTextField>(R.id.renteeNameNepET).setText(rentalDetail?.renteeNameNep)
            findViewById<OutlinedTextField>(R.id.monthlyRentET).setText(rentalDetail?.monthlyRentRate)
            // Stored BS dates go through getSthaniyaBSDateStyle before display, while AD dates are
            // shown as stored; registerLandDetails converts BS back with setSthaniyaBSDateStyle.
            findViewById<OutlinedTextField>(R.id.startDateBSET).setText(getSthaniyaBSDateStyle(rentalDetail?.startDateBS))
            findViewById<OutlinedTextField>(R.id.startDateADET)
                .setText(rentalDetail?.startDateAD)
            findViewById<OutlinedTextField>(R.id.agreementStartDateBSET).setText(getSthaniyaBSDateStyle(rentalDetail?.agreementStartDateBS))
            findViewById<OutlinedTextField>(R.id.agreementStartDateADET)
                .setText(rentalDetail?.agreementStartDateAD)
        } else if (intent.getStringExtra("land_detail") != null) {
            // The non-edit branches only record the parent property, so the form fields start
            // empty.
            landDetail =
                Gson().fromJson(intent.getStringExtra("land_detail"), LandRequests.LandDetail::class.java)
        } else if (intent.getStringExtra("house_detail") != null) {
            houseDetail = Gson().fromJson(
                intent.getStringExtra("house_detail"),
                HouseRequests.HouseDetail::class.java
            )
        } else if (intent.getStringExtra("housefloor_detail") != null) {

            houseFloorDetail = Gson().fromJson(
                intent.getStringExtra("housefloor_detail"),
                HouseFloorRequests.HouseFloorDetail::class.java
            )

        }

    }

    private fun showConfirmationDialog() {

        val confirmationView = LayoutInflater.from(getActivity())
            .inflate(R.layout.dialog_rental_detail_register_confirmation, null, false)
        // The label falls through to housefloor_rent whenever both landDetail and houseDetail are
        // null.
        confirmationView.findViewById<KeyValueHorizontalCustomTextView>(R.id.rentTypeTV)
            .setText(
                if (landDetail != null) {
                    resources.getString(R.string.land_rent)
                } else if (houseDetail != null) {
                    resources.getString(R.string.house_rent)
                } else {
                    resources.getString(R.string.housefloor_rent)
                }
            )
        confirmationView.findViewById<KeyValueHorizontalCustomTextView>(R.id.rentPurposeTV)
            .setText(findViewById<OutlinedSpinner>(R.id.rentPurposeSpinner).selectedItemString())
        confirmationView.findViewById<KeyValueHorizontalCustomTextView>(R.id.monthlyRentTV)
            .setText(findViewById<OutlinedTextField>(R.id.monthlyRentET).text())
        confirmationView.findViewById<KeyValueHorizontalCustomTextView>(R.id.renteeFullNameTV)
            .setText(
                StringBuilder().apply {
                    // The name in the app's language comes first and the other goes in
                    // parentheses: with English names A and Nepali B, an English UI shows "A (B)"
                    // and otherwise "B (A)".
                    if (getActivity().isLanguageEnglish()) {
                        append(findViewById<OutlinedTextField>(R.id.renteeNameEngET).text())
                        append(" (")
                        append(findViewById<OutlinedTextField>(R.id.renteeNameNepET).text())
                    } else {
                        append(findViewById<OutlinedTextField>(R.id.renteeNameNepET).text())
                        append(" (")
                        append(findViewById<OutlinedTextField>(R.id.renteeNameEngET).text())
                    }
                    append(')')
                }.toString()
            )
        // Only the rent start date is echoed; the agreement dates are sent without being shown
        // here.
        confirmationView.findViewById<KeyValueHorizontalCustomTextView>(R.id.rentStartDateTV)
            .setText(
                getBSADCombinedText(
                    findViewById<OutlinedTextField>(R.id.startDateBSET).text(),
                    findViewById<OutlinedTextField>(R.id.startDateADET).text()
                )
            )

        //Alert Dialog
        val dialog: AlertDialog = showAlertDialog(getActivity(), confirmationView)
        //Confirm Button
        confirmationView.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            // The dialog is closed before the request is built. This button is the only path into
            // registerLandDetails.
            dialog.dismiss()
            registerLandDetails()
        }

        //Cancel Button
        confirmationView.findViewById<AppCompatButton>(R.id.cancelBtn).setOnClickListener {
            // Cancel sends nothing and leaves the form values in place for further editing.
            dialog.dismiss()

        }
    }

    private fun registerLandDetails() {
        //requestBody
        val requestBody = JSONObject()
        // Sent as the string "true", not as a JSON boolean.
        requestBody.put("from_nagarik_app", "true")
        // The type of the property rented, as the confirmation labels it: 1 a land, 2 a house,
        // 3 a house floor; an edit keeps the type of the rental it edits.
        requestBody.put("property_type_id", rentalDetail?.propertyTypeId ?: if (landDetail != null) 1 else if (houseDetail != null) 2 else 3)
        // JSONObject.put with a null value removes the key, so a new registration carries no id
        // and an edit carries the existing one.
        requestBody.put("id", rentalDetail?.id)
        // The same value is sent under both tax_payer and tax_payer_id.
        requestBody.put("tax_payer", getTaxPayerIdorCode(getActivity()))
        requestBody.put("tax_payer_id", getTaxPayerIdorCode(getActivity()))

        // At most one parent key is added, checked in house, floor, land order; in edit mode none
        // of the three details is set, so no parent key is sent.
        if (houseDetail != null) {
            requestBody.put("house_id", houseDetail?.id)
        } else if (houseFloorDetail != null) {
            requestBody.put("floor_id", houseFloorDetail?.id)
        } else if (landDetail != null) {
            requestBody.put("land_id", landDetail?.id)
        }
        // setSthaniyaBSDateStyle reads the BS field itself and converts its displayed form back
        // for the server.
        requestBody.put(
            "start_date_bs", setSthaniyaBSDateStyle(findViewById(R.id.startDateBSET))
        )
        requestBody.put(
            "start_date_ad", findViewById<OutlinedTextField>(R.id.startDateADET).text()
        )
        requestBody.put(
            "agreement_start_date_bs", setSthaniyaBSDateStyle(findViewById(R.id.agreementStartDateBSET))
        )
        requestBody.put(
            "agreement_start_date_ad", findViewById<OutlinedTextField>(R.id.agreementStartDateADET).text()
        )
        requestBody.put(
            "monthly_rent_rate", findViewById<OutlinedTextField>(R.id.monthlyRentET).text()
        )
        requestBody.put("rentee_name_en", findViewById<OutlinedTextField>(R.id.renteeNameEngET).text())
        requestBody.put("rentee_name_np", findViewById<OutlinedTextField>(R.id.renteeNameNepET).text())
        // Sends the id of the selected spinner item, drawn from the rent purposes that
        // onRentPurposeFetchSuccess loaded.
        requestBody.put("rent_purpose_id", findViewById<OutlinedSpinner>(R.id.rentPurposeSpinner).getidFromSthaniyaResource())


        //registration request
        GsonRequest(
            getActivity(),
            Request.Method.POST,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/rental?sthaniya_id={sthaniyaId}".addSthaniyaId(
                getActivity()
            ),
            GenericResponseClass::class.java, null, requestBody,
            onLandRegistrationSuccess(),
            null,
            false,
            null
        )

    }

    private fun onLandRegistrationSuccess(): Response.Listener<GenericResponseClass> {
        // A null parsed response is ignored: no toast is shown and the activity stays open.
        return Response.Listener { grc ->
            if (grc != null) {
                showSuccessToast(
                    getActivity(),
                    "Registration Successfull"
                )
                // Ends the screen through setResultOkAndFinish, only after a non-null response and
                // the success toast.
                setResultOkAndFinish(getActivity())
            }
        }
    }


}
