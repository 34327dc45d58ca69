/*
 * Declares the callbacks for validating one service, with a single IdentityDetail on success; the
 * default error handler does not use serviceType and forwards to handleErrorResponse.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.utility.handleErrorResponse

interface ServiceValidator {
    fun onServiceValidateSuccess(serviceType: String, identityDetail: IdentityDetail)

    fun onServiceValidateError(serviceType: String, activity: AppCompatActivity, error: VolleyError) {
        handleErrorResponse(activity, error)
    }
}
