/*
 * Declares the callbacks for a PF detail fetch, with a default error handler that implementers
 * inherit.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.providers.pf.model.PFDetail
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface PfDetailFetchListener {
    fun onPfDetailFetchSuccess(detail: PFDetail)

    fun onPfErrorListener(activity: AppCompatActivity, error: VolleyError) {
        // The unchecked cast throws ClassCastException if the activity's application is not an
        // AppController; errorCode is read from that shared instance, not from the VolleyError
        // passed in.
        val app = activity.application as AppController
        if (app.errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("PF", activity)
        }

        handleErrorResponse(activity, error)
    }
}
