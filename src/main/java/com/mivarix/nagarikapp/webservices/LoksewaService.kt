/*
 * Fetches Lok Sewa data for an activity and reports the results through a LokSewaFetchListener.
 * For the profile, it first checks for a profile kept on the object returned by
 * getAppController(activity). It only builds a GsonRequest when no profile is stored or a
 * pull-to-refresh is running, and it stores a successful response there so later calls can reuse
 * it. Advertisements and master-ID registration always build a request and pass any non-null
 * response to the listener.
 */
package com.mivarix.nagarikapp.webservices

import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.providers.loksewa.model.Advertisement
import com.mivarix.nagarikapp.providers.loksewa.model.MyLokSewaProfile
import com.mivarix.nagarikapp.resource.apptext.ADD_LOKSEWA_MASTER_ID
import com.mivarix.nagarikapp.resource.apptext.GET_ADVERTISEMENTS
import com.mivarix.nagarikapp.resource.apptext.GET_MY_PROFILE
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.LokSewaFetchListener
import org.json.JSONObject

class LoksewaService(
    private val loksewaFetchListener: LokSewaFetchListener,
    val activity: androidx.appcompat.app.AppCompatActivity,
    val pullToRefresh: SwipeRefreshLayout? = null
) {

    fun getLokSewaProfile() {
        if (activity.isFinishing) return;
        // The stored profile is used when one exists and no refresh is in progress. With
        // pullToRefresh null, null != true gives true, so a stored profile is returned at once.
        // While the layout is refreshing, a request is built to replace the stored profile.
        if(getAppController(activity).loksewaProfileResource != null && pullToRefresh?.isRefreshing != true) {
            disablePullToRefresh(pullToRefresh)
            loksewaFetchListener.onLoksewaProfileFetchSuccess(getAppController(activity).loksewaProfileResource!!)
        }else {
            // The response and error listeners come from the two factories below. Null fills the
            // progress-bar slot and false the flag that follows it.
            GsonRequest(
                activity,
                Request.Method.GET,
                GET_MY_PROFILE,
                MyLokSewaProfile::class.java,
                null,
                null,
                onLoksewaProfileFetchSuccess(),
                null,
                false,
                onLoksewaDetailsFetchFailure()
            )
        }
    }

    private fun onLoksewaProfileFetchSuccess(): Response.Listener<MyLokSewaProfile> {
        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            it?.apply {

                // Storing the profile here is what lets the next getLokSewaProfile call return
                // without building a request.
                getAppController(activity).loksewaProfileResource = it
                loksewaFetchListener.onLoksewaProfileFetchSuccess(it)
            }
        }
    }

    private fun onLoksewaDetailsFetchFailure(): Response.ErrorListener? {
        return Response.ErrorListener {
            disablePullToRefresh(pullToRefresh)
            // The failure callback is skipped once the activity is finishing, but the refresh
            // indicator is still reset first.
            if (!activity.isFinishing) loksewaFetchListener.onLoksewaDetailsFetchFailure(
                activity,
                it
            )
        }
    }
    fun getAdvertisementsList(progressbar: ProgressBar) {

        // Advertisements are never cached. Each call builds a new request, and the given progress
        // bar is handed to that request.
        GsonRequest(
            activity,
            Request.Method.GET,
            GET_ADVERTISEMENTS,
            Array<Advertisement>::class.java,
            null,
            null,
            onAdveritisementFetchSuccess(),
            progressbar,
            false,
            null
        )
    }

    private fun onAdveritisementFetchSuccess(): Response.Listener<Array<Advertisement>> {
        return Response.Listener {
            it?.apply {
                // Converts the array to a List before handing it on. A null response is ignored.
                loksewaFetchListener.onAdveritisementFetchSuccess(this.asList())
            }
        }
    }

    fun addMasterId(masterId : String ){
        // Substitutes masterId into the {master_id} placeholder of the URL template and posts an
        // empty JSON object as the body.
        GsonRequest(activity,
        Request.Method.POST,
        ADD_LOKSEWA_MASTER_ID.replace("{master_id}",masterId),
        IRDDetails::class.java,
        null,
        JSONObject(),
        onMasterIdAddSuccess(),
        null,
        false,
        null
        )

    }

    private fun onMasterIdAddSuccess(): Response.Listener<IRDDetails> {
        return Response.Listener{
            it?.apply {
                loksewaFetchListener.onMasterAddSuccess(it)
            }
        }
    }

}
