/*
 * Runs a form that registers a hoarding-board advertisement for the current taxpayer, or edits one
 * when an "intentString" extra carries its JSON. onCreate sets up the toolbar, image helper and
 * validator, starts three resource fetches and prefills the text fields from the edited record.
 * The fetch callbacks fill the unit, type and nature spinners and preselect the edited record's
 * ids, which they read from advertisementDetail. The proceed button validates the form and opens a
 * confirmation dialog. Its submit button sends the fields as JSON plus the picked picture in one
 * multipart request, and success ends the screen with RESULT_OK.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.util.getidFromSthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.utility.BitmapProcessing
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkAndSetResource
import com.mivarix.nagarikapp.utility.getTaxPayerIdorCode
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.utility.checkIfImage
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener

import java.io.File

import kotlinx.android.synthetic.main.activity_register_advertisement_detail.*

import org.json.JSONObject

class RegisterAdvertisementDetailsActivity : ParentAbstractActivity(), SthaniyaResourceFetchListener {
    /**
     * Opens the image chooser, and for camera shots holds the URI the photo was written to, which
     * onActivityResult reads back.
     */
    lateinit var imageUtil: UploadImageUtil
    private var imageUri: Uri? = null
    /**
     * Passed to imageChooser and matched in onActivityResult, so other results reaching this
     * activity are ignored.
     */
    private val IMAGE_REQUEST_CODE = 119
    /**
     * Set together with houseImageFile from one decoded pick: the bitmap is shown in userIV, while
     * the file is what gets uploaded.
     */
    var houseImageBitmap: Bitmap? = null
    var houseImageFile: File? = null
    /**
     * Non-null only when opened with an "intentString" extra; its id turns the request into an
     * edit, and its unit, type and nature ids choose the spinner preselections.
     */
    private var advertisementDetail: AdvertisementRequests.AdvertisementDetail? = null

    private lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_advertisement_detail)
        populateToolbar(activity, toolbar, resources.getString(R.string.register_advertisement_detail))
        imageUtil = UploadImageUtil(activity)
        // Checks the fields under parentLL; the proceed button calls validate before anything else
        // happens.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(parentLL)
        // Units, types and natures each fill their spinner in their own callback.
        getSthaniyaResources()

        checkForEdit()
        // Validation gates the dialog, and only the dialog's submit button sends the request, so a
        // send needs both steps.
        proceedBtn.setOnClickListener {
            if (clearSubmitValidation.validate()) {
                showConfirmationDialog()
            }
        }

        selectImageTV.setOnClickListener { imageUtil.imageChooser(IMAGE_REQUEST_CODE) }
        userIV.setOnClickListener { imageUtil.imageChooser(IMAGE_REQUEST_CODE) }
    }

    private fun getSthaniyaResources() {
        // This activity is passed as the listener, so each fetch result comes back through one of
        // the on...FetchSuccess overrides below.
        sthaniyaRegistrationResourceService = SthaniyaRegistrationResourceService(this, activity)
        sthaniyaRegistrationResourceService.getAdvertisementUnits()
        sthaniyaRegistrationResourceService.getAdvertisementTypes()
        sthaniyaRegistrationResourceService.getAdvertisementNature()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The isFinishing check keeps a result that arrives while the screen is closing from
        // touching its views.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && !activity.isFinishing) {


            // A result without a data URI is the camera's, which wrote its photo to
            // imageUtil.imageUri.
            if (data?.data != null) {
                imageUri = data.data
            } else imageUri = imageUtil.imageUri
            if (imageUri != null) {
                // A pick that is not an image is dropped, and any earlier picture and file stay in
                // place.
                if (activity.checkIfImage(imageUri!!)) {


                    // The decoder returns a map from file to bitmap; the loop copies its pair into
                    // the two fields, and with several entries the last one iterated wins.
                    val imageFilebitmapMap = BitmapProcessing.decodeSampledBitmapFromResourceHashMap(activity, imageUri!!)
                    if (imageFilebitmapMap != null) {
                        for ((key, value) in imageFilebitmapMap) {
                            houseImageFile = key
                            houseImageBitmap = value

                        }
                        imageUtil.checkSizeAndSetImage(userIV, houseImageBitmap!!)
                    }
                }

            }

        }
    }

    private fun checkForEdit() {
        // Without the extra, advertisementDetail stays null and the form opens empty for a new
        // registration.
        if (intent.getStringExtra("intentString") != null) {
            val gson = Gson()
            advertisementDetail = gson.fromJson(intent.getStringExtra("intentString"), AdvertisementRequests.AdvertisementDetail::class.java)
            wardNoET.setText(advertisementDetail?.wardNo.toString())
            hoardingBoardTextET.setText(advertisementDetail?.hoardingBoardText)
            lengthET.setText(advertisementDetail?.hoardingBoardLength.toString())
            widthET.setText(advertisementDetail?.hoardingBoardWidth.toString())
            streetAddressET.setText(advertisementDetail?.boardLocation ?: null)

        }

    }

    private fun showConfirmationDialog() {
        // The dialog view is inflated fresh on each proceed press, so it always echoes the current
        // field text and spinner selections for review.
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_advertisement_registration_confirmation, null, false)
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.wardNoTV).setText(wardNoET.text())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.hoardingBoardTextTV).setText(hoardingBoardTextET.text())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.lengthTV).setText(lengthET.text())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.widthTV).setText(widthET.text())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.measurementUnitTV).setText(measurementUnitSpinner.selectedItemString())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.advertisementTypeTV).setText(advertisementTypeSpinner.selectedItemString())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.advertisementNatureTV).setText(advertisementNatureSpinner.selectedItemString())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.boardLocationTV).setText(streetAddressET.text())
        // The dialog returned here is the one that both buttons dismiss.
        val dialog = activity.showAlertDialog(view)
        view.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            // The dialog closes before the request starts, so it is not left open during the
            // upload.
            dialog.dismiss()
            registerAdvertisementDetails()

        }
        view.findViewById<AppCompatButton>(R.id.cancelBtn).setOnClickListener {
            dialog.dismiss()

        }

    }

    private fun registerAdvertisementDetails() {
        val params: JSONObject = JSONObject()
        params.put("from_nagarik_app", "true")
        // The same taxpayer value is sent under two keys, "tax_payer" and "taxpayer_id".
        params.put("tax_payer", activity.getTaxPayerIdorCode())
        params.put("taxpayer_id", activity.getTaxPayerIdorCode())
        // JSONObject.put with a null value removes the key, so a new registration sends no "id",
        // while an edit sends the existing record's id.
        params.put("id", advertisementDetail?.id)
        // The board text is sent twice, as "name_np" and as "hoarding_board_text".
        params.put("name_np", hoardingBoardTextET.text())
        params.put("hoarding_board_text", hoardingBoardTextET.text())
        params.put("hoarding_board_length", lengthET.text())
        params.put("hoarding_board_width", widthET.text())
        // The unit id is read through getidFromSthaniyaResource, whereas type and nature below
        // cast the selected bean themselves.
        params.put("advertisement_unit_id", measurementUnitSpinner.getidFromSthaniyaResource())
        // Type and nature are optional; one left unchosen is not sent.
        params.put("advertisement_type_id", (advertisementTypeSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean?)?.id)
        params.put("advertisement_nature_id", (advertisementNatureSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean?)?.id)
        params.put("board_location", streetAddressET.text())
        params.put("ward_no", wardNoET.text())

        // A single multipart part named "file" carries houseImageFile, which is whatever picture
        // was last picked.
        var fileParams: HashMap<String, File?>? = HashMap()
        fileParams!!["file"] = houseImageFile
         /*-------------Sending advertisement detail----------------*/
        MultipartEntityRequest(
                activity,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/advertisement?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
                arrayOf(params),
                fileParams,
                onRegistrationSuccess()
        )
    }

    /**
     * On success the listener shows a toast, then finishes with RESULT_OK, so the screen that
     * launched this one sees a completed registration.
     */
    private fun onRegistrationSuccess(): MultipartSuccessListener {
        return object : MultipartSuccessListener {
            override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
                activity.showSuccessToast("Registration Successfull")
                activity.setResultOkAndFinish()

            }
        }
    }


    /**
     * Each of the three callbacks first sets the adapter and then preselects; the order matters,
     * because checkAndSetResource works on the spinner's items. The wanted id is the edited
     * record's id as a string.
     */
    override fun onAdvertisementUnitsFetchSuccess(item: SthaniyaResource) {
        measurementUnitSpinner.setAdapter(activity, item.sthaniyaResourceBeans!!.toList())
        measurementUnitSpinner.checkAndSetResource(item, advertisementDetail?.advertisementUnitId.toString())
    }

    /**
     * Same pattern as the unit callback, for the advertisement type spinner and
     * advertisementTypeId.
     */
    override fun onAdvertisementTypesFetchSuccess(item: SthaniyaResource) {
        advertisementTypeSpinner.setAdapter(activity, item.sthaniyaResourceBeans!!.toList())
        advertisementTypeSpinner.checkAndSetResource(item, advertisementDetail?.advertisementTypeId.toString())


    }

    /**
     * Same pattern again, for the advertisement nature spinner and advertisementNatureId.
     */
    override fun onAdvertisementNaturesFetchSuccess(item: SthaniyaResource) {

        advertisementNatureSpinner.setAdapter(activity, item.sthaniyaResourceBeans!!.toList())
        advertisementNatureSpinner.checkAndSetResource(item, advertisementDetail?.advertisementNatureId.toString())


    }


}
