/*
 * Shows a progress dialog from the progressdialog layout and closes it again. It has no title and
 * cannot be cancelled by the user. Both functions share one file-level dialog reference, which
 * showDialog writes and dismissDialog reads.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import com.mivarix.nagarikapp.R

/**
 * Only one progress dialog is tracked; a second showDialog closes the earlier dialog before
 * showing its own.
 */
private var dialog: Dialog? = null
fun showDialog(activity: Activity) {
    try {
        if (!activity.isFinishing) {
            dismissDialog()
            val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
            builder.setView(R.layout.progressdialog)
            dialog = builder.create()
            // The transparent background means only the layout's own content is visible. The
            // gravity is set to TOP.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.setCancelable(false)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val wmlp = dialog?.window?.attributes
            wmlp?.gravity = Gravity.TOP
            dialog?.show()
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }

}

fun dismissDialog() {
    try {
        // The reference is not cleared, so later calls cancel the same closed dialog again.
        dialog?.cancel()
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
