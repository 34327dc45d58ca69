/*
 * Launches image pick and capture flows from a host activity, resolves a picked or captured image
 * to a file path, checks bitmap size, and fetches bitmaps from a URL. The camera flows first
 * create a timestamped JPEG target under the public Pictures directory, wrap it as a Uri and keep
 * it in imageUri before starting the capture intent. Results return to the activity's
 * onActivityResult with IMAGE_REQUEST_CODE_CAMERA, IMAGE_REQUEST_CODE_GALARY or the code passed to
 * imageChooser. Every flow that launches an activity first asks PermissionsUtil and starts it only
 * in onGranted.
 */
package com.mivarix.nagarikapp.utility

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.utility.permissions.PermissionUtilHandler
import com.mivarix.nagarikapp.utility.permissions.PermissionsUtil
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity is used to inflate the dialog, start activities for result, grant Uri permissions
 * and read resources.
 */
class UploadImageUtil(internal var activity: AppCompatActivity) {

    /**
     * Set only by openCamera and imageChooser, just before their intents start; reading it before
     * either has run throws UninitializedPropertyAccessException because it is lateinit.
     */
    lateinit var imageUri: Uri

    companion object {
        /**
         * When uri is null, the bitmap is first inserted into MediaStore and the returned content
         * Uri is queried instead. The DATA column of the first row is returned. Any exception,
         * such as a null Uri, a null cursor or an empty result, ends in the catch and yields an
         * empty string.
         */
        fun getRealPathFromURI(context: Context, bitmap: Bitmap, uri: Uri? = null): String {
            var uri = uri
            var path = ""
            var cursor: Cursor? = null
            try {
                if (uri == null) {
                    val bytes = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    val path = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "Title", null)
                    uri = Uri.parse(path)
                }
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                cursor = context.contentResolver.query(uri, projection, null, null, null)
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                // With no rows, getString throws and the catch returns an empty path.
                cursor.moveToFirst()
                path = cursor.getString(column_index)
            } catch (e: Exception) {
                showLog("getRealPathFromURI Exception : " + e.toString())
                path = ""
            } finally {
                // Closing in finally releases the cursor on both the success and the failure path.
                cursor?.close()
            }
            return path
        }
    }

    /**
     * Above API 19 this returns ACTION_OPEN_DOCUMENT, for example on API 21; on API 19 and below
     * it returns ACTION_PICK. Both target the external images collection.
     */
    fun getGalleryIntent(): Intent {
        var intent: Intent
        if (Build.VERSION.SDK_INT > 19) {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } else {
            intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        return intent
    }

    fun getOutputMediaFileUri(): Uri? {
        val mediaFile = getOutputMediaFile()
        return if (mediaFile != null) {
            if (Build.VERSION.SDK_INT > 23) {
                FileProvider.getUriForFile(
                    activity,
                    activity.resources.getString(R.string.file_provider_authority), mediaFile
                )
            } else {
                Uri.fromFile(mediaFile)
            }
        } else
            null
    }

    /**
     * Only builds the File path; it does not create the file itself. A failed mkdirs is only
     * logged and a File is still returned, while an exception returns null.
     */
    fun getOutputMediaFile(): File? {
        try {
            val mediaStorageDir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ), "nagarikapp"
            )

            if (!mediaStorageDir.exists()) {
                val isSuccess = mediaStorageDir.mkdirs()
                if (!isSuccess) {
                    Log.d("nagarikapp", "failed to create directory")
                }
            }

            // The name has the form IMG_yyyyMMdd_HHmmss.jpg, so two calls within the same second
            // give the same file name.
            val timeStamp = SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.CHINA
            ).format(Date())
            return File(
                mediaStorageDir.path + File.separator
                        + "IMG_" + timeStamp + ".jpg"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }


    /**
     * Each option dismisses the dialog before it starts its flow, so the dialog is not left open
     * behind the camera or gallery screen.
     */
    fun selectImageOption() {
        val dialogView = LayoutInflater.from(activity)
            .inflate(R.layout.select_image_option_dialog, null, false)
        val dialog = showAlertDialog(activity, dialogView)
        dialogView.findViewById<AppCompatTextView>(R.id.takePhotoTv).setOnClickListener {
            dialog.dismiss()
            openCamera()
        }
        dialogView.findViewById<AppCompatTextView>(R.id.chooseFromGalleryTv).setOnClickListener {
            dialog.dismiss()
            openGallery()
        }
        dialogView.findViewById<AppCompatButton>(R.id.cancelButton).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * The gallery result arrives with IMAGE_REQUEST_CODE_GALARY.
     */
    fun openGallery() {
        PermissionsUtil.check(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            null, object : PermissionUtilHandler() {
            override fun onGranted() {
                activity.startActivityForResult(
                    getGalleryIntent(),
                    IMAGE_REQUEST_CODE_GALARY
                )
            }
        })
    }

    private fun openCamera() {
        PermissionsUtil.check(
            activity,
            Manifest.permission.CAMERA,
            null, object : PermissionUtilHandler() {
            // imageUri is assigned before the intent starts so it names the file the camera app
            // writes to; the !! throws if no output file could be built.
            override fun onGranted() {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                imageUri = getOutputMediaFileUri()!!
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                activity.startActivityForResult(
                    cameraIntent,
                    IMAGE_REQUEST_CODE_CAMERA
                )
            }
        })

    }

    /**
     * The image is shown only when the size check passes; otherwise a toast with the size-exceeded
     * text appears.
     */
    fun checkSizeAndSetImage(imageView: ImageView, imageBitmap: Bitmap) {
        if (isImageSizeLessThan3MB(imageBitmap)) {
            showNetworkImage(
                activity, imageBitmap,
                imageView
            )
        } else {
            var sizeExceedMsg = activity.resources.getString(R.string.image_size_exceeded_text)
            showNormalToast(activity, sizeExceedMsg)

        }

    }

    /**
     * Compares the bitmap's bytes with 6,000,000, using byteCount below API 19 and
     * allocationByteCount from API 19 on. A null bitmap gives false. For example, a 1000x1500
     * ARGB_8888 bitmap takes 4 bytes per pixel, 6,000,000 bytes, and passes; at 1001x1500 it takes
     * 6,006,000 and fails. The log divides byteCount by 1024 as an integer before converting, so
     * 6,000,000 logs as 5859.0.
     */
    fun isImageSizeLessThan3MB(imageBitmap: Bitmap?): Boolean {
        var isLess = false
        if (imageBitmap != null) {
            if (Build.VERSION.SDK_INT < 19) {

                showLog("Image Size in KB:::::::::: " + (imageBitmap!!.byteCount / 1024).toFloat().toString())
                isLess = (imageBitmap!!.byteCount  <= 6000000)
            } else {
                showLog("Image Size KB:::::::::: " + (imageBitmap!!.byteCount / 1024).toFloat().toString())
                isLess = (imageBitmap!!.allocationByteCount  <= 6000000)
            }

        }
        return isLess
    }

    /**
     * Builds a single chooser that lists every camera activity and every ACTION_GET_CONTENT image
     * handler, each as an explicit intent. The result arrives under the given requestCode.
     */
    fun imageChooser(requestCode: Int) {
        PermissionsUtil.check(
            activity,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            null,
            null, object : PermissionUtilHandler() {
                override fun onGranted() {

                    // this variable is used to Grant Uri permissions

                    imageUri = getOutputMediaFileUri()!!

                    activity.grantUriPermission(
                        getApplicationContext(activity).packageName,
                        imageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )

                    val cameraIntents = ArrayList<Intent>()
                    val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    val packageManager: PackageManager =activity.getPackageManager()
                    val listCam: List<ResolveInfo> =
                        packageManager.queryIntentActivities(captureIntent, 0)
                    // Each camera activity gets its own copy of the capture intent with the same
                    // EXTRA_OUTPUT, so whichever one the user picks writes to imageUri.
                    for (res in listCam) {
                        val intent = Intent(captureIntent)
                        intent.component =
                            ComponentName(res.activityInfo.packageName, res.activityInfo.name)
                        intent.setPackage(res.activityInfo.packageName)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                        cameraIntents.add(intent)
                        // A FileProvider Uri can only be read or written by another app after a
                        // grant, so every resolved package receives read and write access.
                        activity.grantUriPermission(
                            res.activityInfo.packageName,
                            imageUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }

                    // Filesystem.
                    val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
                    galleryIntent.type = "image/*"
                    val listGallery: List<ResolveInfo> =
                        packageManager.queryIntentActivities(galleryIntent, 0)
                    // Gallery handlers get no EXTRA_OUTPUT; they return the picked image through
                    // the result intent instead.
                    for (res in listGallery) {
                        val intent = Intent(galleryIntent)
                        intent.component =
                            ComponentName(res.activityInfo.packageName, res.activityInfo.name)
                        intent.setPackage(res.activityInfo.packageName)
                        cameraIntents.add(intent)
                        activity.grantUriPermission(
                            res.activityInfo.packageName,
                            imageUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }

                    // Chooser of filesystem options.
                    var chooserIntent = cameraIntents[cameraIntents.size - 1]
                    for (intent in cameraIntents) {
                        // Every collected intent had its component set in the loops above, so the
                        // !! holds.
                        if (intent.component!!.className == "com.android.documentsui.DocumentsActivity") {
                            chooserIntent = intent
                            break
                        }
                    }
                    // Removing the main target stops it from being listed twice in the chooser.
                    cameraIntents.remove(chooserIntent)

                    // Add the camera options.
                    chooserIntent = Intent.createChooser(chooserIntent, "Choose image")
                    chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        cameraIntents.toTypedArray()
                    )
                    try {
                        // When nothing resolves, no activity starts and no message is shown.
                        if (chooserIntent.resolveActivity(activity.getPackageManager()) != null)
                            this@UploadImageUtil.activity.startActivityForResult(
                                chooserIntent,
                                requestCode
                            )
                    }

                    catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        showNormalToast(activity, activity.resources.getString(R.string.no_app_found_text))
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                        showNormalToast(activity, activity.resources.getString(R.string.no_app_found_text))
                    }

                }

            })
    }

    /**
     * Runs the network request and decoding on the calling thread. Any failure, including
     * undecodable data, returns null.
     */
    fun loadBitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        var stream: InputStream? = null
        var bufStream: BufferedInputStream? = null
        try {
            val connection = URL(url).openConnection()
            connection.connect()
            stream = connection.getInputStream()
            bufStream = BufferedInputStream(stream, 8192)
            bitmap = BitmapFactory.decodeStream(bufStream)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                bufStream?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
            try {
                stream?.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
        return bitmap
    }
}

/**
 * Request codes that mark camera and gallery results in the activity's onActivityResult.
 */
const val IMAGE_REQUEST_CODE_CAMERA = 118
const val IMAGE_REQUEST_CODE_GALARY = 119

/**
 * Treats the Uri path as a local file: any non-empty file counts as an image whatever its type.
 * For an empty or missing file, the content resolver's MIME type decides instead. For example, a
 * content Uri whose path is not a real file has length 0, and if its type is image/png the result
 * is true. `or` is not short-circuit, so every contains check runs.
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
