/*
 * A click listener that closes the AlertDialog it was constructed with whenever the attached view
 * is tapped.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class ConfirmationDialogDismissListener(private val alertDialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        alertDialog.dismiss()
    }

}
