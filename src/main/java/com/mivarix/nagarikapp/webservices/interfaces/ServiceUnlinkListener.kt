/*
 * Declares the callbacks for unlinking a service; the default failure handler does not use
 * serviceType and only forwards the activity and error to handleErrorResponse.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.utility.handleErrorResponse

interface ServiceUnlinkListener {
    fun onServiceUnlinkSuccess(serviceType: String)

    fun onServiceUnlinkFailure(serviceType: String, activity: AppCompatActivity, error: VolleyError) {
        handleErrorResponse(activity, error)
    }
}
