/*
 * Defines the callbacks for a passport detail fetch: success delivers the parsed array, and
 * failure has a default handler that implementers get without overriding it.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.model.PassportDetail
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface PassportDetailFetchListener {
    fun onPassportDetailFetchSuccess(details: Array<PassportDetail>)

    fun onPassportErrorListener(activity: AppCompatActivity, error: VolleyError) {
        val app = activity.application as AppController
        // Key "PASSPORT" is removed only when the app-wide errorCode equals
        // HTTP_RESPONSE_CODE_400, and before the generic handler runs; any other code goes
        // straight to handleErrorResponse.
        if (app.errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("PASSPORT", activity)
        }

        handleErrorResponse(activity, error)
    }
}
