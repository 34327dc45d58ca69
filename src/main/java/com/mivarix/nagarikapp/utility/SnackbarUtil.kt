package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.mivarix.nagarikapp.R

/**
 * this method is showing error snack bar with white text
 * used on Failure case
 */
fun showErrorSnackbarWithAction(activity: Activity, msg: String): Snackbar {
    // The activity's layout must contain the view with this id, or make gets no parent view and
    // throws.
    val snackbar = Snackbar.make(activity.findViewById(R.id.parenReporttLL), msg, Snackbar.LENGTH_LONG)
    snackbar.setActionTextColor(Color.WHITE)
    val sbView = snackbar.view
    // The snackbar's own text view is recoloured; this relies on the Material library's
    // snackbar_text id.
    val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
    textView.setTextColor(Color.WHITE)
    snackbar.show()
    return snackbar
}

/**
 * this method is showing success snack bar without action
 * used on success case
 */
fun showSuccessSnackbar(activity: Activity, msg: String) {
    val snackbar = Snackbar.make(activity.findViewById(R.id.parenReporttLL), msg, Snackbar.LENGTH_LONG)
    // There is no action on this snackbar, so the action colour has no visible effect.
    snackbar.setActionTextColor(Color.GREEN)
    snackbar.show()
}

/**
 * this method is showing success snack bar with action
 * used on success case
 */
fun showSuccessSnackbarWithAction(activity: Activity, msg: String) {
    val snackbar = Snackbar.make(activity.findViewById(R.id.parenReporttLL), msg, Snackbar.LENGTH_LONG)
            .setAction("Redo") {}
    snackbar.setActionTextColor(Color.GREEN)
    val sbView = snackbar.view
    val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
    textView.setTextColor(Color.YELLOW)
    snackbar.show()
}
