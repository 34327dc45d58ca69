/*
 * Declares the SSF detail callback and a default error handler that may remove stored SSF data
 * before the general error handling.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.providers.ssf.model.SsfDetail
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface SsfDetailFetchListener {
    fun onssfDetailFetchSuccess(detail: SsfDetail)
    /**
     * The default body does not use serviceType; "SSF" is removed only when the application's
     * errorCode equals HTTP_RESPONSE_CODE_400, and handleErrorResponse always follows.
     */
    fun onssfErrorListener(activity: AppCompatActivity, error: VolleyError, serviceType: String) {
        val app = activity.application as AppController
        if (app.errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("SSF", activity)
        }

        handleErrorResponse(activity, error)
    }
}
