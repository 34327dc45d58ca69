/*
 * Loads passport records as an array of PassportDetail and reports them to a
 * PassportDetailFetchListener. A stored array on getAppController(activity) is reused only if it
 * is non-null and non-empty and no pull-to-refresh is running. Otherwise a GsonRequest is built
 * with the listeners below, and isShowProgressBar goes into its progress flag.
 */
package com.mivarix.nagarikapp.webservices

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.model.PassportDetail
import com.mivarix.nagarikapp.resource.apptext.GET_PASSPORT_DETAILS
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.PassportDetailFetchListener

class PassportService(
    private val passportDetailFetchListener: PassportDetailFetchListener,
    val activity: AppCompatActivity,
    val pullToRefresh: SwipeRefreshLayout? = null
) {

    fun getPassportDetails(isShowProgressBar: Boolean = false) {
        if(activity.isFinishing) return;
        // An empty stored array counts as missing. For example, [] on the controller fails
        // isNotEmpty() and falls to the else branch, which builds a new request.
        if(getAppController(activity).passportDetails != null  && getAppController(activity).passportDetails!!.isNotEmpty() && pullToRefresh?.isRefreshing != true){
            disablePullToRefresh(pullToRefresh)
            passportDetailFetchListener.onPassportDetailFetchSuccess(getAppController(activity).passportDetails!!)
        }else {
            GsonRequest(
                activity,
                Request.Method.GET,
                GET_PASSPORT_DETAILS,
                Array<PassportDetail>::class.java,
                null,
                null,
                successListener(),
                null,
                isShowProgressBar,
                errorListener()
            )
        }
    }

    private fun successListener(): Response.Listener<Array<PassportDetail>> {

        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            if(activity.isFinishing) return@Listener
            it?.apply {
                // Only arrays whose first record has a givenName are stored and forwarded. An
                // empty array, or one whose first givenName is null, leaves the stored value
                // unchanged and calls no listener method.
                if(isNotEmpty() && this[0].givenName != null) {

                    getAppController(activity).passportDetails = it
                    passportDetailFetchListener.onPassportDetailFetchSuccess(it)
                }
            }
        }

    }

    fun errorListener(): Response.ErrorListener? {
        return Response.ErrorListener {
            disablePullToRefresh(pullToRefresh)
            // Errors that arrive after the activity has begun finishing are dropped, once the
            // refresh indicator has been reset.
            if(activity.isFinishing) return@ErrorListener;
            passportDetailFetchListener.onPassportErrorListener(activity, it)
        }
    }
}
