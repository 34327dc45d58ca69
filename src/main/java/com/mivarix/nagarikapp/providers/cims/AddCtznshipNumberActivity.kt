/*
 * Screen where the user enters a citizenship number, a date in the dobBSET field and an issuing
 * district, and submits them. onCreate sets up the toolbar and form validator and asks
 * CitizenshipService for the district list. That list comes back through
 * onCIMSDistrictsFetchSuccess and fills the district field. On submit, the three values are put
 * into the ADD_CTZNSHIP_NUMBER template and sent as a POST. A non-null reply opens
 * CitizenshipActivity and closes this screen.
 */
package com.mivarix.nagarikapp.providers.cims

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.CIMSDistrict
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.resource.apptext.ADD_CTZNSHIP_NUMBER
import com.mivarix.nagarikapp.resource.customview.OutlinedAutocompleteTextField
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.checkDateFormateInEditText
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener
import org.json.JSONObject

class AddCtznshipNumberActivity: ParentAbstractActivity(), CitizenshipFetchListener {

    /**
     * Use text watcher and logic in that to add hyphens.
     * */

    var previousLength = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_citizenship_number)
        populateToolbar(activity,
            findViewById(R.id.toolbar),
            resources.getString(R.string.citizenship_detail)
        )
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(
            findViewById(R.id.parentLL)
        )
        // This activity is passed in and implements CitizenshipFetchListener, so the district list
        // arrives asynchronously in onCIMSDistrictsFetchSuccess.
        CitizenshipService(this, activity, null).getCIMSDistricts()
        findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            addCitiznshipNumber()
        }
        findViewById<OutlinedTextField>(R.id.dobBSET).editText()
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    previousLength = s.length
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    // Runs after every change to the date field, including changes this call may
                    // itself make to the text.
                    checkDateFormateInEditText(
                        findViewById<OutlinedTextField>(R.id.dobBSET), s, previousLength
                    )
                }
            })
    }

    private fun addCitiznshipNumber() {
        // Nothing is sent unless every field in parentLL passes validation.
        if(clearSubmitValidation.validate()) {
            val link = ADD_CTZNSHIP_NUMBER
                .replace("{citizenship_no}", findViewById<OutlinedTextField>(R.id.ctznshipNumberET).text())
                .replace("{dob_bs}", findViewById<OutlinedTextField>(R.id.dobBSET).text())
            // The body is an empty JSONObject, so all values travel in the URL. The district item
            // is cast to CIMSDistrict, which only holds if the field was filled by
            // onCIMSDistrictsFetchSuccess.
            GsonRequest<CitizenshipDetail>(
                activity, Request.Method.POST,
                link.replace("{district_code}",
                    (findViewById<OutlinedAutocompleteTextField>(R.id.issuedDistrictSpinner).getItem() as CIMSDistrict)
                        .districtCode.toString()
                ),
                CitizenshipDetail::class.java, null, JSONObject(), onCtznshipSuccessListener()
            )
        }
    }

    private fun onCtznshipSuccessListener(): Response.Listener<CitizenshipDetail> {
        return Response.Listener {
            // On a null reply the user stays on this form.
            if (it != null) {
                startNextActivity(activity, CitizenshipActivity::class.java)
                finish()
            }
        }
    }

    override fun onCIMSDistrictsFetchSuccess(districts: List<CIMSDistrict>) {
        findViewById<OutlinedAutocompleteTextField>(R.id.issuedDistrictSpinner)
            .setAdapter(activity, districts)
    }
    
    /**
     * Left empty because this screen only needs the district list from the listener.
     */
    override fun onCitizenshipDetailFetchSuccess(citizenship: CitizenshipDetail) {}
}
