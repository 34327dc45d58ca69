/*
 * Collects one floor's details for a house and posts them to the sthaniya house-floor registration
 * endpoint. Those details are the floor number, use type, construction type, and construction and
 * acquisition dates in BS and AD. onCreate wires the form, starts two resource fetches whose
 * callbacks fill the spinners, and fills the text fields from an intent extra when editing.
 * Proceed validates the form and shows a confirmation dialog; its submit button builds the JSON
 * body from the current fields and spinners and sends a POST. houseFloorDetail and houseDetail are
 * shared state: checkForEdit sets at most one, and both the dialog label and the request body
 * depend on which.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatButton

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests.HouseFloorDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests.HouseDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource.SthaniyaResourceBean
import com.mivarix.nagarikapp.providers.sthaniya.util.getSthaniyaBSDateStyle
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkAndSetResource
import com.mivarix.nagarikapp.utility.getBSADCombinedText
import com.mivarix.nagarikapp.utility.getTaxPayerIdorCode
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setDataFormateOnField
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.volley.GsonRequest

import org.json.JSONObject

class RegisterHouseFloorDetailActivity : ParentAbstractActivity(), SthaniyaResourceFetchListener {

    /**
     * The floor being edited, parsed from "intentString"; null in add mode, so the spinner
     * callbacks pass the string "null" as the id to preselect.
     */
    private var houseFloorDetail: HouseFloorDetail? = null
    /**
     * The parent house in add mode, from the "house_detail" extra; when its id is non-null it wins
     * over the edited floor's houseId for "house_id".
     */
    private var houseDetail: HouseDetail? = null
    /**
     * Nothing in this class reassigns it, so setDataFormateOnField always receives 0 from here.
     */
    var previousLength = 0

    /**
     * Created in getSthaniyaResources with this activity as the listener for both fetch callbacks.
     */
    private var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_housefloor_detail)
        populateToolbar(
            getActivity(),
            findViewById(R.id.toolbar),
            resources.getString(R.string.register_house_floor_detai)
        )
        // Must be set before the proceed click, because that listener dereferences
        // clearSubmitValidation with !!.
        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(findViewById(R.id.parentLL)))
        // The fetch callbacks read houseFloorDetail when they arrive, so preselection in edit mode
        // relies on checkForEdit having run by then.
        getSthaniyaResources()
        checkForEdit()

        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {
            if (clearSubmitValidation!!.validate()) {
                showConfirmationDialog()
            }
        }

        val constructionDateBSET = findViewById<OutlinedTextField>(R.id.constructionDateBSET)
        val constructionDateADET = findViewById<OutlinedTextField>(R.id.constructionDateADET)
        val acquisitionDateADET = findViewById<OutlinedTextField>(R.id.acquisitionDateADET)
        val acquisitionDateBSET = findViewById<OutlinedTextField>(R.id.acquisitionDateBSET)

        // All four date fields go to the helper together, BS and AD for both construction and
        // acquisition.
        val editTextList = arrayOf(constructionDateBSET, constructionDateADET, acquisitionDateADET, acquisitionDateBSET)
        setDataFormateOnField(editTextList, previousLength)
    }

    private fun getSthaniyaResources() {
        sthaniyaRegistrationResourceService = SthaniyaRegistrationResourceService(this, getActivity())
        sthaniyaRegistrationResourceService?.getHousefloorUsesType()
        sthaniyaRegistrationResourceService?.getConstructionType()
    }

    // An existing floor passed in "intentString" means edit mode; otherwise a new floor is added to the given house
    private fun checkForEdit() {

        if (intent.getStringExtra("intentString") != null) {
            // BS dates are reformatted through getSthaniyaBSDateStyle before display, while AD
            // dates are shown as stored.
            houseFloorDetail = Gson().fromJson(intent.getStringExtra("intentString"), HouseFloorDetail::class.java)
            findViewById<OutlinedTextField>(R.id.floorNoET).setText(houseFloorDetail?.floorNo?.toString())
            findViewById<OutlinedTextField>(R.id.constructionDateBSET).setText(
                getSthaniyaBSDateStyle(
                    houseFloorDetail?.constructionDateBS
                )
            )
            findViewById<OutlinedTextField>(R.id.constructionDateADET).setText(houseFloorDetail?.constructionDateAD)
            findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).setText(
                getSthaniyaBSDateStyle(
                    houseFloorDetail?.acquisitionDateBS
                )
            )
            findViewById<OutlinedTextField>(R.id.acquisitionDateADET).setText(houseFloorDetail?.acquisitionDateAD)

        }else{
            houseDetail = Gson().fromJson(intent.getStringExtra("house_detail"), HouseDetail::class.java)
        }
    }

    /**
     * Fills the use-type spinner from the fetched list, then preselects the entry matching the
     * edited floor's usesTypeId; the !! means a null bean list throws here.
     */
    override fun onHousefloorUsesTypeFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.usesTypeSpinner).setAdapter(
            getActivity(),
            item.sthaniyaResourceBeans!!.toList()
        )
        checkAndSetResource(
            findViewById(R.id.usesTypeSpinner),
            item,
            houseFloorDetail?.usesTypeId.toString()
        )
    }

    /**
     * Same pattern as the use-type callback, for the construction-type spinner and
     * constructionTypeId.
     */
    override fun onConstructionTypeFetchSuccess(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.constructionTypeSpinner).setAdapter(
            getActivity(),
            item.sthaniyaResourceBeans!!.toList()
        )
        checkAndSetResource(
            findViewById(R.id.constructionTypeSpinner),
            item,
            houseFloorDetail?.constructionTypeId.toString()
        )
    }

    private fun showConfirmationDialog() {
        // The dialog echoes values read at this moment; later edits to the form are not reflected
        // in an open dialog.
        val view = LayoutInflater.from((getActivity() as Context?))
            .inflate(R.layout.dialog_housefloor_detail_register_confirmation, null, false)
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.floorNoTV).setText(
            findViewById<OutlinedTextField>(R.id.floorNoET).text())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.usesTypeTV).setText(
            findViewById<OutlinedSpinner>(R.id.usesTypeSpinner).selectedItemString())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.constructionTypeTV).setText(
            findViewById<OutlinedSpinner>(R.id.constructionTypeSpinner).selectedItemString())
        // Each date row shows the BS and AD texts merged into one string by getBSADCombinedText.
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.constructionCompletedDateTV).setText(
            getBSADCombinedText(  findViewById<OutlinedTextField>(R.id.constructionDateBSET).text(),findViewById<OutlinedTextField>(R.id.constructionDateADET).text()))
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.acquisitionDateTV).setText(
            getBSADCombinedText(  findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).text(),findViewById<OutlinedTextField>(R.id.acquisitionDateADET).text()))

        val alertDialog = showAlertDialog(getActivity() as Activity, view)
        // In edit mode the submit button is relabelled as update; in add mode it keeps the
        // layout's own text.
        if (houseFloorDetail != null) {
            view.findViewById<AppCompatButton>(R.id.submitBtn).text =
                resources.getString(R.string.update_button_text)
        }
        view.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            // The dialog is dismissed first; registerHouseFloor reads the activity's fields, not
            // the dialog's copies.
            alertDialog.dismiss()
            registerHouseFloor()
        }
        view.findViewById<AppCompatButton>(R.id.cancelBtn).setOnClickListener { alertDialog.dismiss() }
    }

    private fun registerHouseFloor() {
        val jsonObject = JSONObject()
        // Sent as the string "true", not a JSON boolean.
        jsonObject.put("from_nagarik_app", "true")
        // The add path names the house picked; an edit names the floor's own house and the floor.
        jsonObject.put("house_id", if (houseDetail?.id != null) houseDetail?.id else houseFloorDetail?.houseId)
        // org.json's put with a null value removes the key, so in add mode the body carries no
        // "id" at all.
        jsonObject.put("id", houseFloorDetail?.id)
        jsonObject.put("tax_payer", getTaxPayerIdorCode(getActivity()))
        // The cast throws if the selected item is not a SthaniyaResourceBean; only the bean's id
        // is sent.
        jsonObject.put(
            "construction_type_id",
            (findViewById<OutlinedSpinner>(R.id.constructionTypeSpinner).selectedItem() as SthaniyaResourceBean).id
        )
        jsonObject.put(
            "construction_uses_type_id",
            (findViewById<OutlinedSpinner>(R.id.usesTypeSpinner).selectedItem() as SthaniyaResourceBean).id
        )
        // The floor number goes as the raw field text, not parsed into a number.
        jsonObject.put("floor_no", findViewById<OutlinedTextField>(R.id.floorNoET).text())
        jsonObject.put("acquisition_date_bs",   findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).text())
        jsonObject.put("acquisition_date_ad",   findViewById<OutlinedTextField>(R.id.acquisitionDateADET).text())
        jsonObject.put("construction_date_bs",   findViewById<OutlinedTextField>(R.id.constructionDateBSET).text())
        jsonObject.put("construction_date_ad",   findViewById<OutlinedTextField>(R.id.constructionDateADET).text())
        // The request is sent with a null header map and the JSON body; addSthaniyaId receives the
        // URL still holding its {sthaniyaId} placeholder.
        GsonRequest(
            getActivity(), Request.Method.POST,
            addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/housefloor?sthaniya_id={sthaniyaId}", getActivity()), GenericResponseClass::class.java,
            null,
            jsonObject,
            onHouseFloorRegisterSuccesss()
        )
    }

    /**
     * Any non-null response counts as success, whatever its contents: the result is set to OK and
     * the activity finishes. A null response leaves the screen open with no message.
     */
    private fun onHouseFloorRegisterSuccesss(): Response.Listener<GenericResponseClass?> {
        val onHouseFloorRegisterSuccesss = Response.Listener<GenericResponseClass?> { grc ->
            if (grc != null) {
                setResultOkAndFinish(getActivity())
            }
        }
        return onHouseFloorRegisterSuccesss
    }


}
