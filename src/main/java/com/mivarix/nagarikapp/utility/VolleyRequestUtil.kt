/*
 * Builds request headers, sends Volley requests, and parses their responses for the app's API
 * calls. getHeaders and getHeadersWithoutContentType add device fields, an HMAC-SHA512 request
 * code and the session cookie. fireRequest queues a request with caching off and no retries.
 * parseNetworkResponse logs the body, records the status and session cookie, and maps the body
 * with Gson, turning any failure into a ParseError. parseNetwordError rewrites a failed response
 * into a VolleyError carrying the body text and stores its status in AppController.errorCode,
 * where the error listeners read it.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.mivarix.nagarikapp.volley.AppController
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Timeouts are in milliseconds and become DefaultRetryPolicy's initial timeout: 60 s by default,
 * 180 s for the longer variant.
 */
const val REQUEST_TIME_DEFAULT = 60000

const val REQUEST_TIME_THREE_MINUTES = 180000

/**
 * With a null activity the map comes back empty and no cookie is added, because the stored values
 * cannot be read.
 */
fun getHeaders(activity: AppCompatActivity?): HashMap<String?, String?> {
    val params = HashMap<String?, String?>()
    if (activity != null) {
        val requestTime = System.currentTimeMillis().toString()
        val uniqueID = getFromStore("device_unique_id", activity)
        params["Content-Type"] = "application/json"
        params["Accept"] = "application/json"
        params["device_type"] = "Android"
        params["app_version"] = getAppVersion(activity)
        params["unique_id"] = uniqueID
        params["request_time"] = requestTime
        // The signature is HMAC-SHA512 keyed by the stored hashing_key over uniqueID followed by
        // request_time, so both of those headers must be sent alongside it unchanged.
        params["request_code"] =
            HmacShaUtil.hmacShaGenerator(
                "HmacSHA512",
                getFromStore("hashing_key", activity),
                "$uniqueID$requestTime",
            )

        // The returned map, not params, must be used, since addSessionCookie's result is what the
        // request gets.
        return AppController.instance.addSessionCookie(params)
    }
    return params
}

/**
 * Same headers as getHeaders minus Content-Type and Accept, for requests whose body type is set
 * elsewhere.
 */
fun getHeadersWithoutContentType(activity: AppCompatActivity?): HashMap<String?, String?> {
    val params = HashMap<String?, String?>()
    if (activity != null) {
        val requestTime = System.currentTimeMillis().toString()
        val uniqueID = getFromStore("device_unique_id", activity)
        params["device_type"] = "Android"
        params["app_version"] = getAppVersion(activity)
        params["unique_id"] = uniqueID
        params["request_time"] = requestTime
        params["request_code"] =
            HmacShaUtil.hmacShaGenerator(
                "HmacSHA512",
                getFromStore("hashing_key", activity),
                "$uniqueID$requestTime",
            )

        return AppController.instance.addSessionCookie(params)
    }
    return params
}

fun <T> fireRequest(
    request: Request<T>,
    requestTimeOut: Int = REQUEST_TIME_DEFAULT,
) {
    request.setShouldCache(false)
    // Zero retries means each request makes one attempt, and a timeout fails straight to the error
    // listener.
    request.setRetryPolicy(
        DefaultRetryPolicy(
            requestTimeOut,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT,
        ),
    )
    AppController.instance.addToRequestQueue(request)
}

/**
 * Any exception while reading or mapping the body, including a Gson mismatch with clazz, is
 * returned as a ParseError.
 */
fun <T> parseNetworkResponse(
    activity: Activity,
    response: NetworkResponse?,
    clazz: Class<T>,
    restApi: String,
): Response<T> =
    try {
        dismissDialog()

        val responseString = getStringResponse(activity, response, restApi)
        Response.success(
            GsonBuilder().create().fromJson(responseString, clazz),
            HttpHeaderParser.parseCacheHeaders(response),
        )
    } catch (e: Exception) {
        e.printStackTrace()
        // Volley passes the returned error Response to the request's error listener.
        handleException(e, activity, response)
    }

/**
 * An encoding failure still records the HTTP status in successCode, and a Gson syntax failure is
 * logged; every case returns ParseError wrapping e.
 */
fun <T> handleException(
    e: Exception,
    activity: Activity,
    response: NetworkResponse?,
): Response<T> {
    if (response != null) {
        when (e) {
            is UnsupportedEncodingException -> {
                (activity.application as AppController).successCode = response.statusCode
            }

            is JsonSyntaxException -> {
                val message = if (e.message != null) e.message!! else "JsonSyntaxError"
                Log.e("GsonRequest", message)
            }
        }
    }
    return Response.error(ParseError(e))
}

/**
 * Returns null for a null response, so nothing is logged or recorded in that case.
 */
private fun getStringResponse(
    activity: Activity,
    response: NetworkResponse?,
    restApi: String,
): String? {
    if (response != null) {
        val jsonString =
            String(
                response.data,
                Charset.forName(HttpHeaderParser.parseCharset(response.headers)),
            )

        showLog("Success Response for API::: $restApi")

        // Log the body in chunks of at most 2000 characters
        val maxLength = 2000
        val length = jsonString.length
        // Splits the body into 2000-character chunks: with length 4500, i runs 0..2, giving
        // 0–2000, 2000–4000 and 4000–4500; with length 4000 the last chunk is empty.
        for (i in 0..length / maxLength) {
            val start = i * maxLength
            var end = (i + 1) * maxLength
            if (end > length) {
                end = length
            }

            val code = response.statusCode
            val substring = jsonString.substring(start, end)
            showLog("Success Response::: $code $substring")
        }
        // The session cookie is taken from every successful response's headers before successCode
        // is updated.
        AppController.instance.checkSessionCookie(response.headers.orEmpty())
        (activity.application as AppController).successCode = response.statusCode
        return jsonString
    }
    return null
}

/**
 * Called from a request's error path: it rewraps the error so handleErrorResponse can read the raw
 * body as its message.
 */
fun parseNetwordError(
    volleyError: VolleyError,
    activity: Activity?,
    restApi: String,
): VolleyError {
    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
        dismissDialog()
        // The body is decoded as UTF-8 whatever charset the headers declare, and the new
        // VolleyError keeps neither networkResponse nor the original subclass.
        val errorMessage = String(volleyError.networkResponse.data, Charsets.UTF_8)
        val error = VolleyError(errorMessage)

        // With a null activity the status is not stored, so errorCode keeps its previous value.
        activity?.let {
            (it.application as AppController).errorCode = volleyError.networkResponse.statusCode
        }
        if (volleyError.networkResponse != null) {
            showErrorLog(" Error Response for $restApi:::  ${error.message}")
        }
        return error
    }
    return volleyError
}
