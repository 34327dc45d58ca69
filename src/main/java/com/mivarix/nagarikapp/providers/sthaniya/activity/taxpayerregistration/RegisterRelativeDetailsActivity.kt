/*
 * Collects a relative's names in English and Nepali, birth dates, gender, relation, contact
 * details, permanent and temporary addresses and an optional photo, and submits them for the
 * current tax payer as a multipart request. onCreate sets up validation, starts the fetches for
 * relation types, genders and districts, and loads a "relative_detail" JSON extra into
 * relativeDetail when one is present, which puts the screen into edit mode. Fetched data comes
 * back through the SthaniyaResourceFetchListener callbacks, which fill the spinners and, in edit
 * mode, preselect the stored values. Choosing a district fetches its municipalities, tagged with
 * an address-type string so the callback knows which spinner to fill. Submitting validates the
 * form, shows a confirmation dialog, and only after confirmation builds the JSON and the request;
 * on success the activity finishes with RESULT_OK.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView

import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.util.getSthaniyaBSDateStyle
import com.mivarix.nagarikapp.providers.sthaniya.util.getidFromSthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.util.setSthaniyaBSDateStyle
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.BitmapProcessing
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkAndSetResource
import com.mivarix.nagarikapp.utility.checkIfImage
import com.mivarix.nagarikapp.utility.getTaxPayerIdorCode
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setDataFormateOnField
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener

import kotlinx.android.synthetic.main.activity_register_relative_detail.*
import kotlinx.android.synthetic.main.dialog_relative_registration_confirmation.view.*

import org.json.JSONObject

import java.io.File

class RegisterRelativeDetailsActivity : ParentAbstractActivity(), SthaniyaResourceFetchListener {
    /**
     * The same code launches the image chooser and picks out its result in onActivityResult, so
     * both places must keep using this constant.
     */
    private val IMAGE_REQUEST_CODE: Int = 119

    lateinit var imageUtil: UploadImageUtil
    private lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService
    /**
     * Passed once to setDataFormateOnField for the two date fields and not changed anywhere in
     * this class.
     */
    var previousLength: Int = 0

    lateinit var sthaniyaDistrictBeans: List<SthaniyaResource.SthaniyaResourceBean>
    private lateinit var sthaniyaPAMunicipalities: List<SthaniyaResource.SthaniyaResourceBean>
    private lateinit var sthaniyaTAMunicipalities: List<SthaniyaResource.SthaniyaResourceBean>

    /**
     * Non-null only when the launching intent carried a "relative_detail" extra; every edit-mode
     * branch (preselection, disabling permanent address spinners, the update button text, the sent
     * id) keys off this.
     */
    private var relativeDetail: RelativeRequests.RelativeDetail? = null
    private var perCIMSMunicipality: CIMSMunicipality? = null
    private var imageUri: Uri? = null
    var userImageBitmap: Bitmap?=null
    /**
     * Set together with userImageBitmap from the decoded image map; it becomes the "file"
     * multipart part, and it stays null if no image was picked.
     */
    var userImageFile: File? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_relative_detail)
        populateToolbar(activity, toolbar, resources.getString(R.string.register_relative_detail))

        // Wraps the parent layout; submitBtn only opens the confirmation dialog when this
        // validation passes.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(parentLL)

        imageUtil = UploadImageUtil(activity)

        // Gives the lateinit lists empty values so that a read before the matching fetch returns
        // sees an empty list instead of throwing on an uninitialized property.
        initializeLists()
        // Creates the resource service that the district listeners set up next rely on, so this
        // must stay before setListenersOnDistricts.
        getSthaniyaResources()
        setListenersOnDistricts()
        // The fetch callbacks read relativeDetail to preselect values; they can only do so once
        // this has set it.
        checkForEdit()
        setLabels()

        submitBtn.setOnClickListener {
            if (clearSubmitValidation.validate()) {
                showConfirmationDialog()
            }
        }

        setDataFormateOnField(arrayOf(dobBSET, dobADET), previousLength)

        selectImageTV.setOnClickListener {
            imageUtil.imageChooser(IMAGE_REQUEST_CODE)
        }
        userIV.setOnClickListener {
            imageUtil.imageChooser(IMAGE_REQUEST_CODE)
        }
    }

    /**
     * Starts the three fetches whose results arrive in onRelationTypeFetched, onGenderFetch and
     * onDistrictFetchSuccess.
     */
    private fun getSthaniyaResources() {
        sthaniyaRegistrationResourceService = SthaniyaRegistrationResourceService(this, activity)
        sthaniyaRegistrationResourceService.getRelationTypes()
        sthaniyaRegistrationResourceService.fetchGenders()
        sthaniyaRegistrationResourceService.getSthaniyaAllDistricts()
    }

    private fun initializeLists() {
        sthaniyaDistrictBeans = ArrayList()
        sthaniyaPAMunicipalities = ArrayList()
        sthaniyaTAMunicipalities = ArrayList()
    }

    /**
     * Both name groups reuse the same field ids, so each lookup is scoped to its group layout;
     * only the Nepali group's labels are replaced here.
     */
    private fun setLabels() {
        nameNepLL.findViewById<OutlinedTextField>(R.id.firstNameET).setFloatingLabelText(resources.getString(R.string.first_name_np))
        nameNepLL.findViewById<OutlinedTextField>(R.id.middleNameET).setFloatingLabelText(resources.getString(R.string.middle_name_np))
        nameNepLL.findViewById<OutlinedTextField>(R.id.lastNameET).setFloatingLabelText(resources.getString(R.string.last_name_np))
    }

    override fun onRelationTypeFetched(item: SthaniyaResource) {
        relationSpinner.setAdapter(activity, item.sthaniyaResourceBeans)
        // When not editing, the string template turns the null relationId into the text "null",
        // and that is what checkAndSetResource receives.
        checkAndSetResource(relationSpinner, item, "${relativeDetail?.relationId}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && !activity.isFinishing) {
            // A result without a URI is the camera's, whose photo is in imageUtil.imageUri.
            imageUri = data?.data ?: imageUtil.imageUri
            imageUri?.also {
                if (checkIfImage(activity, it)) {
                    // The decoder returns a map from file to bitmap; the loop keeps the last
                    // entry, so with a single entry the file and its bitmap end up paired in the
                    // two fields.
                    BitmapProcessing.decodeSampledBitmapFromResourceHashMap(activity, it)?.let { map ->
                        map.forEach { (file, bitmap) ->
                            userImageBitmap = bitmap
                            userImageFile = file
                        }
                        imageUtil.checkSizeAndSetImage(userIV, userImageBitmap!!)
                    }
                }
            }

        }
    }

    /**
     * Fills the text fields from the JSON extra; spinner values are not set here but later, in the
     * fetch callbacks, once their lists exist.
     */
    private fun checkForEdit() {
        if (intent.getStringExtra("relative_detail") != null) {
            relativeDetail = Gson().fromJson(
                intent.getStringExtra("relative_detail"),
                RelativeRequests.RelativeDetail::class.java
            )
            nameEngLL.findViewById<OutlinedTextField>(R.id.firstNameET).setText(relativeDetail?.firstNameEn)
            nameEngLL.findViewById<OutlinedTextField>(R.id.middleNameET).setText(relativeDetail?.middleNameEn)
            nameEngLL.findViewById<OutlinedTextField>(R.id.lastNameET).setText(relativeDetail?.lastNameEn)

            nameNepLL.findViewById<OutlinedTextField>(R.id.firstNameET).setText(relativeDetail?.firstNameNp)
            nameNepLL.findViewById<OutlinedTextField>(R.id.middleNameET).setText(relativeDetail?.middleNameNp)
            nameNepLL.findViewById<OutlinedTextField>(R.id.lastNameET).setText(relativeDetail?.lastNameNp)

            // The BS date is converted for display with getSthaniyaBSDateStyle, and
            // registerRelativeDetails converts it back with setSthaniyaBSDateStyle; the AD date is
            // shown and sent unchanged.
            dobBSET.setText(getSthaniyaBSDateStyle(relativeDetail?.dobBs))
            dobADET.setText(relativeDetail?.dobAd)
            emailET.setText(relativeDetail?.email)

            paWardNoET.setText(relativeDetail?.newPermanentWardNo)
            paStreetNameEngET.setText(relativeDetail?.permanentToleName)

            taWardNoET.setText(relativeDetail?.tempWardNo)
            taStreetNameEngET.setText(relativeDetail?.tempToleName)
        }
    }

    /**
     * Each district spinner fetches the municipalities of its selected district, passing an
     * address-type string that onMunicipalityByDistrictIdFetchSuccess later matches to choose
     * which municipality spinner to fill.
     */
    private fun setListenersOnDistricts() {
        paDistrictSpinner.spinner().onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only a selection that passes validate is cast to a bean, and its id is used for
                // the fetch.
                if (this@RegisterRelativeDetailsActivity.paDistrictSpinner.validate()) {
                    sthaniyaRegistrationResourceService.getSthaniyaMunipality(
                        (this@RegisterRelativeDetailsActivity.paDistrictSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!,
                        resources.getString(R.string.permanent_address)
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        taDistrictSpinner.spinner().onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (this@RegisterRelativeDetailsActivity.taDistrictSpinner.validate()) {
                    sthaniyaRegistrationResourceService.getSthaniyaMunipality(
                        (this@RegisterRelativeDetailsActivity.taDistrictSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!,
                        resources.getString(R.string.current_address)
                    )
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The address type is compared with the same two resource strings the district listeners send;
     * any other value fills neither spinner.
     */
    override fun onMunicipalityByDistrictIdFetchSuccess(detail: SthaniyaResource, addressType: String?) {
        if (addressType == resources.getString(R.string.permanent_address)) {
            sthaniyaPAMunicipalities = detail.sthaniyaResourceBeans!!
            paMunicipalitySpinner.setAdapter(activity, sthaniyaPAMunicipalities.toList())
            checkAndSetPaMunicipality()
        } else if (addressType == resources.getString(R.string.current_address)) {
            sthaniyaTAMunicipalities = detail.sthaniyaResourceBeans!!
            taMunicipalitySpinner.setAdapter(activity, sthaniyaTAMunicipalities.toList())
            checkAndSetTaMunicipality()
        }
    }

    /**
     * In edit mode, selects the stored temporary municipality; singleOrNull makes no selection
     * when there is no match or more than one.
     */
    private fun checkAndSetTaMunicipality() {
        if (!sthaniyaTAMunicipalities.isNullOrEmpty() && relativeDetail != null) {
            val newTempVdcMunId = relativeDetail?.newTempVdcMunId
            val bean =
                sthaniyaTAMunicipalities.singleOrNull { newTempVdcMunId != null && it.id!! == newTempVdcMunId }
            if (bean != null) {
                // The list index is shifted by one to get the spinner position, e.g. a bean at
                // index 2 selects position 3.
                taMunicipalitySpinner.spinner().setSelection(sthaniyaTAMunicipalities.indexOf(bean) + 1)
            }
        }
    }

    /**
     * Unlike the temporary case, single requires exactly one bean to match the stored permanent
     * municipality id; the same index-plus-one mapping gives the position.
     */
    private fun checkAndSetPaMunicipality() {
        if (!sthaniyaPAMunicipalities.isNullOrEmpty() && relativeDetail != null) {
            val newPermanentVdcMunId = relativeDetail?.newPermanentVdcMunId
            val bean =
                sthaniyaPAMunicipalities.single { newPermanentVdcMunId != null && it.id!! == newPermanentVdcMunId }
            paMunicipalitySpinner.spinner().setSelection(sthaniyaPAMunicipalities.indexOf(bean) + 1)
            // In edit mode the permanent municipality is locked after preselection, while the
            // temporary one stays editable.
            paMunicipalitySpinner.spinner().isEnabled = false
        }
    }

    override fun onGenderFetch(item: SthaniyaResource) {
        genderSpinner.setAdapter(activity, item.sthaniyaResourceBeans)

        checkAndSetResource(genderSpinner, item, "${relativeDetail?.gender}")
    }

    /**
     * Both district spinners share one list, so one index-plus-one mapping serves both when
     * preselecting.
     */
    override fun onDistrictFetchSuccess(detail: SthaniyaResource) {
        sthaniyaDistrictBeans = detail.sthaniyaResourceBeans!!.toList()

        paDistrictSpinner.setAdapter(activity, sthaniyaDistrictBeans)
        taDistrictSpinner.setAdapter(activity, sthaniyaDistrictBeans)

        checkAndSetPermanentAddressValues()
    }

    /**
     * In edit mode, selects both stored districts; each single call requires exactly one matching
     * bean. Changing the selection lets the district listeners fetch the municipalities, whose
     * callbacks then preselect them.
     */
    private fun checkAndSetPermanentAddressValues() {
        if (!sthaniyaDistrictBeans.isNullOrEmpty() && relativeDetail != null) {
            val newPermanentDistrictId = relativeDetail?.newPermanentDistrictId
            val bean = sthaniyaDistrictBeans.single { newPermanentDistrictId != null && it.id!! == newPermanentDistrictId }
            paDistrictSpinner.spinner().setSelection(sthaniyaDistrictBeans.indexOf(bean) + 1, false)
            // Only the permanent district is locked; the temporary district remains changeable.
            paDistrictSpinner.spinner().isEnabled = false

            val newTempDistrictId = relativeDetail?.newTempDistrictId
            val bean1 = sthaniyaDistrictBeans.single { newTempDistrictId != null && it.id!! == newTempDistrictId }
            taDistrictSpinner.spinner().setSelection(sthaniyaDistrictBeans.indexOf(bean1) + 1, false)
        }
    }

    /**
     * Shows a read-only summary of the form; nothing is sent until its submit button is tapped.
     */
    private fun showConfirmationDialog() {
        val dialogView =
            LayoutInflater.from(activity).inflate(R.layout.dialog_relative_registration_confirmation, null, false)

        dialogView.userIV.setImageBitmap(userImageBitmap)
        // The middle name and its space are added only when it is non-empty, e.g. "Ram", "",
        // "Shah" gives "Ram Shah", while "Ram", "K", "Shah" gives "Ram K Shah".
        val fullNameEng =
            nameEngLL.findViewById<OutlinedTextField>(R.id.firstNameET).text()
                .plus(if (nameEngLL.findViewById<OutlinedTextField>(R.id.middleNameET).text().isEmpty()) "" else " ${nameEngLL.findViewById<OutlinedTextField>(R.id.middleNameET).text()}")
                .plus(" ${nameEngLL.findViewById<OutlinedTextField>(R.id.lastNameET).text()}")
        val fullNameNep =
            nameNepLL.findViewById<OutlinedTextField>(R.id.firstNameET).text()
                .plus(if (nameNepLL.findViewById<OutlinedTextField>(R.id.middleNameET).text().isEmpty()) "" else " ${nameNepLL.findViewById<OutlinedTextField>(R.id.middleNameET).text()}")
                .plus(" ${nameNepLL.findViewById<OutlinedTextField>(R.id.lastNameET).text()}")
        // The name in the app's language comes first, with the other language's name in brackets
        // on the next line.
        if (isLanguageEnglish(activity)) {
            dialogView.fullNameTV.text = "$fullNameEng\n($fullNameNep)"
        } else {
            dialogView.fullNameTV.text = "$fullNameNep\n($fullNameEng)"
        }
        dialogView.dobTV.text = dobBSET.text()
        dialogView.genderTV.text = genderSpinner.selectedItemString()
        dialogView.relationTV.text = relationSpinner.selectedItemString()
        dialogView.mobileNumberTV.text = mobileNumberET.text()
        dialogView.emailTV.text = emailET.text()

        dialogView.perDistrictTV.text = paDistrictSpinner.selectedItemString()
        dialogView.perMunTV.text = paMunicipalitySpinner.selectedItemString()
        dialogView.perWardNoTV.text = paWardNoET.text()
        dialogView.perStreetNameTV.text = paStreetNameEngET.text()

        dialogView.temDistrictTV.text = taDistrictSpinner.selectedItemString()
        dialogView.temMunTV.text = taMunicipalitySpinner.selectedItemString()
        dialogView.temWardNoTV.text = taWardNoET.text()
        dialogView.temStreetNameTV.text = taStreetNameEngET.text()



        val alertDialog = showAlertDialog(activity, dialogView)
        // In edit mode the same dialog submits an update, so only the button label changes.
        if (relativeDetail != null) {
            dialogView.submitBtn.text = resources.getString(R.string.update_button_text)
        }
        dialogView.submitBtn.setOnClickListener {
            // The dialog is dismissed first, and then the request is built.
            alertDialog.dismiss()
            registerRelativeDetails()
        }

        dialogView.cancelBtn.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * The same request serves both new and edited relatives; the presence of an id is what tells
     * them apart.
     */
    private fun registerRelativeDetails() {
        val json = JSONObject()
        json.put("from_nagarik_app","true")
        // Both tax payer keys get the same value from getTaxPayerIdorCode.
        json.put("tax_payer", getTaxPayerIdorCode(activity))
        json.put("tax_payer_id", getTaxPayerIdorCode(activity))
        // For a new relative relativeDetail?.id is null, and JSONObject.put with a null value
        // leaves no id key in the object.
        json.put("id", relativeDetail?.id)
        json.put("first_name_np", nameNepLL.findViewById<OutlinedTextField>(R.id.firstNameET).text())
        json.put("middle_name_np", nameNepLL.findViewById<OutlinedTextField>(R.id.middleNameET).text())
        json.put("last_name_np", nameNepLL.findViewById<OutlinedTextField>(R.id.lastNameET).text())
        json.put("first_name_en", nameEngLL.findViewById<OutlinedTextField>(R.id.firstNameET).text())
        json.put("middle_name_en", nameEngLL.findViewById<OutlinedTextField>(R.id.middleNameET).text())
        json.put("last_name_en", nameEngLL.findViewById<OutlinedTextField>(R.id.lastNameET).text())
        json.put("gender", genderSpinner.getidFromSthaniyaResource())
        // The mobile sent is the one typed, as the dialog shows it.
        json.put("mobiles", mobileNumberET.text())
        json.put("email", emailET.text())
        json.put("dob_bs", dobBSET.setSthaniyaBSDateStyle())
        json.put("dob_ad", dobADET.text())
        // Each spinner value is sent as the id of its selected bean; the casts rely on validation
        // having passed before the dialog was shown.
        json.put("relation_id", (relationSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id)
        json.put(
            "new_permanent_district_id",
            (paDistrictSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id
        )
        json.put(
            "new_permanent_vdc_mun_id",
            (paMunicipalitySpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id
        )
        json.put("new_permanent_ward_no", paWardNoET.text())
        json.put("permanent_tole_name", paStreetNameEngET.text())
        json.put("new_temp_district_id", (taDistrictSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id)
        json.put("new_temp_vdc_mun_id", (taMunicipalitySpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id)
        json.put("temp_ward_no", taWardNoET.text())
        json.put("temp_tole_name", taStreetNameEngET.text())

        val multipartParams = HashMap<String, File?>()
        // Without a picked image this part is null.
        multipartParams["file"] = userImageFile



        // The {sthaniyaId} placeholder in the endpoint is filled by addSthaniyaId, and the JSON
        // goes in a single-element array together with the file part.
        MultipartEntityRequest(
            activity,
            addSthaniyaId(
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/relative?sthaniya_id={sthaniyaId}",
                activity
            ),
            arrayOf(json), multipartParams,
            onRegistrationSuccess()
        )
    }

    /**
     * On success a toast is shown and the activity finishes with RESULT_OK, so the caller knows
     * the relative was saved.
     */
    private fun onRegistrationSuccess(): MultipartSuccessListener {
        return object : MultipartSuccessListener {
            override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
                showSuccessToast(activity,"Registration Successfull")
                setResultOkAndFinish(activity)
            }
        }
    }
}
