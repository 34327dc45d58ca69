/*
 * Collects a CIT number from a validated form and POSTs it to the server as an ABAKASH
 * contributor. When a non-null reply arrives, it saves the number locally, opens CITActivity and
 * closes itself.
 */
package com.mivarix.nagarikapp.providers.cit.activity

import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.pf.model.PFDetail
import com.mivarix.nagarikapp.resource.apptext.ADD_CIT_NUMBER
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest

import org.json.JSONObject

class AddCitNumberActivity : ParentAbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_cit_number)
        populateToolbar(getActivity(), findViewById(R.id.toolbar), resources.getString(R.string.my_cit))
        // The validator covers the fields inside panFormLL, and the submit handler below sends the
        // request only when validate() passes.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById<LinearLayout>(R.id.panFormLL))
        findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener{
            if(clearSubmitValidation.validate()) {
                addCitDetails();
            }

        }
    }

    /**
     * Builds the URL by filling in the ADD_CIT_NUMBER template: {citNumber} becomes the typed text
     * (for example 12345), and {contributerType} is always ABAKASH. The body is an empty
     * JSONObject and the reply is parsed as PFDetail.
     */
    private fun addCitDetails() {
        GsonRequest(
            getActivity(),
            Request.Method.POST,
            ADD_CIT_NUMBER.replace("{citNumber}", findViewById<OutlinedTextField>(R.id.citNumET).text()).replace("{contributerType}", "ABAKASH"),
            PFDetail::class.java,
            null,
            JSONObject(),
            onCitAddResponse())

    }

    private fun onCitAddResponse(): Response.Listener<PFDetail> {
        return Response.Listener<PFDetail> { response ->
            if (response != null) {
                    // The number is read from the field again when the reply arrives and stored
                    // under the key cit_number.
                    store("cit_number", findViewById<OutlinedTextField>(R.id.citNumET).text(), getActivity())

                startNextActivity(getActivity(), CITActivity::class.java)
                // Finishing removes this form from the back stack, so pressing back in CITActivity
                // does not return to it.
                finish()
            }
        }
    }
}
