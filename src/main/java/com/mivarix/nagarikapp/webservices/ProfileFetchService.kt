/*
 * Loads the citizen profile. It answers from a held profileDetail when there is one and no
 * pull-refresh is running, and otherwise requests FETCH_MY_PROFILE through GsonRequest. A
 * successful reply is kept on the app controller and persisted as JSON under
 * "citizen_basic_detail". A failure removes that stored entry, dismisses any dialog and forwards
 * the error. Both listeners reset the refresh control first and do nothing more if the activity is
 * finishing.
 */
package com.mivarix.nagarikapp.webservices

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.resource.apptext.FETCH_MY_PROFILE
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getApplicationContext
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.ProfileFetchListener

class ProfileFetchService constructor(
    private val profileFetchListener: ProfileFetchListener,
    val activity: AppCompatActivity,
    val pullToRefresh: SwipeRefreshLayout?
) {

    fun fetchProfile() {

//        Skip when the activity is finishing.
        if (activity.isFinishing) return
        // The held profile is read through getApplicationContext, while the success listener
        // writes through getAppController; an active pull-refresh forces the network path.
        if (getApplicationContext(activity).profileDetail != null && !(pullToRefresh != null && pullToRefresh.isRefreshing)) {
            profileFetchListener.onProfileFetchSuccess(getApplicationContext(activity).profileDetail!!)
            return
        }

        GsonRequest(
            activity = activity,
            url = FETCH_MY_PROFILE,
            clazz = CitizenBasicDetail::class.java,
            listener = onProfileFetchSuccess(),
            errorListener = onProfileFetchFailure()
        )
    }


    private fun onProfileFetchSuccess(): Response.Listener<CitizenBasicDetail?> =
        Response.Listener { response ->
            pullToRefresh.disablePullToRefresh()
            if (!activity.isFinishing) {


                // Writes the in-memory and stored copies before notifying; a null body changes
                // nothing.
                response?.also { result ->
                    getAppController(activity).profileDetail = result
                    store(
                        "citizen_basic_detail",
                        Gson().toJson(result),
                        activity
                    )
                    profileFetchListener.onProfileFetchSuccess(result)
                }
            }
        }

    private fun onProfileFetchFailure() = Response.ErrorListener {

        pullToRefresh.disablePullToRefresh()
        if (activity.isFinishing) return@ErrorListener
        // Clearing the persisted copy means a failed fetch leaves nothing stored under that key.
        removeFromStore("citizen_basic_detail", activity)
        dismissDialog()
        profileFetchListener.onProfileFetchFailure(activity, it)
    }
}
