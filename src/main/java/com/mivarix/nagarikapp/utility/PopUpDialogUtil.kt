/*
 * Builds the app's dialogs. showAlertDialog and showBottomSheet put a caller's view into an
 * AlertDialog or a bottom sheet, and showSwitchLanguageDialog offers English or Nepali. Both view
 * helpers pass their dialog to makeWidthOfDailogMatchParent, which widens it and shows it, so the
 * returned dialog is already on screen unless the activity is finishing. Choosing a language
 * stores its code under SELECTED_LANGUAGE and recreates the activity.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivarix.nagarikapp.R

fun showAlertDialog(activity: Activity, rootView: View): AlertDialog {
    val dialog = AlertDialog.Builder(activity).create()
    // A view can have only one parent, so a view left over from an earlier dialog is detached
    // first; otherwise adding it when the dialog shows would throw.
    if (rootView.parent != null) {
        (rootView.parent as ViewGroup).removeView(rootView)
    }
    dialog.setView(rootView)
    // A finishing activity gets back a dialog that is neither resized nor shown.
    if (!activity.isFinishing) {
        makeWidthOfDailogMatchParent(dialog)
    }
    return dialog
}

fun showBottomSheet(activity: Activity, rootView: View): BottomSheetDialog {
    val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialogTheme)
    if (rootView.parent != null) {
        (rootView.parent as ViewGroup).removeView(rootView)
    }
    dialog.setContentView(rootView)
    if (!activity.isFinishing) {
        makeWidthOfDailogMatchParent(dialog)
    }
    return dialog
}

fun showSwitchLanguageDialog(activity: AppCompatActivity) {
    if (!activity.isFinishing) {
        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(R.layout.default_language_selection_layout)
        dialog.show()
        val selectedLanguage = if (getLanguage(activity) == "np") {
            dialog.findViewById<AppCompatRadioButton>(R.id.nepaliCB)!!
        } else
            dialog.findViewById<AppCompatRadioButton>(R.id.englishCB)!!
        // This is set before the listeners below are attached, so the first check does not trigger
        // a row click and recreate the activity.
        selectedLanguage.isChecked = true
        dialog.findViewById<RelativeLayout>(R.id.englishItem)!!
                .setOnClickListener {
                    store(SELECTED_LANGUAGE, "en", activity)
                    if (dialog.isShowing)
                        dialog.dismiss()
                    activity.recreate()
                }

        dialog.findViewById<RelativeLayout>(R.id.nepaliItem)!!
                .setOnClickListener {
                    store(SELECTED_LANGUAGE, "np", activity)
                    if (dialog.isShowing)
                        dialog.dismiss()
                    activity.recreate()
                }
        // Checking a radio button acts like tapping its row; if the button is cleared instead, the
        // listener checks it again.
        dialog.findViewById<AppCompatRadioButton>(R.id.englishCB)!!.setOnCheckedChangeListener { compoundButton, b ->
            if (b)
                dialog.findViewById<RelativeLayout>(R.id.englishItem)!!
                        .callOnClick();
            else
                dialog.findViewById<AppCompatRadioButton>(R.id.englishCB)!!.isChecked = true
        }
        dialog.findViewById<AppCompatRadioButton>(R.id.nepaliCB)!!.setOnCheckedChangeListener { compoundButton, b ->
            if (b)
                dialog.findViewById<RelativeLayout>(R.id.nepaliItem)!!.callOnClick();
            else
                dialog.findViewById<AppCompatRadioButton>(R.id.nepaliCB)!!.isChecked = true
        }
        dialog.findViewById<AppCompatTextView>(R.id.cancelButton)!!.setOnClickListener {
            if (dialog.isShowing)
                dialog.dismiss()
        }
    }
}

fun makeWidthOfDailogMatchParent(alertDialog: Dialog) {
    val wm = WindowManager.LayoutParams()
    val window = alertDialog.window!!
    // Copying the current attributes first means only width and height change.
    wm.copyFrom(window.attributes)
    alertDialog.setCancelable(true)
    wm.width = WindowManager.LayoutParams.MATCH_PARENT
    wm.height = WindowManager.LayoutParams.WRAP_CONTENT
    window.attributes = wm
    // The dialog is shown only when hidden, so calling this on a visible dialog just resizes it.
    if (!alertDialog.isShowing)
        alertDialog.show()
}

fun makeWidthOfDailogWrapParent(alertDialog: Dialog) {
    val wm = WindowManager.LayoutParams()
    val window = alertDialog.window!!
    wm.copyFrom(window.attributes)
    wm.width = WindowManager.LayoutParams.WRAP_CONTENT
    wm.height = WindowManager.LayoutParams.WRAP_CONTENT
    window.attributes = wm
    // Unlike the match-parent helper, this shows the dialog without first checking whether it is
    // showing.
    alertDialog.show()
}
