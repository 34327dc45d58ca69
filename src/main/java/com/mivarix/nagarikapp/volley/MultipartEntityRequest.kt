package com.mivarix.nagarikapp.volley

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.mivarix.nagarikapp.utility.REQUEST_TIME_THREE_MINUTES
import com.mivarix.nagarikapp.utility.convertJSONObjecttoMultipart
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.utility.executeAsyncTask
import com.mivarix.nagarikapp.utility.getHeadersWithoutContentType
import com.mivarix.nagarikapp.utility.showDialog
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener
import cz.msebera.android.httpclient.HttpResponse
import cz.msebera.android.httpclient.client.config.RequestConfig
import cz.msebera.android.httpclient.client.methods.HttpPost
import cz.msebera.android.httpclient.entity.BufferedHttpEntity
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder
import cz.msebera.android.httpclient.entity.mime.content.FileBody
import cz.msebera.android.httpclient.impl.client.HttpClients
import cz.msebera.android.httpclient.util.EntityUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import java.io.File

/**
 * A multipart POST: the values of each JSON object as text parts and each file under its key (an
 * entry without a file is left out). Constructing it sends it, behind the progress dialog. A 2xx
 * reply with a body reaches onMultipartSuccessFetchSuccess(JSONObject), one without a body
 * onMultipartSuccessFetchSuccess(); any other status onMultipartSuccessFetchFailure.
 */
class MultipartEntityRequest(
    private val activity: AppCompatActivity,
    private val url: String,
    private val jsonObjects: Array<JSONObject>,
    private val files: Map<String, Any?>?,
    private val listener: MultipartSuccessListener,
) {

    init {
        // A failure to connect or read leaves no response to report; the dialog is closed.
        val onFailure = CoroutineExceptionHandler { _, e ->
            dismissDialog()
            Log.e("MultipartEntityRequest", e.toString())
        }
        // A new scope for each request. Exceptions thrown in it reach onFailure.
        CoroutineScope(Dispatchers.Main + onFailure)
            .executeAsyncTask({ showDialog(activity) }, { post() }, { onResponse(it) })
    }

    private fun post(): HttpResponse {
        val entityBuilder = MultipartEntityBuilder.create()
        // JSON text parts are added first, then the files.
        jsonObjects.forEach { convertJSONObjecttoMultipart(it, entityBuilder) }
        // Only File values become parts. Null and any other type are skipped without an error.
        files?.forEach { (key, file) -> if (file is File) entityBuilder.addPart(key, FileBody(file)) }

        val httpPost = HttpPost(url)
        // No Content-Type header is set, so the one from the built entity applies:
        // multipart/form-data with its boundary.
        getHeadersWithoutContentType(activity).forEach { (name, value) -> httpPost.addHeader(name, value) }
        // The same limit, in milliseconds, applies both to connecting and to each wait for data.
        httpPost.config = RequestConfig.custom().setConnectTimeout(REQUEST_TIME_THREE_MINUTES)
            .setSocketTimeout(REQUEST_TIME_THREE_MINUTES).build()
        httpPost.entity = entityBuilder.build()

        // A new default client for every request.
        val response = HttpClients.createDefault().execute(httpPost)
        // The body is read here, off the main thread, so the callbacks can read it.
        response.entity?.let { response.entity = BufferedHttpEntity(it) }
        return response
    }

    private fun onResponse(response: HttpResponse) {
        // Only 2xx counts as success. Any other status reaches the failure callback with the raw
        // response, and this method leaves the dialog open.
        if (response.statusLine.statusCode in 200..299) {
            dismissDialog()
            // UTF-8 is used only when the entity names no charset of its own.
            val body = response.entity?.let { EntityUtils.toString(it, "UTF-8") }
            // A body that is not a JSON object makes JSONObject throw.
            if (body.isNullOrEmpty()) listener.onMultipartSuccessFetchSuccess()
            else listener.onMultipartSuccessFetchSuccess(JSONObject(body))
        } else {
            listener.onMultipartSuccessFetchFailure(response)
        }
    }
}
