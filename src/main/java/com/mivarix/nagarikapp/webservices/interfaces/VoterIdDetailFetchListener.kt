/*
 * Declares the voter ID detail callback and a default error handler that may remove stored voter
 * ID data before the shared error handling.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.providers.ec.model.VoterId
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface VoterIdDetailFetchListener {
    fun onVoterIdDetailFetchSuccess(detail: VoterId)

    fun onVoterIdErrorListener(activity: AppCompatActivity, error: VolleyError) {
        val app = activity.application as AppController
        // Key "VOTER_ID" is removed only when the shared errorCode equals HTTP_RESPONSE_CODE_400;
        // handleErrorResponse runs afterward in every case.
        if (app.errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("VOTER_ID", activity)
        }

        handleErrorResponse(activity, error)
    }
}
