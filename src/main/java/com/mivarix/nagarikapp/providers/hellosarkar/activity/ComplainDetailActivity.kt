/*
 * Shows one complaint's details and lets the user download it. onCreate parses the complaint from
 * the JSON intent extra "complain", titles the toolbar with its form name and requests its details
 * by id. The details listener stores the response, inserts a ticket-number field at the top of the
 * form and fills two lists: form fields with their recorded values, and the complaint's actions.
 * The download menu item first fetches a link, then saves a .docx named after the form name in the
 * stored response. A separate path handles a picked file from another activity, showing a bitmap
 * preview for images or the URI text for other files.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.ComplainActionRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.ComplainDetailRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.Complain
import com.mivarix.nagarikapp.providers.hellosarkar.model.DownloadLink
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.resource.apptext.COMPLAIN_DOWNLOAD
import com.mivarix.nagarikapp.resource.apptext.GET_COMPLAIN_DETAILS
import com.mivarix.nagarikapp.utility.IMAGE_INTENT_REQUEST_CODE
import com.mivarix.nagarikapp.utility.PERMISSION_ALL
import com.mivarix.nagarikapp.utility.UploadFileUtil
import com.mivarix.nagarikapp.utility.downloadFile
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showNormalToast
import com.mivarix.nagarikapp.volley.GsonRequest
import kotlinx.android.synthetic.main.activity_individual_reports.*
import java.io.File

class ComplainDetailActivity : ParentAbstractActivity() {

    /**
     * Set in onCreate; its id is put into both the details URL and the download-link URL.
     */
    lateinit var complain: Complain.LogsBean
    /**
     * Assigned only when a details response arrives with non-null data; getDownloadLik(String)
     * reads the form name from it.
     */
    lateinit var response: IndividualReport
    private lateinit var filterView: View
    lateinit var fileUploadUtil: UploadFileUtil
    /**
     * The picked file's URI; onActivityResult keeps the previous value when the result carries no
     * data URI.
     */
    internal var fileUri: Uri? = null
    /**
     * For any picked file, at most one of albumImageBM and uploadFile ends up set: the name branch
     * clears the bitmap, and the image branch clears the file when it gets a bitmap.
     */
    var albumImageBM: Bitmap? = null
    var uploadFile: File?=null
    var status = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_individual_reports)

        // The extra must hold a JSON LogsBean whose formName is non-null, because the !! on the
        // next line throws otherwise.
        complain = Gson().fromJson(intent.getStringExtra("complain"), Complain.LogsBean::class.java)
        populateToolbar(activity, toolbar, complain.formName!!)

        getComplainDetail()
    }


    private fun getComplainDetail() {
        // {complain_id} in the URL template is replaced with the complaint id. For example, id 42
        // fills that slot with "42". The reply reaches createMyReqSuccessListener, and progressBar
        // is passed to the request.
        GsonRequest(
            activity,
            url = GET_COMPLAIN_DETAILS.replace("{complain_id}", complain.id.toString()),
            clazz = IndividualReport::class.java,
            listener = createMyReqSuccessListener(),
            progressBar = progressBar
        )

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_ALL) {
            // A granted permission is 0 and a denied one is -1, so the sum is 0 only when the
            // first three results are all granted. The check reads three entries.
            if (grantResults.isNotEmpty() && grantResults[0] + grantResults[1] + grantResults[2] == 0)
                // Clicking the upload layout again restarts the pick flow now that permissions are
                // available.
                filterView.findViewById<LinearLayout>(R.id.uploadLL).performClick()
            else
                showNormalToast(
                    activity,
                    "Please provide camera, gallery permissions to proceed"
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The isFinishing check keeps the code from touching views of an activity that is closing.
        if (requestCode == IMAGE_INTENT_REQUEST_CODE && resultCode == Activity.RESULT_OK && !activity.isFinishing) {
            if (data != null && data.data != null) {
                fileUri = data.data
            }
            // The picker is hidden and the uploaded-file area is shown before the code decides how
            // to present the file.
            filterView.findViewById<LinearLayout>(R.id.uploadLL).visibility = View.GONE
            filterView.findViewById<RelativeLayout>(R.id.uploadedLL).visibility = View.VISIBLE

            // Non-image files are shown by name, images are previewed as a bitmap
            if (fileUri.toString()
                    .contains(".") && !fileUri.toString()
                    .contains("png") && !fileUri.toString()
                    .contains("jpg") && !fileUri.toString().contains("jpeg") && !fileUri.toString()
                    .contains("image")
            ) {
                filterView.findViewById<AppCompatTextView>(R.id.fileNameTV).text =
                    fileUri.toString()
                // The File is built from the URI's string form, not from a resolved filesystem
                // path.
                uploadFile = File(fileUri.toString())
                albumImageBM = null
                filterView.findViewById<AppCompatTextView>(R.id.fileNameTV).visibility = View.VISIBLE
                filterView.findViewById<AppCompatImageView>(R.id.imageView).visibility = View.GONE
            } else {
                filterView.findViewById<AppCompatTextView>(R.id.fileNameTV).visibility = View.GONE
                filterView.findViewById<AppCompatImageView>(R.id.imageView).visibility = View.VISIBLE
                val tempAlbumImageBM = fileUploadUtil.getBitmapFromUriNew(
                    activity,
                    fileUri
                )
                // If no bitmap can be decoded, the image view stays visible but unchanged, and the
                // earlier albumImageBM and uploadFile are kept.
                if (tempAlbumImageBM != null && requestCode == IMAGE_INTENT_REQUEST_CODE) {
                    albumImageBM = tempAlbumImageBM
                    uploadFile = null

                    if (albumImageBM != null) {
                        filterView.findViewById<AppCompatImageView>(R.id.imageView)
                            .setImageBitmap(albumImageBM)
                    }

                }
            }
        }
    }


    private fun createMyReqSuccessListener(): Response.Listener<IndividualReport> {
        return object : Response.Listener<IndividualReport> {
            override fun onResponse(response: IndividualReport?) {
                // A null response returns early, leaving the progress bar as it is.
                response ?: return
                progressBar.visibility = View.GONE

                if (response.data != null) {
                    this@ComplainDetailActivity.response = response

                    // The content area becomes visible only when the response has data.
                    parentLL.visibility = View.VISIBLE

                    if (response.data!!.form != null
                        && response.data!!.formRecord != null
                    ) {

                        // The ticket number is shown as the first field of the form
                        response.data?.formRecord?.put("field_16000", response.data?.ticketNumber)
                        // The inserted field's id 16000 matches the record key "field_16000" set
                        // just above. It goes in at index 0, so the ticket number is listed first.
                        response.data?.form?.fields?.add(
                            0,
                            IndividualReport.Data.Form.Field(
                                16000,
                                "text",
                                null,
                                "Ticket Number",
                                null,
                                null,
                                null,
                                "टिकट नम्बर"
                            )
                        )

                        populateComplainDetail(
                            response.data!!.form,
                            response.data!!.formRecord
                        )
                    }
                    if (response.data?.actions != null && response.data?.actions!!.isNotEmpty()) {
                        // filterNotNull drops null entries and reversed flips the order, so [a,
                        // null, b] is shown as [b, a].
                        populateComplainActions(response.data!!.actions!!.filterNotNull().reversed())
                    } else {
                        // The history section is hidden when actions are null or empty.
                        complainHistoryLL.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun successListenerAddress(addressTV: AppCompatTextView):
            Response.Listener<GenericResponseClass> {
        // A non-null name is shown with a trailing ", ". Otherwise the address view is hidden.
        return Response.Listener { grc ->
            if (grc?.name != null) {
                addressTV.text = grc.name + ", "
            } else {
                addressTV.visibility = View.GONE
            }
        }
    }

    private fun populateComplainDetail(
        form: IndividualReport.Data.Form?,
        formRecord: HashMap<String, Any?>?
    ) {
        if (form?.fields != null) {
            // formRecord!! holds here because the only caller checks formRecord for null first.
            // Null fields in the list are dropped before they reach the adapter.
            val adapter = ComplainDetailRecyclerAdapter(activity, form!!.fields!!.filterNotNull(), formRecord!!)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = adapter
        }
    }

    private fun populateComplainActions(actions: List<IndividualReport.Data.Actions>?) {
        // The caller passes a non-null list already filtered and reversed.
        val adapter = ComplainActionRecyclerAdapter(activity, actions!!)
        recyclerViewComplainHistory.layoutManager = LinearLayoutManager(activity)
        recyclerViewComplainHistory.adapter = adapter
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.complain_detail_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The result of super is ignored, and every branch below returns true, so each menu item
        // counts as handled.
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.ic_download -> {
                getDownloadLik()
                return true
            }
            else ->
                return true
        }
    }

    private fun getDownloadLik() {
        // {id} in the download template is replaced with the complaint id, and the reply goes to
        // the link listener.
        GsonRequest(activity, url = COMPLAIN_DOWNLOAD.replace("{id}", complain.id.toString()),
        clazz = DownloadLink::class.java,
            listener = createSuccessListenerDownloadLink())
    }

    private fun createSuccessListenerDownloadLink(): Response.Listener<DownloadLink> {
        return object : Response.Listener<DownloadLink> {
            override fun onResponse(response: DownloadLink?) {
                // A null response or a null url ends the flow silently, with no message to the
                // user.
                response ?: return
                if (response.url != null) {
                    getDownloadLik(response.url)
                }
            }
        }
    }

    private fun getDownloadLik(downloadLink: String) {
        // Only spaces are replaced. For example, form name "Road Repair" at 1700000000000 ms gives
        // "Road_Repair_1700000000000.docx". A null name becomes "null", because toString on a null
        // value returns "null".
        val fileName =
            response.data?.form?.name.toString().replace(" ","_") + "_" + System.currentTimeMillis() + ".docx"

        // The downloaded file is saved under the name built above.
        downloadFile(activity, downloadLink, fileName)
    }


}
