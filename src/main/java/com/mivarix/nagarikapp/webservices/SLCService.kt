/*
 * Adds and fetches SLC marks through GsonRequest, parsing replies as SlcMarks for an
 * SLCResultFetchListener. Each successful reply, from adding a symbol number or from fetching, is
 * stored as slcMarkSheet on the app controller. getMySLCResults returns that copy instead of
 * requesting SLC_MARKS unless a pull-refresh is under way. Errors reach the listener only while
 * the activity is not finishing.
 */
package com.mivarix.nagarikapp.webservices

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.resource.apptext.SLC_ADD
import com.mivarix.nagarikapp.resource.apptext.SLC_MARKS
import com.mivarix.nagarikapp.services.educationboard.model.SlcMarks
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.SLCResultFetchListener

import org.json.JSONObject

class SLCService constructor(
    private val slcResultFetchListener: SLCResultFetchListener,
    val activity: AppCompatActivity,
    val pullToRefresh: SwipeRefreshLayout? = null
) {
    /**
     * Posts {"symbolNo": symbolNumber, "examYear": examYear} to SLC_ADD and reuses the fetch
     * success listener, so the returned marks are stored and reported as if fetched; no
     * errorListener is given.
     */
    fun addSymbolNumber(symbolNumber: String, examYear: String) {
        val json = JSONObject()
        json.put("symbolNo", symbolNumber)
        json.put("examYear", examYear)
        GsonRequest(
            activity = activity,
            method = Request.Method.POST,
            url = SLC_ADD,
            clazz = SlcMarks::class.java,
            listener = onSlcResultFetchSuccess(),
            jsonObject = json
        )
    }


    fun getMySLCResults(progressBar: ProgressBar? = null) {

//        Skip when the activity is finishing.
        if (activity.isFinishing) return
        // An active refresh skips the held copy, so pulling down always issues a request.
        if (getAppController(activity).slcMarkSheet != null && !(pullToRefresh != null && pullToRefresh.isRefreshing)) {
            // No request will run, so the refresh control and the caller's spinner are reset here.
            pullToRefresh.disablePullToRefresh()
            progressBar?.visibility = View.GONE
            slcResultFetchListener.onSLCResultFetchSuccess(getAppController(activity).slcMarkSheet!!)

            return
        }
        GsonRequest(
            activity = activity,
            url = SLC_MARKS,
            clazz = SlcMarks::class.java,
            listener = onSlcResultFetchSuccess(),
            errorListener = errorlister(),
            progressBar = progressBar
        )
    }

    private fun onSlcResultFetchSuccess(): Response.Listener<SlcMarks?> =
        Response.Listener { response ->
            pullToRefresh.disablePullToRefresh()
            // A null body is neither stored nor reported, though refresh is still reset.
            response?.also { result ->
                getAppController(activity).slcMarkSheet = result
                slcResultFetchListener.onSLCResultFetchSuccess(result)
            }
        }

    private fun errorlister() = Response.ErrorListener {
        // Runs before the finishing check, so the refresh control is reset even when the error is
        // then dropped.
        pullToRefresh.disablePullToRefresh()
//        ignore error if the activity is finishing
        if (activity.isFinishing) {
            return@ErrorListener
        }
        slcResultFetchListener.onSLCResultErrorListener(activity, it)
    }

}
