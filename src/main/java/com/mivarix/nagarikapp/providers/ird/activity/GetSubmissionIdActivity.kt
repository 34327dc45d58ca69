/*
 * Collects an IRD office and a mobile number in order to request a submission number for a new
 * PAN. onCreate loads the office list and fills in a stored mobile number. Tapping the office
 * field opens SearchForDropDownActivity with the offices' display names, and the chosen name is
 * matched back to an office in onActivityResult. Proceed sends that office's code, and a non-empty
 * submission number opens AddPANFormActivity. When that form returns RESULT_OK, this screen closes
 * too.
 */
package com.mivarix.nagarikapp.providers.ird.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.Request
import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.activity.SearchForDropDownActivity
import com.mivarix.nagarikapp.providers.ird.model.IrdOffice
import com.mivarix.nagarikapp.providers.ird.model.IrdOffice.IrdOfficeBean
import com.mivarix.nagarikapp.providers.ird.model.SubmissionNumber
import com.mivarix.nagarikapp.resource.apptext.GET_IRD_OFFICES
import com.mivarix.nagarikapp.resource.apptext.GET_SUBMISSION_NUMBER
import com.mivarix.nagarikapp.resource.apptext.INTENT_QUERY_REQUEST_CODE
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.volley.GsonRequest
import org.json.JSONObject

class GetSubmissionIdActivity : ParentAbstractActivity() {

    /**
     * Starts as an empty list in onCreate and is replaced whenever a fetch succeeds, so the picker
     * shows no names until the fetch has filled it.
     */
    lateinit var officeList: List<IrdOfficeBean>
    /**
     * Stays null until a picker result matches an office by display name.
     */
    var office: IrdOfficeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_submission_id_ird)
        // Must be set before the picker listener or onOfficesFetch can read the lateinit field.
        officeList = ArrayList<IrdOfficeBean>()
        populateToolbar(activity, findViewById(R.id.toolbar),resources.getString(R.string.add_pan))

        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById(R.id.parentLL))

        val submitBtn = findViewById<AppCompatButton>(R.id.proceedBtn)
        submitBtn.setOnClickListener {
            if (clearSubmitValidation.validate()) {
                getSubmissionNumber()
            }
        }

        // The listener is set on the inner edit text of the custom field, so tapping the field
        // opens the searchable picker.
        findViewById<OutlinedTextField>(R.id.officeSpinner).mRootView.findViewById<TextInputEditText>(R.id.editText).setOnClickListener {
            val intent = Intent(activity, SearchForDropDownActivity::class.java)
            intent.putExtra("queryHint",resources.getString(R.string.select_office))
            val strList = ArrayList<String>()
            // Names are built with getOfficeName so that they match exactly what onActivityResult
            // compares against.
            officeList.forEach {
                strList.add(getOfficeName(it))
            }
            // The name list is passed as a JSON array under "intentString", and the picked name
            // comes back under the same key.
            intent.putExtra("intentString", Gson().toJson(strList))
            startActivityForResult(intent, INTENT_QUERY_REQUEST_CODE)
        }

        getOffices()

        // A stored mobile number is prefilled; when none is stored the field keeps its layout
        // default.
        if(getFromStore("mobile_number", activity) != null)
        findViewById<OutlinedTextField>(R.id.mobileNumberET).setText(getFromStore("mobile_number", activity))
    }

    private fun getOffices() {
        val gsonRequest = GsonRequest(
            activity,
            Request.Method.GET,
            GET_IRD_OFFICES,
            IrdOffice::class.java, null, null,
            onOfficesFetch()
        )
    }

    private fun onOfficesFetch(): Response.Listener<IrdOffice> {
        return Response.Listener {
            if (it != null) {
                // A null response leaves the previous list unchanged.
                this.officeList = it.officeList
            }

        }
    }

    // Receives the office name picked in SearchForDropDownActivity, and the submitted form's
    // RESULT_OK, on which this screen closes too, back to the PAN screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_CODE_ACTIVITY is the code used to start AddPANFormActivity, so a completed form
        // closes this screen as well.
        if (requestCode == REQUEST_CODE_ACTIVITY && resultCode == Activity.RESULT_OK) setResultOkAndFinish(activity)

        // INTENT_QUERY_REQUEST_CODE is the request code used when opening the office picker below.
        if (requestCode == INTENT_QUERY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                try {
                    // single needs exactly one office whose display name equals the returned
                    // string. When there is no match, the catch below logs it and office keeps its
                    // earlier value.
                    office = officeList.single {
                        getOfficeName(it) == data!!.getStringExtra("intentString")
                    }
                }catch(exp: NoSuchElementException){
                    exp.printStackTrace()
                }

                // office may still hold an earlier pick here, and that pick is shown again.
                if(office != null) {
                    val officeSpinner = findViewById<OutlinedTextField>(R.id.officeSpinner)
                    (officeSpinner).setText(getOfficeName(office!!))
                }
            }
        }
    }

    /**
     * With English names "A" and Nepali names "B", English mode gives "A (B)" and any other mode
     * gives "B (A)". If the English name is null, the Nepali form is used, and "null" appears
     * inside the parentheses.
     */
    private fun getOfficeName(irdOffice: IrdOfficeBean):String{
        return if(isLanguageEnglish(activity) && irdOffice.officeNameEnglish != null){
            irdOffice.officeNameEnglish+" ("+irdOffice.officeNameNepali+")"
        }else{
            irdOffice.officeNameNepali+" ("+irdOffice.officeNameEnglish+")"
        }
    }

    /**
     * For "X/Y" this returns "Y" in English mode and "X" otherwise. A string with no "/" has only
     * index 0, so reading index 1 throws in English mode.
     */
    fun getOfficeNameFromString(officeName: String):String{
        var splitlist = officeName.split("/")

        return if(isLanguageEnglish(activity)){
            splitlist[1]
        }else{
            splitlist[0]
        }
    }

    private fun getSubmissionNumber() {
        val params: JSONObject = JSONObject().apply {
            // The body carries only the selected office's code, under the "registrationoffice"
            // key.
            put("registrationoffice", office?.officeCode)
        }

        val gsonRequest = GsonRequest(
            activity,
            Request.Method.POST,
            GET_SUBMISSION_NUMBER,
            SubmissionNumber::class.java, null, params,
            onSuccessListener()
        )
    }

    private fun onSuccessListener(): Response.Listener<SubmissionNumber>{
        return Response.Listener {
            // Only a non-empty submission number opens the form, and any other response does
            // nothing.
            if(it.submissionNumber != null && it.submissionNumber!!.length != 0) {

                val intent = Intent(activity, AddPANFormActivity::class.java)
                // The form receives the submission number under "intentString" and the selected
                // office serialized as JSON under "office".
                intent.putExtra("intentString", it.submissionNumber)
                intent.putExtra("office", Gson().toJson(office))
                startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
            }
        }
    }

}
