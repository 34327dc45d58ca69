/*
 * Turns failed Volley requests into dialogs, toasts or log lines for an activity. The error
 * listener factories clear the progress UI and then call handleErrorResponse, or, in
 * createErrorMessageNoNotify, only log. handleErrorResponse reads the status code stored in
 * AppController.errorCode and sends 400–499 codes to handle400sErrorResponse and every other code
 * to handle500sErrorResponse. Both expect the error message to hold the server's response body, as
 * text that may be JSON, and pull a user-facing message out of it. Nothing is shown once the
 * activity is finishing.
 */
package com.mivarix.nagarikapp.utility

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.resource.apptext.SUCCESS_HTTP_STATUS_FORBIDDEN_403
import com.mivarix.nagarikapp.resource.apptext.UPDATA_APP_RESPONSE_CODE
import com.mivarix.nagarikapp.volley.AppController
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * Generic fallback text; both places that show it pass it through getMessageAsPerLanguage first,
 * in showErrorOccurredDialog and as the default in handle500sErrorResponse.
 */
private const val ERROR_OCCURED_MESSAGE = "Error occurred, please try again later => यस समय अनुरोध सफल हुन सकेन, कृपया केहि समय पछि  पुन: प्रयास गर्नुहोस्  ।"

private const val AUTHENTICATION_ERROR_MESSAGE = "Sorry! Authentication Failed ! Please try again later"

private const val SERVER_ERROR_MESSAGE = "Sorry something went wrong, we will be right back"

private const val NETWORK_ERROR_MESSAGE = "Sorry! NetworkError occured"

private const val PARSE_ERROR_MESSAGE = "Sorry! NetworkError occured"

private const val CONNECTION_ERROR_MESSAGE = "Sorry! Cannot connect now ! Please try again later"

private const val CONNECTION_TIMEOUT_ERROR_MESSAGE = "Sorry! Connection has timed out ! Please try again later"


/**
 * Listener for screens that use the dialog tracked by dismissDialog rather than a ProgressBar.
 */
fun createMyReqErrorListener(activity: AppCompatActivity): Response.ErrorListener {
    return Response.ErrorListener { error ->
        dismissDialog()
        handleErrorResponse(activity, error)
    }
}

/**
 * Listener for screens with their own ProgressBar; a null bar is skipped, and dismissDialog still
 * runs later inside the 400s and 500s handlers.
 */
fun createMyReqErrorListener(activity: AppCompatActivity, progressBar: ProgressBar?): Response.ErrorListener {
    return Response.ErrorListener { error ->
        if (progressBar != null) progressBar.visibility = View.GONE
        handleErrorResponse(activity, error)
    }
}

/**
 * Picks the 400s or 500s handler by AppController.errorCode, not by the VolleyError subclass, so
 * the code must be stored (as parseNetwordError does) before this runs.
 */
fun handleErrorResponse(activity: AppCompatActivity, error: VolleyError?) {
    if (!activity.isFinishing) {
        if (error != null) {
            val errorCode = (activity.application as AppController).errorCode
            // For example, 404 gives 400 <= 404 < 500 and goes to the 400s path, while 503, 0 or
            // 302 all take the 500s path.
            if (HttpURLConnection.HTTP_BAD_REQUEST <= errorCode && HttpURLConnection.HTTP_INTERNAL_ERROR > errorCode)
                handle400sErrorResponse(activity, error)
            else
                handle500sErrorResponse(activity, error)
        } else {
            // A null error has no message to read, so only the generic dialog is shown.
            showErrorOccurredDialog(activity)
        }
    }
}

/**
 * Any exception in building these dialogs, including a null error message hitting the !! below,
 * falls through to the generic error dialog in the catch.
 */
fun handle400sErrorResponse(activity: AppCompatActivity, error: VolleyError) {
    dismissDialog()
    try {
        // This code gets a dialog whose only button calls restartApp, and the server message is
        // not read.
        if ((activity.application as AppController).errorCode == SUCCESS_HTTP_STATUS_FORBIDDEN_403) {
            AlertDialog.Builder(activity)
                .setTitle(activity.resources.getString(R.string.info_text))
                .setMessage(activity.resources.getString(R.string.app_needs_to_restart))
                .setPositiveButton("Restart") { dialogInterface, i -> restartApp(activity) }
                .show()

        } else if ((activity.application as AppController).errorCode == UPDATA_APP_RESPONSE_CODE) {
            // The server body is reduced to its "message" field via trimMessage, then localised;
            // the positive button leads to goToPlayStore.
            val messageAsPerLanguage = getMessageAsPerLanguage(activity, trimMessage(error.message!!, "message"))
            AlertDialog.Builder(activity)
                .setTitle(activity.resources.getString(R.string.info_text))
                .setMessage(messageAsPerLanguage)
                .setPositiveButton(activity.resources.getString(R.string.update_app))
                { dialogInterface, i -> goToPlayStore(activity) }
                .setNegativeButton(activity.resources.getString(R.string.cancel_placeholder))
                { dialogInterface, i -> dialogInterface.dismiss() }
                .show()

        } else {
            val messageAsPerLanguage = getMessageAsPerLanguage(activity, trimMessage(error.message!!, "message"))

            // An empty result, or the literal text "null" from a missing JSON value, is treated as
            // having no message.
            if (messageAsPerLanguage.isNullOrEmpty() || messageAsPerLanguage.equals("null", ignoreCase = true))
                showErrorOccurredDialog(activity)
            else
                AlertDialog.Builder(activity)
                    .setTitle(activity.resources.getString(R.string.error_text))
                    .setMessage(messageAsPerLanguage)
                    .setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }
                    .show()
        }

    } catch (e: Exception) {
        e.printStackTrace()
        showErrorOccurredDialog(activity)
    }

}

/**
 * Status-independent handling: known Volley error types get a toast, and anything else is parsed
 * as a JSON body for a dialog.
 */
fun handle500sErrorResponse(activity: AppCompatActivity, error: VolleyError) {
    dismissDialog()
    Log.e("Error Status Code ::: ", (activity.application as AppController).errorCode.toString() + "")

    // Order matters: NoConnectionError is a subclass of NetworkError in Volley, so it must be
    // tested first to get its own message.
    if (error is TimeoutError) {
        showNormalToast(activity, activity.resources.getString(R.string.no_connection_error))
        Log.e("Volley", "TimeoutError")
    } else if (error is NoConnectionError) {
        showNormalToast(activity, CONNECTION_ERROR_MESSAGE)
        Log.e("Volley", "NoConnectionError")
    } else if (error is AuthFailureError) {
        showNormalToast(activity, AUTHENTICATION_ERROR_MESSAGE)
        Log.e("Volley", "AuthFailureError")
    } else if (error is ServerError) {
        showNormalToast(activity, SERVER_ERROR_MESSAGE)
        Log.e("Volley", "ServerError")
    } else if (error is NetworkError) {
        showNormalToast(activity, NETWORK_ERROR_MESSAGE)
        Log.e("Volley", "NetworkError")
    } else if (error is ParseError) {
        showNormalToast(activity, PARSE_ERROR_MESSAGE)
        Log.e("Volley", "ParseError")
    } else {
        // A plain VolleyError, such as the one parseNetwordError builds from the body text,
        // reaches this branch.
        try {

            // A null message becomes "", which JSONObject rejects with JSONException, so no dialog
            // appears in that case.
            val errorJsonObject = JSONObject(error.message ?: "")
            var messageToShow = getMessageAsPerLanguage(activity, ERROR_OCCURED_MESSAGE)

            // Key precedence is error, then error_message, then message;
            // {"error_message":"x","message":"y"} shows "x", and a body with none of them shows
            // the generic text.
            if (errorJsonObject.has("error"))
                messageToShow = errorJsonObject.getString("error")
            else if (errorJsonObject.has("error_message"))
                messageToShow = errorJsonObject.getString("error_message")
            else if (errorJsonObject.has("message"))
                messageToShow = errorJsonObject.getString("message")

            val messageAsPerLanguage = getMessageAsPerLanguage(activity, messageToShow)

            AlertDialog.Builder(activity)
                .setTitle(activity.resources.getString(R.string.error_text))
                .setMessage(messageAsPerLanguage)
                .setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }
                .show()
        } catch (e: JSONException) {
            // Non-JSON bodies are only logged here, and the user sees nothing.
            e.printStackTrace()
        }
    }
}

/**
 * Listener for background calls: it logs the error type or the body's "message" field and never
 * shows UI or dismisses a dialog.
 */
fun createErrorMessageNoNotify(activity: AppCompatActivity): Response.ErrorListener {
    return Response.ErrorListener { error ->
        (activity.application as AppController).errorCode

        if (error is TimeoutError) {
            Log.e("Volley", "TimeoutError")
        } else if (error is NoConnectionError) {
            Log.e("Volley", "NoConnectionError")
        } else if (error is AuthFailureError) {
            Log.e("Volley", "AuthFailureError")
        } else if (error is ServerError) {
            Log.e("Volley", "ServerError")
        } else if (error is NetworkError) {
            Log.e("Volley", "NetworkError")
        } else if (error is ParseError) {
            Log.e("Volley", "ParseError")
        } else {
            // Only an error with a non-null message is logged, after trimMessage extracts its
            // "message" field.
            error.message?.let { trimMessage(it, "message").let { showLog("Volley Error: $it") } }
        }
    }
}

/**
 * Shared fallback used whenever no server message can be shown; it needs a live activity to attach
 * the dialog to.
 */
fun showErrorOccurredDialog(activity: AppCompatActivity) {
    AlertDialog.Builder(activity)
        .setTitle(activity.resources.getString(R.string.error_text))
        .setMessage(getMessageAsPerLanguage(activity, ERROR_OCCURED_MESSAGE))
        .setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }
        .show()
}
