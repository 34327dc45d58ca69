/*
 * Declares one success callback for SLC marks and a default error handler that can remove stored
 * data before the shared error handling runs.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.services.educationboard.model.SlcMarks
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface SLCResultFetchListener {
    fun onSLCResultFetchSuccess(slcMarks: SlcMarks)

    fun onSLCResultErrorListener(activity: AppCompatActivity, error: VolleyError) {
        val app = activity.application as AppController
        // Key "SLC" is removed only when the application-level errorCode equals
        // HTTP_RESPONSE_CODE_400; handleErrorResponse is then called either way.
        if (app.errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("SLC", activity)
        }

        handleErrorResponse(activity, error)
    }
}
