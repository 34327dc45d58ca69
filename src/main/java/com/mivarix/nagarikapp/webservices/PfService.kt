/*
 * Loads the user's PF details as a PFDetail and reports them to a PfDetailFetchListener.
 * getPfDetails returns the pfDetail held on getAppController(activity) when one exists and no
 * pull-to-refresh is running. Otherwise it builds a GsonRequest whose success listener stores the
 * result back there, so later calls reuse it until the user refreshes.
 */
package com.mivarix.nagarikapp.webservices

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.providers.pf.model.PFDetail
import com.mivarix.nagarikapp.resource.apptext.GET_PF_DETAILS
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.PfDetailFetchListener

class PfService(
    private val pfDetailFetchListener: PfDetailFetchListener,
    val activity: androidx.appcompat.app.AppCompatActivity,
    val pullToRefresh: SwipeRefreshLayout? = null
) {

    fun getPfDetails(isShowProgressBar : Boolean = false) {
        if(activity.isFinishing) return;
        // With pullToRefresh null, the refresh test is always satisfied, so a stored value is
        // reused on every call.
        if(getAppController(activity).pfDetail != null  && pullToRefresh?.isRefreshing != true){
            disablePullToRefresh(pullToRefresh)
            pfDetailFetchListener.onPfDetailFetchSuccess(getAppController(activity).pfDetail!!)
        }else {
            GsonRequest(
                activity,
                Request.Method.GET,
                GET_PF_DETAILS,
                PFDetail::class.java,
                null,
                null,
                successListener(),
                null,
                isShowProgressBar,
                errorListener()
            )
        }
    }

    private fun successListener(): Response.Listener<PFDetail> {

        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            // A result that arrives after the activity has begun finishing is neither cached nor
            // delivered.
            if(activity.isFinishing) return@Listener
            it?.apply {
                getAppController(activity).pfDetail = it
                pfDetailFetchListener.onPfDetailFetchSuccess(it)
            }
        }

    }

    fun errorListener(): Response.ErrorListener? {
        return Response.ErrorListener {
            disablePullToRefresh(pullToRefresh)
            // Error callbacks are likewise dropped for a finishing activity, after the indicator
            // is reset.
            if(activity.isFinishing) return@ErrorListener
            pfDetailFetchListener.onPfErrorListener(activity, it)
        }
    }
}
