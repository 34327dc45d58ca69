package com.mivarix.nagarikapp.utility

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * Request code under which a picked image or file comes back.
 */
const val IMAGE_INTENT_REQUEST_CODE = 120

/**
 * Request code of the camera and storage permissions asked for together.
 */
const val PERMISSION_ALL = 1

/**
 * File picking for an upload field, bound to one activity: the pick comes back in that
 * activity's onActivityResult.
 */
class UploadFileUtil(activity: AppCompatActivity) {

    /**
     * Built once, on the activity passed in; checkSizeAndSetImage below only hands its arguments
     * to it.
     */
    private val uploadImageUtil = UploadImageUtil(activity)

    /**
     * Opens a chooser for a file of any type under requestCode. What is picked is known only in
     * onActivityResult, so this gives null.
     */
    fun fileChooser(requestCode: Int, activity: AppCompatActivity): Uri? {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        activity.startActivityForResult(Intent.createChooser(intent, "Choose file"), requestCode)
        // Always null, whatever the user picks.
        return null
    }

    fun checkSizeAndSetImage(imageView: ImageView, imageBitmap: Bitmap) {
        uploadImageUtil.checkSizeAndSetImage(imageView, imageBitmap)
    }

    /**
     * Null when the Uri is missing or cannot be decoded as an image.
     */
    fun getBitmapFromUriNew(activity: AppCompatActivity, uri: Uri?): Bitmap? {
        return try {
            // A null uri throws at !!, and so does a failed open; both are caught below and give
            // null. use closes the stream even when decoding throws.
            activity.contentResolver.openInputStream(uri!!).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
