/*
 * Checks for an active wifi or mobile network before network work and tells the user when there is
 * none. The dialog, snackbar and toast checkers all call isInternetConnectionAvailable and differ
 * only in how they report failure. The SwipeRefreshLayout overload adds spinner handling to the
 * dialog checker.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The context must be an Activity: on success it is cast so its current focus can be passed to
 * hideKeyboard, and any other Context throws ClassCastException there.
 */
fun isInternetConnected(context: Context): Boolean {
    return if (isInternetConnectionAvailable(context)) {
        hideKeyboard(context, (context as Activity).currentFocus)
        true
    } else {
        AlertDialog.Builder(context)
            .setTitle("No Internet !")
            .setMessage("Cannot connect to Internet ! Please check your connection!")
            .setPositiveButton("OK") { dialogInterface, _ ->
                dialogInterface.dismiss()
            }.show()
        false
    }
}

fun isInternetConnectedSnackBar(context: Context): Boolean {
    return if (isInternetConnectionAvailable(context)) {
        hideKeyboard(context, (context as Activity).currentFocus)
        true
    } else {
        // Failure goes to showErrorSnackbarWithAction instead of a dialog, so this branch also
        // needs an Activity.
        showErrorSnackbarWithAction(context as Activity, "Cannot connect to Internet ! Please check your connection!")
        false
    }
}

fun isInternetConnected(context: Context, pullToRefreshUtil: SwipeRefreshLayout): Boolean {
    val internetConnection = isInternetConnected(context)

    // The spinner is stopped only when offline; when online it is left running.
    if (!internetConnection) {
        pullToRefreshUtil.isRefreshing = false
    }

    return internetConnection
}

fun isInternetConnectedToast(context: Context): Boolean {
    return if (isInternetConnectionAvailable(context)) {
        true
    } else {
        // Unlike the other checkers, hideKeyboard runs only on failure here.
        hideKeyboard(context, (context as Activity).currentFocus)
        showNoInternetConnectionMessage(context)
        false
    }
}

fun showNoInternetConnectionMessage(context: Context) {
    Toast.makeText(context, "Cannot connect to Internet ! Please check your connection!", Toast.LENGTH_SHORT).show()
}

// Only wifi and mobile data count as a usable connection
fun isInternetConnectionAvailable(context: Context): Boolean {
    val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = conn.activeNetworkInfo
    // A network that is still connecting counts as available, and no active network gives null and
    // returns false.
    if (networkInfo != null && networkInfo.isConnectedOrConnecting &&
        (networkInfo.type == ConnectivityManager.TYPE_WIFI ||
        networkInfo.type == ConnectivityManager.TYPE_MOBILE)) {
        return true
    }

    showLog("=========================No internet connection=======================")
    return false
}

fun isInternetWifi(context: Context): Boolean {
    val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = conn.activeNetworkInfo
    // Mobile data gives false here, and nothing is logged.
    if (networkInfo != null && networkInfo.isConnectedOrConnecting &&
        networkInfo.type == ConnectivityManager.TYPE_WIFI) {
        return true
    }

    return false
}
