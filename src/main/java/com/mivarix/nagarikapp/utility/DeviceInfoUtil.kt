/*
 * Android helpers that dial a number, hide the soft keyboard, read the app's version name, and
 * read the Android ID or SIM serial number. The dialling and identifier helpers act only when
 * checkCallPhonePermission or checkPhonePermission returns true. Otherwise they do nothing or
 * return a fixed placeholder string.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.InputMethodManager

fun callTollfreeNumber(callNumber: String, activity: Activity) {
    val intent = Intent(Intent.ACTION_CALL)
    intent.data = Uri.parse("tel:" + callNumber)

    // Without permission the intent is built but never started, so nothing is dialled.
    if (checkCallPhonePermission(activity))
        activity.startActivity(intent)
}


fun hideKeyboard(context: Context, view: View?) {
    // A null view means nothing has focus, and no keyboard is hidden.
    view?.let {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun hideKeyboard(activity: Activity) {
    hideKeyboard(activity, activity.currentFocus)
}

fun getAppVersion(context: Context): String {
    try {
        // Falls through to an empty string when the package manager cannot find this app's own
        // package.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return ""
}


fun getDeviceId(activity: Activity): String? {
    // When the check returns false, a fixed placeholder text is returned instead of an identifier.
    return if (checkPhonePermission(activity, true))
        Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
    else
        "deviceidnotpossibletoextract"
}


fun getSimSerialNo(activity: Activity): String? {
    // As in getDeviceId, a failed check returns a fixed placeholder rather than null.
    if (checkPhonePermission(activity, true)) {
        val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.simSerialNumber
    }
    return "simserialnotpossibletoextract"
}
