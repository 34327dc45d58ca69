/*
 * Loads the user's PAN details, typed as IRDDetails, and hands them to a PanDetailFetchListener.
 * getPanDetails answers from the panDetails value held on getAppController(activity) unless none
 * is stored or a pull-to-refresh is running. In that case it builds a GsonRequest wired to
 * successListener and errorlister. Both listeners reset the refresh layout before checking whether
 * the activity is finishing.
 */
package com.mivarix.nagarikapp.webservices

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.resource.apptext.GET_PAN_DETAILS
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.PanDetailFetchListener

class PANService(
    private val panDetailFetchListener: PanDetailFetchListener,
    val activity: AppCompatActivity,
    val pullToRefresh: SwipeRefreshLayout? = null
) {

    private fun successListener(): Response.Listener<IRDDetails> {
        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            // This check comes after the refresh layout is reset, so the indicator is cleared even
            // when the result is dropped for a closing activity.
            if (activity.isFinishing) return@Listener;
            it?.let {
                // Caching here means the next getPanDetails call takes the stored branch, unless
                // the user is refreshing.
                getAppController(activity).panDetails = it
                panDetailFetchListener.onPanDetailFetchSuccess(it)
            }
        }
    }

    fun getPanDetails(progressBar: ProgressBar? = null) {
        if (activity.isFinishing) return;
        if(getAppController(activity).panDetails != null && pullToRefresh?.isRefreshing != true) {
            disablePullToRefresh(pullToRefresh)
            // On a cache hit, the optional progress bar is hidden directly, since no request is
            // built that could manage it.
            progressBar?.visibility = View.GONE
            panDetailFetchListener.onPanDetailFetchSuccess(getAppController(activity).panDetails!!)
        }else{
            // On this path, the progress bar goes to the request instead of being hidden here.
            GsonRequest(
                activity,
                Request.Method.GET,
                GET_PAN_DETAILS,
                IRDDetails::class.java,
                null,
                null,
                successListener(),
                progressBar,
                showProgressDialog = false,
                errorListener = errorlister()
            )
        }


    }

    private fun errorlister(): Response.ErrorListener {
        return Response.ErrorListener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing) panDetailFetchListener.onPanErrorListener(activity, it)
        }
    }
}
