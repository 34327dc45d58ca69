/*
 * Callback contract for PAN detail fetches. Implementers must handle the fetched IRDDetails. By
 * default, the error handler removes the stored "PAN" entry when the application's errorCode is
 * 400 and then applies generic error handling.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface PanDetailFetchListener {
    fun onPanDetailFetchSuccess(detail: IRDDetails)

    fun onPanErrorListener(activity: AppCompatActivity, error: VolleyError) {
        if ((activity.application as AppController).errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("PAN", activity)
        }
        handleErrorResponse(activity, error)
    }
}
