/*
 * Callback contract for a taxpayer check: the success result must be handled by the implementer,
 * while failures have a shared default.
 */
package com.mivarix.nagarikapp.providers.sthaniya.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.utility.handleErrorResponse

interface CheckTaxPayerListener {
    fun onTaxPayerCheckSuccess(detail: TaxPayerIndividualRegistrationRequest)
    /**
     * Default passes the activity and Volley error to handleErrorResponse; override it to react
     * differently.
     */
    fun onErrorListener(activity: AppCompatActivity,error: VolleyError) {
        handleErrorResponse(activity, error)
    }
}
