/*
 * A Volley request that takes its headers, body parsing and error translation from the shared
 * utility functions, and sends only successes to its own listener. The init block shows the
 * progress UI and queues the request while the object is still being constructed. Kotlin assigns
 * constructor properties before init runs, so the overrides already see headers, jsonObject and
 * clazz when Volley calls them. The progress bar is hidden again on both the success and the error
 * path.
 */
package com.mivarix.nagarikapp.volley

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.fireRequest
import com.mivarix.nagarikapp.utility.getHeaders
import com.mivarix.nagarikapp.utility.parseNetwordError
import com.mivarix.nagarikapp.utility.parseNetworkResponse
import com.mivarix.nagarikapp.utility.showDialog
import org.json.JSONObject

/**
 * A JSON request whose reply Gson parses into clazz. Constructing it sends it. It shows the given
 * progress bar, and the progress dialog when showProgressDialog is set, while it runs. Without an
 * error listener a failure goes to the app's error dialogs.
 */
class GsonRequest<T>(
    private val activity: AppCompatActivity,
    method: Int = Method.GET,
    url: String,
    private val clazz: Class<T>,
    private val headers: Map<String?, String?>? = null,
    private val jsonObject: JSONObject? = null,
    private val listener: Response.Listener<in T>?,
    private val progressBar: ProgressBar? = null,
    showProgressDialog: Boolean = true,
    errorListener: Response.ErrorListener? = null,
) : Request<T>(method, url, errorListener ?: createMyReqErrorListener(activity)) {

    init {
        if (showProgressDialog) showDialog(activity)
        progressBar?.visibility = View.VISIBLE
        // Queued after the progress UI is made visible, at the end of construction.
        fireRequest(this)
    }

    /**
     * Headers passed in replace the shared ones entirely. getHeaders(activity) resolves to the
     * imported utility, not to this override, because it takes an argument.
     */
    override fun getHeaders(): Map<String?, String?> = headers ?: getHeaders(activity)

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    /**
     * Null when no jsonObject was given, so the request has no body; otherwise the object's JSON
     * text in UTF-8, matching the content type above.
     */
    override fun getBody(): ByteArray? = jsonObject?.toString()?.toByteArray(Charsets.UTF_8)

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> =
        parseNetworkResponse(activity, response, clazz, url)

    override fun parseNetworkError(volleyError: VolleyError): VolleyError =
        parseNetwordError(volleyError, activity, url)

    override fun deliverResponse(response: T) {
        progressBar?.visibility = View.GONE
        listener?.onResponse(response)
    }

    override fun deliverError(error: VolleyError?) {
        progressBar?.visibility = View.GONE
        // super passes the error to the listener given at construction, or to
        // createMyReqErrorListener's listener when none was given.
        super.deliverError(error)
    }
}
