package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object BitmapProcessing {

    private const val MAX_SIDE = 1024

    /**
     * Decodes the picked image down-sampled by powers of two until no side is above MAX_SIDE,
     * and writes it as a JPEG file in the cache folder for upload. Gives that file with its
     * bitmap, or null when the image cannot be read.
     */
    fun decodeSampledBitmapFromResourceHashMap(activity: Activity, uri: Uri): HashMap<File, Bitmap>? {
        return try {
            val options = BitmapFactory.Options()
            // First pass reads only the size; no pixels are decoded.
            options.inJustDecodeBounds = true
            activity.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
            options.inSampleSize = 1
            // E.g. 4000x3000: sample sizes 1, 2, 4; at 4 the result is 1000x750, so the loop stops
            // there.
            while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE)
                options.inSampleSize *= 2
            options.inJustDecodeBounds = false
            // A fresh stream is opened because the first pass consumed the old one. A failed
            // decode throws on !! and ends in the catch.
            val bitmap = activity.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }!!
            val file = File(activity.cacheDir, "IMG_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            hashMapOf(file to bitmap)
        } catch (e: Exception) {
            // Any failure, from opening the stream to writing the file, gives null.
            e.printStackTrace()
            null
        }
    }
}

object BitmapFromCameraProcessing {

    /**
     * Re-encodes the photo as JPEG at falling quality until it takes at most maxSize kilobytes
     * (or the quality reaches 10), and gives the bitmap decoded from that.
     */
    fun compress(photo: Bitmap, maxSize: Double): Bitmap {
        val stream = ByteArrayOutputStream()
        var quality = 100
        photo.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        // Quality falls 100, 90, … 10, so there are at most ten encodes. E.g. maxSize 200 stops at
        // the first quality that fits in 200 KB.
        while (stream.size() / 1024.0 > maxSize && quality > 10) {
            stream.reset()
            quality -= 10
            photo.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        }
        val bytes = stream.toByteArray()
        // Same pixel size as the photo; only the JPEG quality has changed.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
