/*
 * Provides a view that lets the user pick one file, shows either an image preview or the file
 * name, and holds the picked content as a File for upload. Tapping the upload area calls
 * fileChooser with REQUEST_CODE and mActivity and keeps the returned URI. setFile then takes the
 * returned Intent, swaps the upload panel for the uploaded panel, and fills uploadFile and
 * albumImageBM. The cancel button clears that state and brings the upload panel back. setActivity
 * must run before any tap or setFile call, because mActivity and fileUploadUtil are set there.
 */
package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.utility.BitmapProcessing
import com.mivarix.nagarikapp.utility.UploadFileUtil
import com.mivarix.nagarikapp.utility.checkIfImage

import java.io.File

class SingleFileUpload : LinearLayout {

    lateinit var mRootView: View

    private var textColor: ColorStateList? = null
    private var linearLayout: LinearLayout? = null
    /**
     * Decoded preview of a picked image; setFile sets it to null for non-image files, and cancel
     * clears it.
     */
    private var albumImageBM: Bitmap? = null
    /**
     * The File handed out by getFile: a cache copy for non-image files, or the key from the
     * decoded-image map for images.
     */
    private var uploadFile: File? = null
    private var uploadBitmap: Bitmap? = null

    fun getTextColor(): ColorStateList? = textColor
    fun setTextColor(textColor: ColorStateList?) {
        this.textColor = textColor
    }

    fun getLinearLayout(): LinearLayout? = linearLayout
    fun setLinearLayout(linearLayout: LinearLayout?) {
        this.linearLayout = linearLayout
    }

    fun getAlbumImageBM(): Bitmap? = albumImageBM
    fun setAlbumImageBM(albumImageBM: Bitmap?) {
        this.albumImageBM = albumImageBM
    }

    fun getUploadFile(): File? = uploadFile
    fun setUploadFile(uploadFile: File?) {
        this.uploadFile = uploadFile
    }

    fun getUploadBitmap(): Bitmap? = uploadBitmap
    fun setUploadBitmap(uploadBitmap: Bitmap?) {
        this.uploadBitmap = uploadBitmap
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mRootView = inflate(context, R.layout.component_file_upload, this)

        this.linearLayout = mRootView.findViewById(R.id.relative_layout)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.key_value_textview)

        val uploadedLL: RelativeLayout = mRootView.findViewById<RelativeLayout>(R.id.uploadedLL)
        // Starts in the empty state: only the upload panel is visible until setFile runs.
        uploadedLL.visibility = View.GONE
        mRootView.findViewById<LinearLayout>(R.id.uploadLL).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Keeps the URI returned by fileChooser, so setFile can fall back on it when the
                // result Intent carries no data.
                fileUri = fileUploadUtil.fileChooser(REQUEST_CODE, mActivity)
            }
        })

        mRootView.findViewById<Button>(R.id.cancelBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                fileUri = null
                setAlbumImageBM(null)
                setUploadFile(null)
                val uploadedLL: RelativeLayout = mRootView.findViewById<RelativeLayout>(R.id.uploadedLL)
                uploadedLL.visibility = View.GONE
                mRootView.findViewById<LinearLayout>(R.id.uploadLL).visibility = View.VISIBLE
            }
        })

        attributes.recycle()
    }

    /**
     * Reading this or fileUploadUtil before setActivity throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AppCompatActivity

    fun setActivity(activity: AppCompatActivity) {
        mActivity = activity
        fileUploadUtil = UploadFileUtil(mActivity)
    }

    fun setLabel(value: String) {
        val labelTV: androidx.appcompat.widget.AppCompatTextView =
            mRootView.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.labelTV)
        labelTV.text = value
    }

    lateinit var fileUploadUtil: UploadFileUtil

    /**
     * Passed to fileChooser on each tap; it stays 0 unless setRequestCode runs first.
     */
    var REQUEST_CODE: Int = 0
    fun setRequestCode(requesCode: Int) {
        REQUEST_CODE = requesCode
    }

    internal var fileUri: Uri? = null

    /**
     * A URI in the Intent replaces fileUri, while a null Intent or empty data keeps the URI from
     * the chooser tap. The uploaded panel is shown in every case, even when fileUri is still null.
     */
    fun setFile(data: Intent?) {
        if (data != null) {
            if (data.data != null)
                fileUri = data.data
        }

        val uploadLL: LinearLayout = mRootView!!.findViewById<LinearLayout>(R.id.uploadLL)
        uploadLL.visibility = View.GONE
        val uploadedLL: RelativeLayout = mRootView.findViewById<RelativeLayout>(R.id.uploadedLL)
        uploadedLL.visibility = View.VISIBLE

        // The branch is chosen from the URI text alone. For example, ".../report.pdf" has a dot
        // and none of png, jpg, jpeg or image, so it is treated as a document.
        // ".../images/media/42" contains "image" and goes to the image path, as does a null
        // fileUri, whose text "null" has no dot.
        val sthaniyaFormObj = fileUri.toString()
        // Non-image files show their name instead of a preview
        if (sthaniyaFormObj.contains(".")
                && !sthaniyaFormObj.contains("png") && !sthaniyaFormObj.contains("jpg") && !sthaniyaFormObj.contains("jpeg") && !sthaniyaFormObj.contains(
                "image"
            )
        ) {
            val fileNameTV: androidx.appcompat.widget.AppCompatTextView =
                mRootView.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.fileNameTV)
            fileNameTV.text = sthaniyaFormObj
            // The picked content is copied into the cache folder, under the last part of the URI
            // text, since the upload reads a file and a content URI is not a filesystem path.
            uploadFile = File(mActivity.cacheDir, File(fileUri.toString()).name)
            // openInputStream may return null; the copy is then skipped and uploadFile still names
            // the cache path. For ".../report.pdf" the copy lands in cacheDir/report.pdf,
            // overwriting any earlier file of that name.
            mActivity.contentResolver.openInputStream(fileUri!!)?.use { input -> uploadFile!!.outputStream().use { input.copyTo(it) } }
            setAlbumImageBM(null)
            val fileNameTV2: androidx.appcompat.widget.AppCompatTextView =
                mRootView.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.fileNameTV)
            fileNameTV2.visibility = View.VISIBLE
            val imageView: AppCompatImageView = mRootView.findViewById(R.id.imageView)
            imageView.visibility = View.GONE
        } else {

            // Repeats the Intent check from the top, so a URI in data still wins over the one from
            // the chooser tap.
            if ((data?.data
                    ?: null) != null
            ) {
                fileUri = data?.data
            }

            fileUri?.let {
                // If checkIfImage rejects the URI, nothing further is set, and the uploaded panel
                // keeps whatever name or preview it showed before.
                if (checkIfImage(mActivity, fileUri!!)) {
                    val map =
                        BitmapProcessing.decodeSampledBitmapFromResourceHashMap(
                            mActivity,
                            fileUri!!
                        )
                    map?.let {
                        // Each entry overwrites both fields, so when there are several entries the
                        // last one iterated wins.
                        map.iterator().forEach { entry ->
                            albumImageBM = entry.value
                            uploadFile = entry.key
                        }
                        // Runs after the loop, so only the final bitmap is passed on.
                        fileUploadUtil.checkSizeAndSetImage(
                            mRootView.findViewById(R.id.imageView),
                            albumImageBM!!
                        )
                    }
                }

            }
        }
    }

    fun setHashmapContent(data: Intent?) {

    }

    /**
     * Returns uploadFile as it is: null until setFile has produced one, and null again after
     * cancel.
     */
    fun getFile(): File? {
        uploadFile?.let {
            return uploadFile!!
        }
        return null
    }
}
