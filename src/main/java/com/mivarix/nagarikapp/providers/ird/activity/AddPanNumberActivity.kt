/*
 * Lets the user either link an existing PAN or start creating one. The submit button validates the
 * form and passes the typed PAN to addPANNUmber, whose listener opens PanIrdActivity. The create
 * button first looks for a stored "submission_no" and, if none is found, runs a CITIZENSHIP check
 * through ServiceValidatorService, which reports back through the two ServiceValidator callbacks.
 * On success checkPAN reads the server's code, which either opens GetSubmissionIdActivity or
 * offers to link a returned PAN. On a 400 error the user is offered AddCtznshipNumberActivity
 * instead.
 */
package com.mivarix.nagarikapp.providers.ird.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.CheckPAN
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.resource.apptext.ADD_PAN_NUMBER
import com.mivarix.nagarikapp.resource.apptext.CHECK_PAN
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.getMessageAsPerLanguage
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.startNextActivityForResult
import com.mivarix.nagarikapp.volley.AppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.ServiceValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator
import org.json.JSONObject

class AddPanNumberActivity : ParentAbstractActivity(), ServiceValidator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pan_number)
        populateToolbar(activity, findViewById(R.id.toolbar),resources.getString(R.string.my_pancard))

        // clearSubmitValidation must be set here, before either button's listener calls validate()
        // on the fields inside panFormLL.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById(R.id.panFormLL))

        val submitBtn = findViewById<AppCompatButton>(R.id.submitBtn)
        submitBtn.setOnClickListener {
            if (clearSubmitValidation.validate()) {
                // The PAN is read from the field when the button is clicked, and only after
                // validation passes.
                addPANNUmber(findViewById<OutlinedTextField>(R.id.panNumberET).text())
            }
        }

        val createPANBtn = findViewById<AppCompatButton>(R.id.createPANBtn)
        createPANBtn.setOnClickListener {
            checkIfAlreadyHasRequest()
        }
    }

    /**
     * A stored submission number stops the create flow with an info dialog that shows it in place
     * of {submissionNo}, so the citizenship check runs only when nothing is stored.
     */
    private fun checkIfAlreadyHasRequest() {
        if (getFromStore("submission_no", activity) != null) {
            AlertDialog.Builder(activity).setTitle(resources.getString(R.string.info_text))
                .setMessage(resources.getString(R.string.pan_already_has_request_pending)
                    .replace("{submissionNo}", getFromStore("submission_no", activity)!!))
                .setPositiveButton(resources.getString(R.string.link_now)) { dialog, _ ->
                    dialog.dismiss()
                }.setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        } else {
            checkIfCitizenshipDetailExist()
        }
    }

    private fun checkIfCitizenshipDetailExist(){
        // The result arrives through onServiceValidateSuccess or onServiceValidateError, because
        // this activity is passed in as the ServiceValidator.
        ServiceValidatorService(this, activity).checkService("CITIZENSHIP")
    }

    /**
     * The PAN goes into the URL, not the body: for "123", {pan_number} in ADD_PAN_NUMBER becomes
     * "123" and the body is an empty JSONObject. A null panNumber throws at the !! before any
     * request is built.
     */
    fun addPANNUmber(panNumber: String?) {
        val gsonRequest = GsonRequest(
            activity,
            Request.Method.POST,
            ADD_PAN_NUMBER.replace("{pan_number}", panNumber!!),
            IRDDetails::class.java, null, JSONObject(),
            onPANAddListener()
        )
    }

    /**
     * Only a non-null IRDDetails response moves on, and finish() takes this screen off the back
     * stack so Back does not return to it.
     */
    private fun onPANAddListener(): Response.Listener<IRDDetails> {
        return Response.Listener {
            if (it != null){
                startNextActivity(activity, PanIrdActivity::class.java)
                finish()
            }
        }
    }

    /**
     * The GET has no body, and its response is decoded as CheckPAN and passed to
     * onPANCheckResponse.
     */
    private fun checkPAN() {

        val gsonRequest = GsonRequest(
            activity,
            Request.Method.GET,
            CHECK_PAN,
            CheckPAN::class.java, null, null,
            onPANCheckResponse()
        )

    }

    private fun onPANCheckResponse(): Response.Listener<CheckPAN> {
        return object : Response.Listener<CheckPAN> {
            override fun onResponse(pan: CheckPAN?) {
                if (pan != null) {
                    // code 24 opens the submission flow, code 23 offers to link the returned PAN
                    if (pan.code == null || pan.code != 24) {
                        // Any code other than 23 or 24, null included, does nothing: no dialog and
                        // no navigation.
                        if (pan.code != null && pan.code == 23) {
                            AlertDialog.Builder(activity)
                                .setTitle(resources.getString(R.string.info_text))
                                .setMessage(getMessageAsPerLanguage(activity, pan.message))
                                .setPositiveButton(resources.getString(R.string.link_now)) { _, _ ->
                                    findViewById<OutlinedTextField>(R.id.panNumberET).setText(pan.panNumber)
                                    // The returned PAN is copied into the field and sent through
                                    // the same path as a manual submit, but without running form
                                    // validation.
                                    addPANNUmber(pan.panNumber)

                                }.setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog, _ ->
                                    dialog.dismiss()
                                }.show()
                        }
                    } else
                    {
                        // GetSubmissionIdActivity is started for a result.
                        startNextActivityForResult(activity, GetSubmissionIdActivity::class.java)
                    }
                }
            }
        }
    }

    override fun onServiceValidateSuccess(serviceType: String, identityDetail: IdentityDetail){
        // checkPAN is reached only after the citizenship check succeeds; the IdentityDetail
        // argument is not read.
        checkPAN()
    }

    override fun onServiceValidateError(serviceType: String,activity: AppCompatActivity, error: VolleyError) {
        // dismissDialog is called before either branch shows its own feedback.
        dismissDialog()

        // The status code is read from the AppController application object, not from the
        // VolleyError. A 400 shows a prompt to add citizenship details.
        if((application as AppController).errorCode == HTTP_RESPONSE_CODE_400){
            AlertDialog.Builder(activity).setTitle(resources.getString(R.string.error_text))
                .setMessage(resources.getString(R.string.add_citizenship_detail_for_registration))
                .setPositiveButton(resources.getString(R.string.link_now)) { _, _ ->
                    val intent = Intent(activity, AddCtznshipNumberActivity::class.java)
                    // The citizenship screen is started with REQUEST_CODE_ACTIVITY.
                    startActivityForResult(intent,REQUEST_CODE_ACTIVITY)

                }.setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }else {
            // Every other status is handled by the shared handleErrorResponse.
            handleErrorResponse(activity, error)
        }
    }

}
