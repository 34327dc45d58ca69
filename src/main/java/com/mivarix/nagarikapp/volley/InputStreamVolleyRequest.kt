/*
 * A GET request for raw bytes. The reply body is passed on untouched, with a cache entry parsed
 * from the reply headers. No error listener can be passed in, so failures always go to the app's
 * shared error listener.
 */
package com.mivarix.nagarikapp.volley

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.fireRequest
import com.mivarix.nagarikapp.utility.getHeadersWithoutContentType

/**
 * Fetches the raw bytes at url and hands them to listener. Constructing it sends it.
 */
class InputStreamVolleyRequest(
    private val activity: AppCompatActivity,
    url: String,
    private val listener: Response.Listener<ByteArray?>,
) : Request<ByteArray?>(Method.GET, url, createMyReqErrorListener(activity)) {

    init {
        fireRequest(this)
    }

    override fun getHeaders(): Map<String?, String?> = getHeadersWithoutContentType(activity)

    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray?> =
        Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))

    override fun deliverResponse(response: ByteArray?) {
        listener.onResponse(response)
    }
}
