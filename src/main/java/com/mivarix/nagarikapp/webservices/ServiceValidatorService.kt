/*
 * Validates a named service type. It answers from an IdentityDetail JSON stored under that type's
 * key when present, and otherwise requests SERVICE_VALIDATE with {serviceType} filled in. A
 * successful reply is stored under the key and reported to the ServiceValidator. The device is
 * then subscribed to a Firebase Messaging topic with the same name. An error removes the key and
 * is reported, so the stored copy exists only after a success.
 */
package com.mivarix.nagarikapp.webservices

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.resource.apptext.SERVICE_VALIDATE
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator

class ServiceValidatorService constructor(
    private val serviceValidator: ServiceValidator,
    val activity: AppCompatActivity

) {

    fun checkService(serviceType: String, progressBar: ProgressBar? = null) {


        // The stored path runs before the isFinishing check, so a stored value is reported even
        // while the activity finishes.
        if (getFromStore(serviceType, activity) != null) {
            // The catch also covers exceptions thrown by the validator callback, which likewise
            // clear the entry and retry.
            try {
                serviceValidator.onServiceValidateSuccess(
                    serviceType,
                    Gson().fromJson(
                        getFromStore(serviceType, activity),
                        IdentityDetail::class.java
                    )
                )
            } catch (_: Exception) {
                // Stored value is unusable: drop it and validate again
                removeFromStore(serviceType, activity)
                // The retry finds no stored value once the key is removed and goes on to the
                // network request.
                checkService(serviceType, progressBar)
            }
            return
        }
        if (activity.isFinishing) return
        GsonRequest(
            activity = activity,
            url = SERVICE_VALIDATE.replace("{serviceType}", serviceType),
            clazz = IdentityDetail::class.java,
            listener = onServiceValidateSuccess(serviceType, progressBar),
            errorListener = onServiceValidateError(serviceType, progressBar),
            progressBar = progressBar
        )
    }

    private fun onServiceValidateSuccess(
        serviceType: String,
        progressBar: ProgressBar? = null
    ) = Response.Listener<IdentityDetail?> { response ->
        dismissDialog()
        progressBar?.visibility = View.GONE

        // A finishing activity still gets the dialog and spinner dismissed above, but nothing is
        // stored, reported or subscribed.
        if (!activity.isFinishing)
            response?.also { result ->

                store(serviceType, Gson().toJson(result), activity)
                serviceValidator.onServiceValidateSuccess(serviceType, result)
                // Subscription comes after storing and notifying, using the service type as the
                // topic name.
                FirebaseMessaging.getInstance().subscribeToTopic(serviceType)

            }
    }

    private fun onServiceValidateError(
        serviceType: String,
        progressBar: ProgressBar? = null
    ) = Response.ErrorListener { error ->

        dismissDialog()
        progressBar?.visibility = View.GONE
        // Unlike the success path, this runs even when the activity is finishing, and the next
        // checkService call then finds no stored value for this type.
        removeFromStore(serviceType, activity)
        serviceValidator.onServiceValidateError(serviceType, activity, error)

    }

}
