/*
 * Shows an "Add Photo!" list dialog with three photo-source choices; tapping any item closes the
 * dialog.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.app.AlertDialog

private const val CAMERA_REQUEST = "camera"

class SelectImageUtil {
    private fun selectImage(activity: Activity) {
        val items = arrayOf<CharSequence>(
                "Take Photo", "Choose from Library",
                "Cancel"
        )
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Add Photo!")
        // item is the tapped index into items, so the chosen label is matched by its text.
        builder.setItems(items) { dialog, item ->
            // No action is taken for any of the choices yet
            if (items[item] == "Take Photo") {
            } else if (items[item] == "Choose from Library") {
            }
        }
        builder.show()
    }
}
