/*
 * Collects a voter ID from a validated form and sends it by POST to the election-card endpoint,
 * with the ID placed in the URL rather than in the body. The submit button runs form validation
 * first. Only a non-null parsed reply opens VoterIdActivity and closes this screen.
 */
package com.mivarix.nagarikapp.providers.ec.activity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.resource.apptext.ADD_ELECTION_CARD
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.volley.GsonRequest
import org.json.JSONObject

class AddVoterIdActivity : ParentAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_voter_id)
        populateToolbar(activity, findViewById(R.id.toolbar), resources.getString(R.string.voter_id))
        // The validator covers the fields inside panFormLL, and the submit listener below depends
        // on it being assigned here before any click.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById<LinearLayout>(R.id.panFormLL))

        findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            if (clearSubmitValidation.validate()) {
                addVoterId()
            }
        }
    }

    private fun addVoterId() {
        // The typed ID replaces the literal {voter_id} placeholder, matched case-sensitively; the
        // request body is an empty JSON object and the reply is parsed as IRDDetails.
        GsonRequest(activity, Request.Method.POST,
                ADD_ELECTION_CARD.replace("{voter_id}", findViewById<OutlinedTextField>(R.id.voterIdET).text(), false),
                IRDDetails::class.java, null, JSONObject(), onVoterIdCheckedResponse())
    }

    private fun onVoterIdCheckedResponse(): Response.Listener<IRDDetails> {
        return Response.Listener { response ->
            if (response != null) {
                // A null reply leaves the user on this form; otherwise finish() removes it so Back
                // does not return to the form.
                startNextActivity(activity, VoterIdActivity::class.java)
                finish()
            }
        }
    }
}
