package com.mivarix.nagarikapp.utility

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Shared by all three checks, so a result handler cannot tell them apart by request code.
 */
private const val PERMISSION_REQUEST_CODE = 100

fun checkWriteStoragePermission(activity: AppCompatActivity, isRequestIfNotGranted: Boolean): Boolean {
    return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, isRequestIfNotGranted)
}

fun checkCallPhonePermission(activity: Activity): Boolean {
    // A missing call permission is always requested.
    return checkPermission(activity, Manifest.permission.CALL_PHONE, true)
}

fun checkPhonePermission(activity: Activity, isRequestIfNotGranted: Boolean): Boolean {
    return checkPermission(activity, Manifest.permission.READ_PHONE_STATE, isRequestIfNotGranted)
}

/**
 * True when the permission is held. Otherwise the request is started if asked for, under
 * PERMISSION_REQUEST_CODE, and the caller has to try again once it is granted.
 */
private fun checkPermission(activity: Activity, permission: String, isRequestIfNotGranted: Boolean): Boolean {
    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
        return true
    if (isRequestIfNotGranted)
        // The request is answered later, so this call still returns false; the caller must retry
        // after the grant.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), PERMISSION_REQUEST_CODE)
    return false
}
