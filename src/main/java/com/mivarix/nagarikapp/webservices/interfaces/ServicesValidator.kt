/*
 * Declares validation callbacks whose success delivers a List of IdentityDetail; on error only the
 * activity and error reach handleErrorResponse, and serviceType is not used.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.utility.handleErrorResponse

interface ServicesValidator {
    fun onServiceValidateSuccess(serviceType: String, identityDetails: List<IdentityDetail>)

    fun onServiceValidateError(serviceType: String, activity: AppCompatActivity, error: VolleyError) {
        handleErrorResponse(activity, error)
    }
}
