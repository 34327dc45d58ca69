/*
 * Collects an SSF number from a single validated form field and submits it with a POST request
 * built from the ADD_SSF_NUMBER template. A non-null PFDetail response moves the user to
 * SSFActivity and closes this screen, while a null response leaves the form in place.
 */
package com.mivarix.nagarikapp.providers.ssf.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.pf.model.PFDetail
import com.mivarix.nagarikapp.resource.apptext.ADD_SSF_NUMBER
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest
import org.json.JSONObject

class AddSsfNumberActivity : ParentAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_ssf_number)
        populateToolbar(getActivity(), findViewById(R.id.toolbar), resources.getString(R.string.my_ssf))

        // Validation covers the fields inside panFormLL, and the submit listener relies on this
        // object being set before it can run.
        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(findViewById(R.id.panFormLL)))

        findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (getClearSubmitValidation().validate()) {
                    addSsfDetails()
                }
            }
        })

    }

    private fun addSsfDetails() {
        val jsonObject = JSONObject()
        // The typed text replaces the {ssf_number} placeholder as is, so entering 12345 yields the
        // template with 12345 in that spot; the JSON object passed along stays empty.
        val body = ADD_SSF_NUMBER.replace("{ssf_number}", findViewById<OutlinedTextField>(R.id.ssfNumET).text())
        GsonRequest(getActivity(), Request.Method.POST, body, PFDetail::class.java, null, jsonObject, onSsfAddResponse())
    }


    private fun onSsfAddResponse(): Response.Listener<PFDetail?>? {
        return object : Response.Listener<PFDetail?> {
            override fun onResponse(response: PFDetail?) {
                if (response != null) {
                    startNextActivity(getActivity(), SSFActivity::class.java)
                    // Finishing here removes the form from the back stack, so pressing back in
                    // SSFActivity does not return to it.
                    finish()
                }
            }
        }
    }
}
