/*
 * Checks a service type against the server and reports the result to the ServicesValidator the
 * caller supplies. checkServices builds a GET request by substituting the service type into the
 * URL template, for example "PAN" in place of "{serviceType}". Its success and error listeners
 * both capture that same service type, so the callback learns which check finished.
 */
package com.mivarix.nagarikapp.webservices

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.resource.apptext.SERVICE_VALIDATE_ALL
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.ServicesValidator

class ServicesValidatorService(private val servicesValidator: ServicesValidator, val activity: AppCompatActivity) {

    fun checkServices(serviceType: String, showDialog: Boolean = true) {
        if (!activity.isFinishing) {
            GsonRequest<Array<IdentityDetail>>(activity, Request.Method.GET, SERVICE_VALIDATE_ALL.replace("{serviceType}", serviceType),
                    Array<IdentityDetail>::class.java, null, null, onServicesValidateSuccess(serviceType),
                    null, showDialog, onServicesValidateError(serviceType))
        }

    }


    private fun onServicesValidateSuccess(serviceType: String): Response.Listener<Array<IdentityDetail>> {
        return Response.Listener {
            // A null or empty array calls back nothing, so the caller hears nothing unless at
            // least one entry came back.
            if (!activity.isFinishing && it != null && !it.isEmpty()) {
                servicesValidator.onServiceValidateSuccess(serviceType, it.asList())
            }
        }
    }


    private fun onServicesValidateError(serviceType: String): Response.ErrorListener {
        return Response.ErrorListener {
            dismissDialog()
            servicesValidator.onServiceValidateError(serviceType, activity, it)
        }
    }

}
