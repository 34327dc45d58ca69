/*
 * Fetches CIT data (a detail for one contributor type, the full CIT list and the contributor
 * types) through GsonRequest and passes parsed results to a CitDetailFetchListener. Each public
 * method first checks that the activity is not finishing, then builds a request whose success or
 * error listener stops the optional pull-to-refresh spinner and forwards the result only if the
 * activity is still alive. A fetched detail is stored on the app controller and reused by later
 * calls for the same contributor type.
 */
package com.mivarix.nagarikapp.webservices

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Response
import com.mivarix.nagarikapp.providers.cit.model.CitDetail
import com.mivarix.nagarikapp.providers.cit.model.CitList
import com.mivarix.nagarikapp.resource.apptext.GET_ALL_CIT_DETAILS
import com.mivarix.nagarikapp.resource.apptext.GET_CIT_DETAILS
import com.mivarix.nagarikapp.resource.apptext.GET_CONTRIBUTER_TYPES
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.CitDetailFetchListener

class CitService(private val citDetailFetchListener: CitDetailFetchListener, val activity: AppCompatActivity, val pullToRefresh: SwipeRefreshLayout?) {

    fun getCitDetails(contributorType: String) {
        if (activity.isFinishing) {
            // When the activity is finishing, only the spinner is stopped and the listener gets no
            // callback.
            disablePullToRefresh(pullToRefresh)
        } else {
            // A cached detail of this type is only refetched while the user is pulling to refresh
            if (!(getAppController(activity).citDetail?.contributor_type == contributorType && (pullToRefresh == null || !pullToRefresh.isRefreshing))) {
                // Example: cached detail has contributor_type "X" and the call asks for "Y", so
                // the "{contributerType}" placeholder in the URL becomes "Y" and a new request is
                // built.
                GsonRequest<CitDetail>(activity, url = GET_CIT_DETAILS.replace("{contributerType}", contributorType),
                        clazz = CitDetail::class.java, listener = onCitDetailFetchSuccess(), showProgressDialog = false,
                        errorListener = onCitDetailFetchFailure())
            } else {
                // This branch needs the cached contributor_type to equal the non-null argument,
                // which cannot happen when citDetail is null, so the !! holds here.
                citDetailFetchListener.onCitDetailFetchSuccess(getAppController(activity).citDetail!!)
            }
        }
    }

    /**
     * The progress dialog appears only when the caller asks for it, and failures share the detail
     * error listener.
     */
    fun getAllCitDetails(isShowProgressBar: Boolean = false) {
        if (activity.isFinishing) {
            return
        } else {
            GsonRequest<Array<CitList>>(activity, url = GET_ALL_CIT_DETAILS,
                    clazz = Array<CitList>::class.java, listener = successListenerCitList(),
                    showProgressDialog = isShowProgressBar, errorListener = onCitDetailFetchFailure())
        }

    }

    private fun successListenerCitList(): Response.Listener<Array<CitList>> {
        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            // A null or empty array stops the spinner but sends nothing to the listener.
            if (!activity.isFinishing && it != null && it.isNotEmpty()) citDetailFetchListener.onAllCitList(it)
        }
    }

    private fun onCitDetailFetchSuccess(): Response.Listener<CitDetail> {
        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing && it != null) {
                // Caching here is what lets getCitDetails answer later calls for the same type
                // without a request.
                getAppController(activity).citDetail = it
                citDetailFetchListener.onCitDetailFetchSuccess(it)
            }
        }
    }

    /**
     * Public and shared by the detail and list requests, so an error from either reaches the same
     * onCitErrorListener callback.
     */
    fun onCitDetailFetchFailure(): Response.ErrorListener {

        return Response.ErrorListener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing) citDetailFetchListener.onCitErrorListener(activity, it)
        }
    }

    fun getContributerTypes() {
        if (!activity.isFinishing) {
            // Unlike the other requests, this one is built without an error listener.
            GsonRequest<Array<String>>(activity, url = GET_CONTRIBUTER_TYPES, clazz = Array<String>::class.java,
                    listener = onContributorsFetch(), showProgressDialog = false)
        }
    }

    private fun onContributorsFetch(): Response.Listener<Array<String>> {
        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing && it != null && it.isNotEmpty()) citDetailFetchListener.onContributerTypeFetched(it)
        }
    }
}
