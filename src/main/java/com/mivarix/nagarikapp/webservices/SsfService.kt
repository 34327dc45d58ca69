/*
 * Loads SSF details for an activity and hands them, or any failure, to the SsfDetailFetchListener.
 * A copy already held on the app controller is reused; otherwise a GET request fetches the
 * details. The optional swipe layout is stopped on the cached path, on success and on error, so
 * its spinner does not stay on.
 */
package com.mivarix.nagarikapp.webservices

import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.providers.ssf.model.SsfDetail
import com.mivarix.nagarikapp.resource.apptext.GET_SSF_DETAILS
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.SsfDetailFetchListener

class SsfService(private val ssfDetailFetchListener: SsfDetailFetchListener, val activity: AppCompatActivity,
                 val pullToRefresh: SwipeRefreshLayout?=null) {


    fun getSSFDetails(progressBar: ProgressBar? = null) {
        if (!activity.isFinishing) {

            // The cached value is skipped only while a pull-to-refresh is running. A null layout
            // counts as not refreshing, so a screen without one always takes the cached value when
            // it exists.
            if (getAppController(activity).ssfDetail != null && pullToRefresh?.isRefreshing != true) {
                disablePullToRefresh(pullToRefresh)
                ssfDetailFetchListener.onssfDetailFetchSuccess(getAppController(activity).ssfDetail!!)
                return
            }

            GsonRequest(activity, Request.Method.GET, GET_SSF_DETAILS, SsfDetail::class.java, null, null, successListener(), progressBar, false, errorlister())
        }
    }

    private fun errorlister(): Response.ErrorListener {
        return Response.ErrorListener {
            // The layout is stopped before the finishing check, so it resets even when no callback
            // follows. The error reaches the listener tagged "SSF".
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing)
                ssfDetailFetchListener.onssfErrorListener(activity, it, "SSF")
        }
    }


    private fun successListener(): Response.Listener<SsfDetail> {
        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing && it != null) {
                ssfDetailFetchListener.onssfDetailFetchSuccess(it)
            }
        }
    }


}
