/*
 * Collects a UCIN number from a validated form, puts it into the ADD_MY_PF_NUMBER URL template and
 * builds a POST GsonRequest parsed as a single PFDetail. On a non-null response the entered number
 * is stored under "pf_number" before PfActivity opens and this screen closes.
 */
package com.mivarix.nagarikapp.providers.pf.activity

import android.os.Bundle

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.pf.model.PFDetail
import com.mivarix.nagarikapp.resource.apptext.ADD_MY_PF_NUMBER
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest

import kotlinx.android.synthetic.main.activity_add_pf_number.*

import org.json.JSONObject

class AddPfNumberActivity : ParentAbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pf_number)
        populateToolbar(activity, toolbar, resources.getString(R.string.my_pf))

        // Assigned to the inherited clearSubmitValidation field before the click handler below
        // calls validate on it.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(panFormLL)
        submitBtn.setOnClickListener {
            if (clearSubmitValidation.validate()) {
                addPfDetails()
            }
        }
    }

    private fun addPfDetails() {
        // Every "{ucin_number}" placeholder is replaced, so input 12345 puts 12345 into the URL,
        // while the body stays an empty JSONObject.
        val url = ADD_MY_PF_NUMBER.replace("{ucin_number}", ucinNumET.text())
        GsonRequest(
                activity,
                Request.Method.POST,
                url,
                PFDetail::class.java,
                null,
                JSONObject(),
                onPfAddResponse()
        )
    }

    private fun onPfAddResponse(): Response.Listener<PFDetail> {
        return Response.Listener { response ->
            if (response != null) {
                // Reads ucinNumET again when the response arrives, so the stored value is whatever
                // the field holds then, not a copy taken when the request was built.
                store("pf_number", ucinNumET.text(), activity)
                startNextActivity(activity, PfActivity::class.java)
                finish()
            }
        }
    }
}
