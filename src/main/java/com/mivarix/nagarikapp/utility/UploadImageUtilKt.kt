@file:JvmName("UploadImageUtilKt")

package com.mivarix.nagarikapp.utility

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import java.io.File

const val IMAGE_REQUEST_CODE_CAMERA = 118
const val IMAGE_REQUEST_CODE_GALARY = 119

/**
 * A Uri whose path names a non-empty local file counts as an image without checking its type.
 * Otherwise the resolver's MIME type must mention image, jpg, jpeg or png.
 */
fun checkIfImage(activity: AppCompatActivity, uri: Uri): Boolean {
    val file = File(uri.path)
    val length = file.length();
    if (length > 0) {
        return true
    } else {
        val mimeType = activity.contentResolver.getType(uri)
        if (mimeType != null) {
            return mimeType.contains("image") or mimeType.contains("jpg") or mimeType.contains("jpeg") or mimeType.contains("png")
        } else {
            return false
        }
    }

}
