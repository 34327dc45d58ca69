/*
 * Has the platform media scanner index one file. The constructor connects, the connected callback
 * scans the file's absolute path with no MIME type, and completion disconnects.
 */
package com.mivarix.nagarikapp.utility

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

class MediaScanner(context: Context, f: File) : MediaScannerConnection.MediaScannerConnectionClient {
    private val mFile: File
    private val mMs: MediaScannerConnection
    override fun onMediaScannerConnected() {
        mMs.scanFile(mFile.absolutePath, null)
    }

    override fun onScanCompleted(path: String, uri: Uri?) {
        mMs.disconnect()
    }

    init {
        // Assigned before connect so the callback finds it set.
        mFile = f
        mMs = MediaScannerConnection(context, this)
        mMs.connect()
    }
}
