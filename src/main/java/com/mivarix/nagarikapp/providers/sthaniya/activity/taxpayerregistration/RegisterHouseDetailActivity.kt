/*
 * Collects a house's details for a tax payer's registration, pre-filling them when a house record
 * is being edited, and posts them with an optional photo as a multipart request. onCreate wires
 * the form and starts three resource fetches, and their callbacks fill the type spinners and
 * preselect the edited house's values. checkForEdit chooses edit mode (a house JSON) or new mode
 * (a land JSON), which later decides the submit label, the record id and the land id. Proceed
 * validates the form and shows a confirmation dialog, and its submit button calls registerHouse.
 * The picked image is kept as both a bitmap for display and a file for upload.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.util.getSthaniyaBSDateStyle
import com.mivarix.nagarikapp.providers.sthaniya.util.getidFromSthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.BitmapProcessing
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkAndSetResource
import com.mivarix.nagarikapp.utility.getBSADCombinedText
import com.mivarix.nagarikapp.utility.getTaxPayerIdorCode
import com.mivarix.nagarikapp.utility.setDataFormateOnField
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.utility.checkIfImage
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener

import cz.msebera.android.httpclient.HttpResponse

import java.io.File
import java.util.HashMap

import org.json.JSONObject

class RegisterHouseDetailActivity : ParentAbstractActivity(),SthaniyaResourceFetchListener {
    /**
     * Request code shared by both image-picking views, so onActivityResult can recognise only the
     * results of its own image chooser.
     */
    private val IMAGE_REQUEST_CODE = 119
    /**
     * Built in onCreate before any click listener can use it; onActivityResult also reads its
     * imageUri when a camera result carries no data Uri.
     */
    lateinit var imageUtil: UploadImageUtil
    private var imageUri: Uri? = null
    /**
     * Set only when the intent has "intentString". When non-null it pre-fills the text fields,
     * preselects the spinners, relabels submit as update, and supplies the "id" and fallback
     * "land_id" sent to the server.
     */
    private var houseDetail: HouseRequests.HouseDetail? = null
    /**
     * Parsed from "land_detail" only when no house JSON was passed; its id takes priority as
     * "land_id" in registerHouse.
     */
    private var landDetail: LandRequests.LandDetail? = null
    /**
     * Set together with houseImageFile from one decoded pick: the bitmap is shown in the form and
     * the confirmation dialog, the file goes into the upload. Both stay null until an image is
     * chosen.
     */
    var houseImageBitmap: Bitmap? = null
    var houseImageFile: File? = null
    private lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService
    /**
     * Passed to setDataFormateOnField together with the six date fields.
     */
    var previousLength: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_house_detail)
        populateToolbar(
            activity,
            findViewById(R.id.toolbar),
            resources.getString(R.string.register_house_detai)
        )
        imageUtil = UploadImageUtil(activity)
        // Validation covers the views under parentLL; the proceed button checks validate() before
        // anything is shown or sent.
        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(findViewById(R.id.parentLL)))
        // Starts the three fetches whose results arrive in onHouseTypeFetched,
        // onHouseUsesTypeFetched and onHouseConstructionTypeFetched.
        getSthaniyaResources()
        checkForEdit()
        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {
            if (clearSubmitValidation.validate()) {
                showConfirmationDialog()
            }
        }
        // Shows or hides the completion-date section. The dialog and registerHouse read this same
        // checkbox, so the completion dates are shown and sent only while it is checked.
        findViewById<AppCompatCheckBox>(R.id.hasConstructionCompleteCertificateCB).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<AppCompatTextView>(R.id.constructionCompletedLabelTV).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.constructionCompletedLL).visibility = View.VISIBLE

            } else {
                findViewById<AppCompatTextView>(R.id.constructionCompletedLabelTV).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.constructionCompletedLL).visibility = View.GONE

            }
        }

        // Same toggle for the building-permit date section; unchecked means the permit dates are
        // neither summarised nor sent.
        findViewById<AppCompatCheckBox>(R.id.hasBuildingPermitCB).setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {
                findViewById<AppCompatTextView>(R.id.buildingPermitLabelTV).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.buildingPermitLL).visibility = View.VISIBLE

            } else {
                findViewById<AppCompatTextView>(R.id.buildingPermitLabelTV).visibility = View.GONE
                findViewById<LinearLayout>(R.id.buildingPermitLL).visibility = View.GONE

            }
        }

        // The text link and the image itself both open the same chooser with IMAGE_REQUEST_CODE.
        findViewById<AppCompatTextView>(R.id.selectImageTV).setOnClickListener {
            imageUtil.imageChooser(IMAGE_REQUEST_CODE)
        }

        findViewById<AppCompatImageView>(R.id.userIV).setOnClickListener {
            imageUtil.imageChooser(IMAGE_REQUEST_CODE)

        }
        // Applies date formatting to the BS/AD pairs for construction, acquisition and
        // building-permit dates.
        setDataFormateOnField(arrayOf<OutlinedTextField>(
            findViewById(R.id.constructionDateBSET),
            findViewById(R.id.constructionDateADET),
            findViewById(R.id.acquisitionDateADET),
            findViewById(R.id.acquisitionDateBSET),
            findViewById(R.id.buildingPermitRegisteredDateBSET),
            findViewById(R.id.buildingPermitRegisteredDateADET)
        ), previousLength)
    }

    /**
     * Registers this activity as the listener, so each of the three requests reports back through
     * the matching override below.
     */
    private fun getSthaniyaResources() {
        sthaniyaRegistrationResourceService =
            SthaniyaRegistrationResourceService(this@RegisterHouseDetailActivity, activity)
        sthaniyaRegistrationResourceService.getHouseType()
        sthaniyaRegistrationResourceService.getHouseUsesType()
        sthaniyaRegistrationResourceService.getHouseConstructionType()
    }

    /**
     * An "intentString" extra means editing an existing house, and its JSON is parsed and copied
     * into the text fields. Otherwise the "land_detail" JSON is parsed. When that extra is also
     * absent, Gson returns null for the null string and landDetail stays null.
     */
    private fun checkForEdit() {
        if (intent.getStringExtra("intentString") != null) {
            houseDetail = Gson().fromJson<HouseRequests.HouseDetail>(
                intent
                    .getStringExtra("intentString"),
                HouseRequests.HouseDetail::class.java
            )
            findViewById<OutlinedTextField>(R.id.wardNoET).setText(houseDetail?.wardNo.toString())
            findViewById<OutlinedTextField>(R.id.houseNoET).setText(houseDetail?.houseNo)
            findViewById<OutlinedTextField>(R.id.metricHouseNoET).setText(houseDetail?.metricHouseNo)
            findViewById<OutlinedTextField>(R.id.gisBinET).setText(houseDetail?.gisBin)
            // The construction and acquisition BS dates go through getSthaniyaBSDateStyle before
            // display, while the AD dates are set as stored.
            findViewById<OutlinedTextField>(R.id.constructionDateBSET).setText(
                houseDetail?.constructionDateBS.getSthaniyaBSDateStyle()
            )
            findViewById<OutlinedTextField>(R.id.constructionDateADET).setText(
                houseDetail?.constructionDateAD
            )
            findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).setText(
                houseDetail?.acquisitionDateBS.getSthaniyaBSDateStyle()
            )
            findViewById<OutlinedTextField>(R.id.acquisitionDateADET).setText(
                houseDetail?.acquisitionDateAD
            )
            findViewById<OutlinedTextField>(R.id.buildingPermitRegisteredDateBSET).setText(
                houseDetail?.buildingPermitRegisteredDateBS
            )
            findViewById<OutlinedTextField>(R.id.buildingPermitRegisteredDateADET).setText(
                houseDetail?.buildingPermitRegisteredDateAD
            )
        } else {
            landDetail =
                Gson().fromJson<LandRequests.LandDetail>(
                    intent
                        .getStringExtra("land_detail"),
                    LandRequests.LandDetail::class.java
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored, so a previously chosen image stays
        // in place.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Skips decoding and view updates when the activity is already closing.
            if (!activity.isFinishing) {
                // A result that carries no Uri is the camera's, whose photo is in imageUtil.imageUri
                if (data?.getData() != null) {
                    imageUri = data.getData()
                } else imageUri = imageUtil.imageUri
                // checkIfImage gates the decode, so a non-image Uri leaves the current image and
                // file unchanged.
                if (imageUri != null) {
                    if (checkIfImage(activity, imageUri!!))
                        // The decoder returns a map from saved file to bitmap. The loop keeps the
                        // last entry, so with a single entry the file and bitmap come from the
                        // same pick.
                        BitmapProcessing.decodeSampledBitmapFromResourceHashMap(
                            activity,
                            imageUri!!
                        )?.let {
                            it.forEach {
                                houseImageFile = it.key
                                houseImageBitmap = it.value
                            }
                            // Shows the decoded bitmap in the form's image view.
                            imageUtil.checkSizeAndSetImage(
                                findViewById<AppCompatImageView>(R.id.userIV),
                                houseImageBitmap!!
                            )
                        }
                }
            }
        }
    }

    /**
     * Fills the spinner from the fetched beans, then preselects the edited house's type id. For a
     * new registration houseDetail is null, and toString() on the null id passes the text "null".
     */
    override fun onHouseTypeFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.houseTypeSpinner).setAdapter(
            activity,
            item.sthaniyaResourceBeans!!.toList()
        )
        checkAndSetResource(
            (findViewById<OutlinedSpinner>(R.id.houseTypeSpinner)),
            item,
            houseDetail?.houseTypeId.toString()
        )
    }

    /**
     * Same fill-then-preselect step for the uses-type spinner, keyed by houseDetail's usesTypeId.
     */
    override fun onHouseUsesTypeFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.usesTypeSpinner).setAdapter(
            activity,
            item.sthaniyaResourceBeans!!.toList()
        )
        checkAndSetResource(
            findViewById<OutlinedSpinner>(R.id.usesTypeSpinner),
            item,
            houseDetail?.usesTypeId.toString()
        )
    }

    /**
     * Same step for the construction-type spinner, keyed by houseDetail's houseContructionTypeId.
     */
    override fun onHouseConstructionTypeFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.houseConstructionTypeSpinner).setAdapter(
            activity,
            item.sthaniyaResourceBeans!!.toList()
        )
        checkAndSetResource(
            findViewById<OutlinedSpinner>(R.id.houseConstructionTypeSpinner),
            item,
            houseDetail?.houseContructionTypeId.toString()
        )
    }


    /**
     * Builds a read-only summary of the current form values in a dialog. Nothing is sent until its
     * submit button is pressed, which dismisses the dialog and calls registerHouse; cancel only
     * dismisses it.
     */
    private fun showConfirmationDialog() {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.dialog_house_detail_register_confirmation,
            null,
            false
        )
        // Shows no image when none was picked, because houseImageBitmap is still null.
        view.findViewById<AppCompatImageView>(R.id.houseIV).setImageBitmap(houseImageBitmap)
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.houseNoTV)
            .setText(findViewById<OutlinedTextField>(R.id.houseNoET).text())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.usesTypeTV)
            .setText(findViewById<OutlinedSpinner>(R.id.usesTypeSpinner).selectedItemString())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.houseTypeTV)
            .setText(findViewById<OutlinedSpinner>(R.id.houseTypeSpinner).selectedItemString())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.metricHouseNoTV)
            .setText(findViewById<OutlinedTextField>(R.id.metricHouseNoET).text())
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.houseContructionTypeTV)
            .setText(findViewById<OutlinedSpinner>(R.id.houseConstructionTypeSpinner).selectedItemString())
        // Each date row combines the BS and AD texts through getBSADCombinedText.
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.completedDateTV)
            .setText(
                getBSADCombinedText(
                    findViewById<OutlinedTextField>(R.id.constructionDateBSET).text(),
                    findViewById<OutlinedTextField>(R.id.constructionDateADET).text()
                )
            )
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.acquistionDateTV)
            .setText(
                getBSADCombinedText(
                    findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).text(),
                    findViewById<OutlinedTextField>(R.id.acquisitionDateADET).text()
                )
            )
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.hasBuildingPermitTV)
            .setText(if (findViewById<AppCompatCheckBox>(R.id.hasBuildingPermitCB).isChecked) "Yes" else "No")
        // The permit date row is hidden when the checkbox is unchecked, matching registerHouse,
        // which omits those fields in that case.
        if (findViewById<AppCompatCheckBox>(R.id.hasBuildingPermitCB).isChecked)
            view.findViewById<KeyValueHorizontalCustomTextView>(R.id.buildinPermitRegisteredDateTV)
                .setText(
                    getBSADCombinedText(
                        findViewById<OutlinedTextField>(R.id.buildingPermitRegisteredDateBSET).text(),
                        findViewById<OutlinedTextField>(R.id.buildingPermitRegisteredDateADET).text()
                    )
                )
        else
            view.findViewById<KeyValueHorizontalCustomTextView>(R.id.buildinPermitRegisteredDateTV).visibility =
                View.GONE
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.hasConstructionCompleteCertificateTV)
            .setText(if (!findViewById<AppCompatCheckBox>(R.id.hasConstructionCompleteCertificateCB).isChecked) "No" else "Yes")
        // Same rule for the completion-date row and the construction-complete checkbox.
        if (findViewById<AppCompatCheckBox>(R.id.hasConstructionCompleteCertificateCB).isChecked)
            view.findViewById<KeyValueHorizontalCustomTextView>(R.id.contructionCompletedDateTV)
                .setText(
                    getBSADCombinedText(
                        findViewById<OutlinedTextField>(R.id.constructionCompletedDateBSET).text(),
                        findViewById<OutlinedTextField>(R.id.constructionCompletedDateADET).text()
                    )
                )
        else
            view.findViewById<KeyValueHorizontalCustomTextView>(R.id.contructionCompletedDateTV).visibility =
                View.GONE

        // The dialog is created first so the button listeners below can capture it and dismiss it.
        val alertDialog = showAlertDialog(activity, view)
        // In edit mode the submit button reads as an update, but it still calls the same
        // registerHouse.
        if (houseDetail != null) {
            view.findViewById<AppCompatButton>(R.id.submitBtn)
                .setText(resources.getString(R.string.update_button_text))
        }

        view.findViewById<AppCompatButton>(R.id.submitBtn)
            .setOnClickListener {
                alertDialog.dismiss()
                registerHouse()
            }
        view.findViewById<AppCompatButton>(R.id.cancelBtn)
            .setOnClickListener {
                alertDialog.dismiss()
            }

    }

    /**
     * Reads every field at submit time into one JSONObject and sends it with the image file as a
     * multipart request. Spinner values are sent as resource ids rather than display text.
     */
    private fun registerHouse() {
        val dataParam = JSONObject()

        // Sent as the string "true", unlike the checkbox flags below, which go in as JSON
        // booleans.
        dataParam.put("from_nagarik_app", "true")
        // Fall back to the edited house's land when no land detail was passed in
        dataParam.put(
            "land_id",
            if (landDetail?.id != null) landDetail?.id else houseDetail?.landId
        )
        // The tax payer id or code comes from getTaxPayerIdorCode for the current activity.
        dataParam.put(
            "tax_payer",
            getTaxPayerIdorCode(activity)
        )
        // org.json removes a key when put with null, so a new registration sends no "id" at all.
        // The same applies to "land_id" when neither land nor house detail is set.
        dataParam.put("id", houseDetail?.id)
        dataParam.put(
            "house_no",
            findViewById<OutlinedTextField>(R.id.houseNoET).text()
        )
        // getidFromSthaniyaResource turns the selected spinner item back into its resource id.
        dataParam.put(
            "uses_type_id",
            findViewById<OutlinedSpinner>(R.id.usesTypeSpinner).getidFromSthaniyaResource()
        )
        dataParam.put(
            "house_type_id",
            findViewById<OutlinedSpinner>(R.id.houseTypeSpinner).getidFromSthaniyaResource()
        )
        dataParam.put(
            "metric_house_no",
            findViewById<OutlinedTextField>(R.id.metricHouseNoET).text()
        )
        // Ward text is parsed to an integer: "12" gives 12, while empty or non-numeric text gives
        // null, which drops "ward_no" from the JSON.
        dataParam.put(
            "ward_no",
            findViewById<OutlinedTextField>(R.id.wardNoET).text().toIntOrNull()
        )
        dataParam.put(
            "gis_bin",
            findViewById<OutlinedTextField>(R.id.gisBinET).text()
        )
        dataParam.put(
            "construction_type_id",
            findViewById<OutlinedSpinner>(R.id.houseConstructionTypeSpinner).getidFromSthaniyaResource()
        )
        dataParam.put(
            "construction_date_bs",
            findViewById<OutlinedTextField>(R.id.constructionDateBSET).text()
        )
        dataParam.put(
            "construction_date_ad",
            findViewById<OutlinedTextField>(R.id.constructionDateADET).text()
        )
        dataParam.put(
            "acquisition_date_bs",
            findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).text()
        )
        dataParam.put(
            "acquisition_date_ad",
            findViewById<OutlinedTextField>(R.id.acquisitionDateADET).text()
        )
        // Both checkbox states are always sent; the matching date pairs are added below only when
        // checked.
        dataParam.put(
            "has_building_permit",
            findViewById<AppCompatCheckBox>(R.id.hasBuildingPermitCB).isChecked
        )
        dataParam.put(
            "has_construction_complete_certificate",
            findViewById<AppCompatCheckBox>(R.id.hasConstructionCompleteCertificateCB).isChecked
        )
        // Permit dates are included only while the permit checkbox is checked, so values typed
        // before unchecking it are not sent.
        if (findViewById<AppCompatCheckBox>(R.id.hasBuildingPermitCB).isChecked) {
            dataParam.put(
                "building_permit_registered_date_bs",
                findViewById<OutlinedTextField>(R.id.buildingPermitRegisteredDateBSET).text()
            )
            dataParam.put(
                "building_permit_registered_date_ad",
                findViewById<OutlinedTextField>(R.id.buildingPermitRegisteredDateADET).text()
            )
        }

        // Completion dates follow the same rule with the construction-complete checkbox.
        if (findViewById<AppCompatCheckBox>(R.id.hasConstructionCompleteCertificateCB).isChecked) {
            dataParam.put(
                "construction_completed_date_bs",
                findViewById<OutlinedTextField>(R.id.constructionCompletedDateBSET).text()
            )
            dataParam.put(
                "construction_completed_date_ad",
                findViewById<OutlinedTextField>(R.id.constructionCompletedDateADET).text()
            )
        }
        // The image goes under the "file" key; when no image was picked, the map holds null for
        // it.
        val fileMap = HashMap<String, Any?>()
        fileMap["file"] = houseImageFile

        // The URL's {sthaniyaId} placeholder is filled by addSthaniyaId. The JSON is passed as a
        // one-element array, and the outcome is reported to onRegistrationSuccess's listener.
        MultipartEntityRequest(
            activity,
            addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/house?sthaniya_id={sthaniyaId}",
                activity),
            arrayOf(dataParam), fileMap, onRegistrationSuccess()
        )
    }

    /**
     * Failure and the no-argument success defer to the interface's default handling. A JSON
     * success response shows a toast and finishes with RESULT_OK for the activity that launched
     * this one.
     */
    private fun onRegistrationSuccess(): MultipartSuccessListener {
        return object :
            MultipartSuccessListener {
            override fun onMultipartSuccessFetchFailure(error: HttpResponse) {
                super.onMultipartSuccessFetchFailure(error)
            }

            override fun onMultipartSuccessFetchSuccess() {
                super.onMultipartSuccessFetchSuccess()
            }

            override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
                showSuccessToast(activity, "Registration Successfull")
                setResultOkAndFinish(activity)
            }
        }
    }
}
