/*
 * Unlinks an identity service for the user by POSTing to an endpoint keyed by the identity detail
 * id. A successful reply removes the locally stored entry for the service type, unsubscribes from
 * the Firebase Messaging topic with that same name, notifies the optional ServiceUnlinkListener,
 * and shows the server message as a success toast. A failure dismisses the open dialog and hands
 * the error to the listener. Both callbacks do nothing once the activity is finishing.
 */
package com.mivarix.nagarikapp.webservices

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.google.firebase.messaging.FirebaseMessaging
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.resource.apptext.SERVICE_UNLINK
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.utility.getMessageAsPerLanguage
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.ServiceUnlinkListener

class IdentityDetailUnlinkService(private val serviceUnlinkListener: ServiceUnlinkListener?, val activity: AppCompatActivity) {

    /**
     * serviceType is passed along to both listeners, which use it as the store key, the messaging
     * topic and the value reported back.
     */
    fun unLink(serviceId: Int?, serviceType: String) {
        if (!activity.isFinishing) {
            GsonRequest<GenericResponseClass>(
                    activity,
                    Request.Method.POST,
                    SERVICE_UNLINK.replace("{identityDetailId}", serviceId.toString()),
                    GenericResponseClass::class.java,
                    listener = onServiceUnlinkSuccess(serviceType),
                    errorListener = onServiceUnlinkFailure(serviceType)
            )
        }
    }

    private fun onServiceUnlinkSuccess(serviceType: String): Response.Listener<GenericResponseClass> {
        return Response.Listener {
            if (!activity.isFinishing && it != null) {
                // The local entry is removed before the listener is notified, so the listener sees
                // the service as already unlinked.
                removeFromStore(serviceType, activity)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(serviceType)
                serviceUnlinkListener?.onServiceUnlinkSuccess(serviceType)
                // The server message is converted by getMessageAsPerLanguage before it is shown.
                showSuccessToast(activity,
                        getMessageAsPerLanguage(
                                activity,
                                it.message!!))
            }
        }
    }

    private fun onServiceUnlinkFailure(serviceType: String): Response.ErrorListener {
        return Response.ErrorListener {
            if (!activity.isFinishing) {
                // The dialog is dismissed here only on failure, and the success path leaves it
                // alone.
                dismissDialog()
                serviceUnlinkListener?.onServiceUnlinkFailure(serviceType, activity, it)
            }
        }
    }
}
