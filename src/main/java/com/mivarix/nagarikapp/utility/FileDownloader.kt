/*
 * Saves a file fetched over the network into the public Downloads folder and announces it with a
 * notification that opens the file. downloadFile first runs the storage permission check, then
 * builds an InputStreamVolleyRequest whose success listener comes from successListener. That
 * listener writes the bytes, prepares a viewer intent and posts the notification. Any failure in
 * these steps is held in one exception variable, so the user sees either the success toast or the
 * failure toast.
 */
package com.mivarix.nagarikapp.utility

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.volley.InputStreamVolleyRequest
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun downloadFile(activity: AppCompatActivity, url: String, filename: String) {
    // If the check returns false, no request is built here, so a download refused for lack of
    // permission has to be started again by a later call.
    if (checkWriteStoragePermission(activity = activity, isRequestIfNotGranted = true))
        InputStreamVolleyRequest(
            activity,
            url,
            successListener(activity, filename)
        )
}


/**
 * A null response returns at once, with no toast and no notification.
 */
private fun successListener(activity: AppCompatActivity, filename: String): Response.Listener<ByteArray?> {
    return Response.Listener { response ->
        if (response == null) return@Listener

        // These are declared outside the try so that the notify step below can use what the first
        // phase built. exception records whichever phase fails first.
        var exception: Exception? = null
        var builder: NotificationCompat.Builder? = null
        var manager: NotificationManager? = null
        var r = 0.0

        try {
            val pdfDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val pdfFile = File(pdfDir, filename)
            var isCreated = false
            try {
                // createNewFile returns false when the file already exists. The FileOutputStream
                // below then truncates and overwrites it, so a repeated filename replaces the
                // earlier download.
                isCreated = pdfFile.createNewFile()
                showLog("isCreated::: $isCreated")
            } catch (e: IOException) {
                e.printStackTrace()
            }

            var photoURI: Uri? = null
            photoURI = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                FileProvider.getUriForFile(
                    activity,
                    activity.resources.getString(R.string.file_provider_authority),
                    pdfFile
                )
            else
                Uri.fromFile(pdfFile)

            //pdf content output stream into download folder
            val fileOutputStream = FileOutputStream(pdfFile.path)
            fileOutputStream.write(response)
            fileOutputStream.close()

            MediaScanner(activity, pdfFile)
            var icon = R.drawable.ic_photo

            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            // The read grant lets the app chosen from the chooser open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // These are substring tests, not extension tests, and pdf is checked first. For
            // example, "pdfnotes.jpg" gets application/pdf and the pdf icon.
            if (filename.contains("pdf")) {
                intent.setDataAndType(photoURI, "application/pdf")
                icon = R.drawable.ic_pdf
            } else if (filename.contains("jpg"))
                intent.setDataAndType(photoURI, "image/*")
            else
                intent.setDataAndType(photoURI, "*/*")

            val chooser = Intent.createChooser(intent, "Open File")
            // The request code is always 0 and FLAG_CANCEL_CURRENT is set, so each new download
            // cancels the pending intent held by an earlier notification.
            val pIntent = PendingIntent.getActivity(activity, 0, chooser, PendingIntent.FLAG_CANCEL_CURRENT)
            manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val name = "Downloads"

            // Create a notification channel for Android 8.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // Creating a channel that already exists is a no-op apart from name updates. This
                // id must match the one given to the builder below.
                val channel = NotificationChannel("file_download_channel", name, importance)
                channel.enableLights(true)
                channel.lightColor = Color.GREEN
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                manager!!.createNotificationChannel(channel)
            }

            builder = NotificationCompat.Builder(activity, "file_download_channel")
            builder!!.setContentTitle(filename)
                .setContentText("Download Complete !")
                .setSmallIcon(icon)
                .setContentIntent(pIntent)
                .setColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .build()

            // This is set before the build in the notify call, so tapping the notification
            // dismisses it.
            builder.setAutoCancel(true)

            // r is in [0,1), so the notification id (r*10).toInt()+5 ranges over 5..14. For
            // example, r=0.37 gives 3+5=8. Two downloads can therefore share an id, and the later
            // one replaces the earlier notification.
            r = Math.random()

        } catch (e: Exception) {
            exception = e
        }

        if (exception == null)
            try {
                manager!!.notify((r * 10).toInt() + 5, builder!!.build())
                showNormalToast(activity, "Download Successful !")
            } catch (e: Exception) {
                exception = e
            }

        if (exception != null) {
            showNormalToast(activity, "Sorry! cannot download at the moment")
            Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE")
            exception.printStackTrace()
        }
    }
}
