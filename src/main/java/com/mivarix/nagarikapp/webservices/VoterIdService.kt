/*
 * Loads voter ID details for an activity with a cache-then-network flow. A value already on the
 * app controller is returned at once; otherwise a GET request runs. A successful reply is stored
 * back on the controller before the listener hears of it. The optional swipe layout is stopped
 * whenever a result or an error is delivered.
 */
package com.mivarix.nagarikapp.webservices

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.providers.ec.model.VoterId
import com.mivarix.nagarikapp.resource.apptext.GET_ELECTION_CARD_DETAILS
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.VoterIdDetailFetchListener

class VoterIdService(private val voterIdDetailFetchListener: VoterIdDetailFetchListener, val activity: AppCompatActivity,
                     val pullToRefresh: SwipeRefreshLayout?=null) {

    fun getVoterIdDetails(isShowProgressBar: Boolean = false) {
        if (!activity.isFinishing) {

            // A swipe layout that is refreshing forces a network fetch. A null layout counts as
            // not refreshing, so a cached value skips the request.
            if (getAppController(activity).voterIdDetail != null && pullToRefresh?.isRefreshing != true) {
                disablePullToRefresh(pullToRefresh)
                voterIdDetailFetchListener.onVoterIdDetailFetchSuccess(getAppController(activity).voterIdDetail!!)
                return
            }
            GsonRequest(activity, Request.Method.GET, GET_ELECTION_CARD_DETAILS, VoterId::class.java,
                    null, null, successListener(), null, isShowProgressBar, errorListener())
        }
    }

    private fun successListener(): Response.Listener<VoterId> {
        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing && it != null) {
                // The reply is stored first, so later calls to getVoterIdDetails take the cached
                // branch instead of fetching again.
                getAppController(activity).voterIdDetail = it
                voterIdDetailFetchListener.onVoterIdDetailFetchSuccess(it)
            }
        }
    }

    fun errorListener(): Response.ErrorListener {
        return Response.ErrorListener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing) {
                voterIdDetailFetchListener.onVoterIdErrorListener(activity, it)
            }
        }
    }
}
