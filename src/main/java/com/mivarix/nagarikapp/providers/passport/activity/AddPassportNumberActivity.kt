/*
 * Collects a passport number from a validated form, puts it into the ADD_PASSPORT_NUMBER URL
 * template and builds a POST GsonRequest whose response is parsed as an array of PassportDetail.
 * Submission goes ahead only when validation passes, and a non-null response opens
 * PassportActivity and closes this screen.
 */
package com.mivarix.nagarikapp.providers.passport.activity

import android.os.Bundle

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.PassportDetail
import com.mivarix.nagarikapp.resource.apptext.ADD_PASSPORT_NUMBER
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest

import kotlinx.android.synthetic.main.activity_add_passport_number.*

import org.json.JSONObject

class AddPassportNumberActivity : ParentAbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_passport_number)
        populateToolbar(activity, toolbar, resources.getString(R.string.passport))
        // Assigned to the inherited clearSubmitValidation field over the panFormLL container
        // before the click handler below can read it.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(panFormLL)
        submitBtn.setOnClickListener {
            if (clearSubmitValidation.validate()) {
                addPANNUmber()
            }
        }
    }

    private fun addPANNUmber() {
        // Replaces every "{passport_number}" placeholder, so input AB123 puts AB123 in that spot,
        // while the request body stays an empty JSONObject.
        val url = ADD_PASSPORT_NUMBER.replace("{passport_number}", passportNumberET.text())
        GsonRequest(
                activity,
                Request.Method.POST,
                url,
                Array<PassportDetail>::class.java,
                null,
                JSONObject(),
                onPassportSuccessListener()
        )
    }

    private fun onPassportSuccessListener(): Response.Listener<Array<PassportDetail>> {
        return Response.Listener { response ->
            if (response != null) {
                startNextActivity(activity, PassportActivity::class.java)
                finish()
            }
        }
    }
}
