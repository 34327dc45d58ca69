/*
 * Collects and submits an individual taxpayer registration, either new or an edit of an existing
 * request. In a new registration, the citizenship detail fetched at start fills and locks the
 * personal, document and permanent-address fields. In an edit, the request passed as JSON in the
 * intent fills them instead. District, occupation, religion and gender lists arrive through
 * listener callbacks in any order, so the check-and-set helpers are called from both sides and act
 * only once both their list and their source are present. Submitting validates the form and photo,
 * shows a confirmation dialog, and only on confirming posts the form as JSON plus a photo file in
 * one multipart request.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.model.UserDocument
import com.mivarix.nagarikapp.nepalidatepicker.getEnglishDate
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.util.getSthaniyaBSDateStyle
import com.mivarix.nagarikapp.providers.sthaniya.util.getidFromSthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.apptext.GET_IMAGE
import com.mivarix.nagarikapp.resource.customview.CircleImageView
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.BitmapProcessing
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkAndSetResource
import com.mivarix.nagarikapp.utility.checkIfImage
import com.mivarix.nagarikapp.utility.createErrorMessageNoNotify
import com.mivarix.nagarikapp.utility.getEngNum
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.getSthaniayDistrictIdFromCIMSDistrictId
import com.mivarix.nagarikapp.utility.getSthaniayGenderIdFromCIMSGender
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.showNetworkImage
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.ProfileFetchService
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener
import com.mivarix.nagarikapp.webservices.interfaces.ProfileFetchListener

import kotlinx.android.synthetic.main.activity_register_tax_payer.*
import kotlinx.android.synthetic.main.dialog_tax_payer_individual_info_confirmation.view.*

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

import org.json.JSONObject

// name fields inside the included English and Nepali name layouts
private val View.firstNameET: OutlinedTextField get() = findViewById(R.id.firstNameET)
/**
 * Each getter searches within its receiver view, so the same id reaches different fields under
 * nameEngLL and under nameNepLL.
 */
private val View.middleNameET: OutlinedTextField get() = findViewById(R.id.middleNameET)
private val View.lastNameET: OutlinedTextField get() = findViewById(R.id.lastNameET)

/**
 * activity for registering new sthaniya individual
 */
class RegisterTaxPayerIndividualActivity : ParentAbstractActivity(), CitizenshipFetchListener,
    SthaniyaResourceFetchListener,
    ProfileFetchListener {
    // Initialized only for a new registration. disableFields reaches it only through a non-null
    // citizenshipDetail, which only this service's fetch callback sets, so an edit never touches
    // it while uninitialized.
    private lateinit var citizenshipService: CitizenshipService
    // Set by onCitizenshipDetailFetchSuccess and stays null in an edit. The helpers below test it
    // to choose the citizenship branch over the edit branch.
    var citizenshipDetail: CitizenshipDetail? = null
    // Photo for userIV. It is set from a picked image or read back from the view by isImageSet. It
    // is shown in the confirmation dialog and, for a new registration with no picked file, written
    // to a file for upload.
    var userImageBitmap: Bitmap? = null
    private lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService
    // Start as empty lists from initializeLists and are replaced by the fetched lists. A bean at
    // list index i sits at spinner position i + 1.
    lateinit var sthaniyaDistrictBeans: List<SthaniyaResource.SthaniyaResourceBean>
    lateinit var sthaniyaGenderBeans: List<SthaniyaResource.SthaniyaResourceBean>
    // Municipalities of the chosen permanent and temporary districts, replaced on each fetch so
    // lookups match the spinner's current adapter.
    private lateinit var sthaniyaPAMunicipalities: List<SthaniyaResource.SthaniyaResourceBean>
    private lateinit var sthaniyaTAMunicipalities: List<SthaniyaResource.SthaniyaResourceBean>
    lateinit var imageUtil: UploadImageUtil
    // Last URI returned by the image chooser, or the camera's URI when the result carries no data.
    private var imageUri: Uri? = null
    // Passed to imageChooser and matched again in onActivityResult to recognise the image result.
    private val IMAGE_REQUEST_CODE = 119
    // File from the last picked image. It takes precedence over userImageBitmap when the request
    // is sent.
    var userImageFile: File? = null
    // Set by onCIMSMinicpalityFetch. Its English name is used to find the permanent municipality
    // in a new registration.
    private var perCIMSMunicipality: CIMSMunicipality? = null
    // Set to true when the intent carries a request to edit.
    private var isForEdit = false
    // Non-null only in an edit. Its ids preselect spinners, it switches the confirmation button to
    // the update label, and it lets the request keep its photo when no new one is picked.
    private var individualTaxPayerIndividualRegistrationDto: TaxPayerIndividualRegistrationRequest.IndividualRegistrationDto? = null
    // Set from the profile image URL or from a fetched user document URL.
    var documentUrl: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_tax_payer)
        populateToolbar(
            activity, findViewById(R.id.toolbar),
            this.getString(R.string.personal_detail_register)
        )
        // The validator built over parentLL is the one the submit button runs before the dialog
        // opens.
        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(parentLL))
        // Decides between edit and new registration before any resource list is fetched.
        checkForEdit()
        sthaniyaRegistrationResourceService = SthaniyaRegistrationResourceService(this, activity)
        imageUtil = UploadImageUtil(activity)
        // Empty lists let the check-and-set helpers test isNotEmpty before any fetch has answered,
        // instead of failing on an uninitialized lateinit property.
        initializeLists()
        getSthaniyaResources()
        // Selecting a district in either address spinner then fetches that district's
        // municipalities.
        setListenersOnDistricts()
        // A profile photo, when present, is loaded into userIV, where isImageSet later reads it.
        ProfileFetchService(this, activity, null).fetchProfile()
        setLabels()
        submitBtn.setOnClickListener {
            // `and` does not short-circuit, so the image check runs and shows its error label even
            // when the form validation fails.
            if (getClearSubmitValidation().validate() and isImageSet()) {
                showConfirmationDialog()
            }
        }
        selectImageTV.setOnClickListener {
            imageUtil.imageChooser(IMAGE_REQUEST_CODE)
        }
        userIV.setOnClickListener {
            imageUtil.imageChooser(IMAGE_REQUEST_CODE)
        }
    }

    // Results come back through the SthaniyaResourceFetchListener callbacks below, in whatever
    // order they arrive.
    private fun getSthaniyaResources() {

        sthaniyaRegistrationResourceService.getSthaniyaAllDistricts()
        sthaniyaRegistrationResourceService.getSthaniyaOccupations()
        sthaniyaRegistrationResourceService.getSthaniyaReligions()
        sthaniyaRegistrationResourceService.fetchGenders()
    }

    private fun initializeLists() {
        sthaniyaDistrictBeans = mutableListOf()
        sthaniyaPAMunicipalities = mutableListOf()
        sthaniyaTAMunicipalities = mutableListOf()
        sthaniyaGenderBeans = mutableListOf()
    }

    private fun checkForEdit() {
        // An edit is signalled by a JSON-encoded IndividualRegistrationDto under the
        // "intentString" extra. Without it the screen starts a new registration.
        if (intent.getStringExtra("intentString") != null) {
            isForEdit = true
            individualTaxPayerIndividualRegistrationDto = Gson().fromJson<TaxPayerIndividualRegistrationRequest.IndividualRegistrationDto>(
                intent.getStringExtra("intentString"),
                TaxPayerIndividualRegistrationRequest.IndividualRegistrationDto::class.java
            )
            nameEngLL.firstNameET.setText(
                individualTaxPayerIndividualRegistrationDto?.firstNameEn
            )
            nameEngLL.middleNameET.setText(individualTaxPayerIndividualRegistrationDto?.middleNameEn)
            nameEngLL.lastNameET.setText(individualTaxPayerIndividualRegistrationDto?.lastNameEn)
            nameNepLL.firstNameET.setText(individualTaxPayerIndividualRegistrationDto?.firstNameNp)
            nameNepLL.middleNameET.setText(individualTaxPayerIndividualRegistrationDto?.middleNameNp)
            nameNepLL.lastNameET.setText(individualTaxPayerIndividualRegistrationDto?.lastNameNp)
            // BS dates pass through getSthaniyaBSDateStyle before display, while AD dates are
            // shown as stored.
            dobBSET.setText(getSthaniyaBSDateStyle(individualTaxPayerIndividualRegistrationDto?.dobBs))
            dobADET.setText(individualTaxPayerIndividualRegistrationDto?.dobAd)
            emailET.setText(individualTaxPayerIndividualRegistrationDto?.email)
            documentNumberET.setText(individualTaxPayerIndividualRegistrationDto?.citizenshipNumber)
            issuedDateBSET.setText(
                getSthaniyaBSDateStyle(
                    individualTaxPayerIndividualRegistrationDto?.citizenshipIssuedDateBs
                )
            )
            issuedDateADET.setText(individualTaxPayerIndividualRegistrationDto?.citizenshipIssuedDateAd)
            paWardNoET.setText(individualTaxPayerIndividualRegistrationDto?.newPermanentWardNo)
            paStreetNameEngET.setText(individualTaxPayerIndividualRegistrationDto?.permanentStreetName)
            taWardNoET.setText(individualTaxPayerIndividualRegistrationDto?.newTempWardNo)
            taStreetNameEngET.setText(individualTaxPayerIndividualRegistrationDto?.tempStreetName)
            // Shows the request's stored photo. isImageSet accepts filePath as the image when no
            // bitmap can be read.
            showNetworkImage(activity, individualTaxPayerIndividualRegistrationDto?.filePath, userIV)
            // Locks the identity fields. The street field is locked only when it already holds
            // text.
            disableFields()
        } else {
            // The citizenship record arrives in onCitizenshipDetailFetchSuccess.
            citizenshipService = CitizenshipService(this,activity,null)
            citizenshipService.getCtznshipDetails(true)
        }
    }

     private fun isImageSet() : Boolean {
        var isSet = true
        try {
            // The cast fails when the view holds no BitmapDrawable, such as while the request's
            // photo is still loading. The exception is swallowed, and userImageBitmap keeps
            // whatever it held before, possibly a bitmap from an earlier pick.
            userImageBitmap = ((userIV.drawable) as BitmapDrawable).bitmap
        }catch (e:Exception){
            e.printStackTrace()
        }
        // A null bitmap counts as "no image", unless the edited request has its photo, which it
        // keeps when no other is picked. The error label is shown here but never hidden again in
        // this method.
        if(userImageBitmap==null && individualTaxPayerIndividualRegistrationDto?.filePath == null){
            isSet = false
            errorMsgSelectImageTV.visibility = View.VISIBLE
        }
        return isSet
    }

    override fun onOccupationFetch(detail: SthaniyaResource) {
        // The adapter is set first so checkAndSetResource has items to select from. In a new
        // registration the id is null, and its toString() gives the text "null".
        occupationSpinner.setAdapter(activity, detail.sthaniyaResourceBeans)
        // An edited request's own occupation, gender and religion are selected by their ids.
        occupationSpinner.checkAndSetResource(detail, individualTaxPayerIndividualRegistrationDto?.occupationId.toString())
    }


    private fun checkAndSetGender() {
        // Gender is set only once both the gender list and the citizenship detail are present.
        // Either may arrive first, so both callbacks call this.
        if (sthaniyaGenderBeans.isNotEmpty() && citizenshipDetail != null) {
            // genderEng is mapped to a sthaniya id string and compared with each bean's id as
            // text. single throws unless exactly one bean matches.
            val bean =
                sthaniyaGenderBeans.single { it.id!!.toString() == citizenshipDetail!!.genderEng.getSthaniayGenderIdFromCIMSGender() }
            // The position is the list index plus one, so a bean at index 0 is selected at
            // position 1. Passing false selects without animation, and the spinner is then locked.
            genderSpinner.spinner().setSelection(sthaniyaGenderBeans.indexOf(bean) + 1, false)
            genderSpinner.spinner().isEnabled = false
        }
    }

    override fun onReligionFetch(detail: SthaniyaResource) {
        religionSpinner.setAdapter(activity, detail.sthaniyaResourceBeans)
        religionSpinner.checkAndSetResource(detail, individualTaxPayerIndividualRegistrationDto?.religionId.toString())
    }

    override fun onDistrictFetchSuccess(detail: SthaniyaResource) {
        // toList copies the fetched beans. The same list backs all three district spinners and the
        // index lookups below.
        sthaniyaDistrictBeans = detail.sthaniyaResourceBeans!!.toList()
        documentIssuedPlaceSpinner.setAdapter(activity, sthaniyaDistrictBeans)
        paDistrictSpinner.setAdapter(activity, sthaniyaDistrictBeans)
        taDistrictSpinner.setAdapter(activity, sthaniyaDistrictBeans)
        // Both helpers need this list plus either the citizenship detail or the edit request.
        // Calling them here covers the case where the list arrives last.
        setDefaultDistrictInDocument()
        checkAndSetPermanentAddressValues()
    }

    // Each listener asks for municipalities only when its spinner's validate passes. It tags the
    // request with the permanent- or current-address string so the result reaches the right
    // spinner. Selections made by setSelection in the helpers also fire these listeners.
    private fun setListenersOnDistricts() {
        paDistrictSpinner.spinner()
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, view: View,
                position: Int, id: Long
            ) {
                if (paDistrictSpinner.validate())
                    sthaniyaRegistrationResourceService.getSthaniyaMunipality(
                        (paDistrictSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!,
                        resources.getString(R.string.permanent_address)
                    )
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        taDistrictSpinner.spinner()
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, view: View,
                position: Int, id: Long
            ) {
                if (taDistrictSpinner.validate())
                    sthaniyaRegistrationResourceService.getSthaniyaMunipality(
                        (taDistrictSpinner.selectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!,
                        resources.getString(R.string.current_address)
                    )
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    // Routes the result by comparing addressType with the same string resources the district
    // listeners sent. Any other value is ignored.
    override fun onMunicipalityByDistrictIdFetchSuccess(
        detail: SthaniyaResource,
        addressType: String?
    ) {
        if (addressType == resources.getString(R.string.permanent_address)) {
            // Stored so checkAndSetPaMunicipality can find a bean and its position in this exact
            // list.
            sthaniyaPAMunicipalities = detail.sthaniyaResourceBeans!!
            paMunicipalitySpinner.setAdapter(activity, sthaniyaPAMunicipalities.toList())
            checkAndSetPaMunicipality()

        } else if (addressType == resources.getString(R.string.current_address)) {
            sthaniyaTAMunicipalities = detail.sthaniyaResourceBeans!!
            taMunicipalitySpinner.setAdapter(activity, sthaniyaTAMunicipalities.toList())
            checkAndSetTaMunicipality()
        }
    }

    // The permanent municipality comes from the CIMS municipality name in a new registration, or
    // from newPermanentVdcMunId in an edit. Both branches lock the spinner once a match is
    // selected.
    private fun checkAndSetPaMunicipality() {
        if (sthaniyaPAMunicipalities.isNotEmpty() && perCIMSMunicipality != null) {
            var bean: SthaniyaResource.SthaniyaResourceBean? = null
            // forEach keeps the last bean whose English name equals the trimmed name, ignoring
            // case. For example, "Abc " trims to "Abc" and matches "ABC". With no match, the
            // spinner stays unselected and editable.
            sthaniyaPAMunicipalities.forEach {
                if (it.nameEn!!.equals(perCIMSMunicipality!!.municipalityNameEnglish!!.trim(),true)) {
                    bean = it
                }
            }
            if (bean != null) {
                paMunicipalitySpinner.spinner()
                    .setSelection(sthaniyaPAMunicipalities.indexOf(bean!!) + 1)
                paMunicipalitySpinner.spinner().isEnabled = false
            }
        } else if (sthaniyaPAMunicipalities.isNotEmpty() && individualTaxPayerIndividualRegistrationDto != null) {
            val bean =
                sthaniyaPAMunicipalities.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.newPermanentVdcMunId }
            paMunicipalitySpinner.spinner()
                .setSelection(sthaniyaPAMunicipalities.indexOf(bean) + 1)
            paMunicipalitySpinner.spinner().isEnabled = false
        }
    }

    // Only edits preselect the temporary municipality, and the spinner stays editable.
    // singleOrNull leaves the selection unchanged when no bean has the request's id.
    private fun checkAndSetTaMunicipality() {
        if (sthaniyaTAMunicipalities.isNotEmpty() && individualTaxPayerIndividualRegistrationDto != null) {
            val bean =
                sthaniyaTAMunicipalities.singleOrNull { it.id!! == individualTaxPayerIndividualRegistrationDto!!.newTempVdcMunId }
            if (bean != null) {
                taMunicipalitySpinner.spinner()
                    .setSelection(sthaniyaTAMunicipalities.indexOf(bean) + 1)
            }
        }
    }

    // The Nepali name fields get the Nepali-name strings as their floating labels.
    private fun setLabels() {
        nameNepLL.firstNameET.setFloatingLabelText(resources.getString(R.string.first_name_np))
        nameNepLL.middleNameET.setFloatingLabelText(resources.getString(R.string.middle_name_np))
        nameNepLL.lastNameET.setFloatingLabelText(resources.getString(R.string.last_name_np))
    }

    private fun getUserImage() {
        GsonRequest(
            activity,
            Request.Method.GET,
            GET_IMAGE,
            UserDocument::class.java,
            null,
            null,
            onUserImageFetched(),
            null,
            false,
            createErrorMessageNoNotify(activity)

        )
    }

    // On a response with a document URL, stores it and loads it into userIV. A null document or
    // URL changes nothing.
    private fun onUserImageFetched() =
        Response.Listener<UserDocument> { userDocument ->
            if (userDocument?.documentUrl != null) {
                documentUrl = userDocument.documentUrl
                showNetworkImage(activity, userDocument.documentUrl, userIV)
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The isFinishing check skips decoding when the activity is already closing.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && !activity.isFinishing) {
            // A result with no data is the camera's: its photo is in imageUtil.imageUri, where the
            // camera wrote it.
            imageUri = data?.data ?: imageUtil.imageUri
            // The URI must pass checkIfImage before it is decoded.
            if (imageUri != null && checkIfImage(activity, imageUri!!)) {
                val map = BitmapProcessing.decodeSampledBitmapFromResourceHashMap(
                    activity, imageUri!!
                )
                if (map != null) {
                    // The map pairs a decoded file with its bitmap. If it held several entries,
                    // the last one iterated would be kept.
                    for ((key, value) in map) {
                        userImageBitmap = value
                        userImageFile = key
                    }
                    imageUtil.checkSizeAndSetImage(userIV, userImageBitmap!!)
                }
            }
        }
    }

    // TYPE_NULL gives these fields no editable input type, so the soft keyboard does not open for
    // them, while their text stays visible.
    private fun disableFields() {
        nameEngLL.firstNameET.editText().inputType = InputType.TYPE_NULL
        nameEngLL.middleNameET.editText().inputType = InputType.TYPE_NULL
        nameEngLL.lastNameET.editText().inputType = InputType.TYPE_NULL
        nameNepLL.firstNameET.editText().inputType = InputType.TYPE_NULL
        nameNepLL.middleNameET.editText().inputType = InputType.TYPE_NULL
        nameNepLL.lastNameET.editText().inputType = InputType.TYPE_NULL
        dobBSET.editText().inputType = InputType.TYPE_NULL
        dobADET.editText().inputType = InputType.TYPE_NULL
        documentNumberET.editText().inputType = InputType.TYPE_NULL
        issuedDateBSET.editText().inputType = InputType.TYPE_NULL
        issuedDateADET.editText().inputType = InputType.TYPE_NULL
        // An empty street field stays editable so the user can fill it in.
        if (paStreetNameEngET.text().length > 0) {
            paStreetNameEngET.editText().inputType = InputType.TYPE_NULL
        }
        // The permanent VDC code must parse as an Int, since toInt() throws on non-numeric text.
        // The resulting municipality lookup arrives in onCIMSMinicpalityFetch. An edit has no
        // citizenship detail; its municipality is preselected by id instead.
        citizenshipDetail?.let { citizenshipService.getCIMSMunicipalityDetail(it.permanentVdcCode!!.toInt()) }

    }

    // Fills the form from the citizenship record, then calls each helper whose other input may
    // already have arrived.
    override fun onCitizenshipDetailFetchSuccess(detail: CitizenshipDetail) {
        citizenshipDetail = detail
        nameEngLL.firstNameET.setText(citizenshipDetail!!.firstNameEng)
        nameEngLL.middleNameET.setText(citizenshipDetail!!.middleNameEng)
        nameEngLL.lastNameET.setText(citizenshipDetail!!.lastNameEng)
        nameNepLL.firstNameET.setText(citizenshipDetail!!.firstNameLoc)
        nameNepLL.middleNameET.setText(citizenshipDetail!!.middleNameLoc)
        nameNepLL.lastNameET.setText(citizenshipDetail!!.lastNameLoc)
        dobBSET.setText(citizenshipDetail!!.birthDateNepali)
        // Keeps the part of birthDate before the first space. For example, "2000-01-01 00:00:00"
        // becomes "2000-01-01".
        dobADET.setText(
            citizenshipDetail!!.birthDate!!.split(" ").toTypedArray()[0]
        )
        documentNumberET.setText(citizenshipDetail!!.citizenshipNumber.getEngNum())
        issuedDateBSET.setText(citizenshipDetail!!.ctznIssuedDateNepali)
        // The AD issue date is derived from the BS text set on the line above, so these two lines
        // must stay in this order.
        issuedDateADET.setText(issuedDateBSET.text().getEnglishDate())
        setDefaultDistrictInDocument()
        paStreetNameEngET.setText(citizenshipDetail!!.permanenetToleNepali)
        paWardNoET.setText(citizenshipDetail!!.permanenetWardNo)
        checkAndSetPermanentAddressValues()
        checkAndSetGender()
        // Runs after citizenshipDetail is set, so disableFields also starts the CIMS municipality
        // lookup.
        disableFields()
    }

    // A new registration maps the CIMS permanent district code to a sthaniya id. An edit selects
    // both the permanent and temporary districts by the request's ids, locking only the permanent
    // one. In each branch, single requires exactly one match.
    private fun checkAndSetPermanentAddressValues() {
        if (sthaniyaDistrictBeans.isNotEmpty() && citizenshipDetail != null) {
            val bean =
                sthaniyaDistrictBeans.single { it.id!!.toString() == citizenshipDetail!!.permanentDistrictCode.getSthaniayDistrictIdFromCIMSDistrictId() }
            paDistrictSpinner.spinner().setSelection(sthaniyaDistrictBeans.indexOf(bean) + 1, false)
            paDistrictSpinner.spinner().isEnabled = false
        } else if (sthaniyaDistrictBeans.isNotEmpty() && individualTaxPayerIndividualRegistrationDto != null) {
            val bean =
                sthaniyaDistrictBeans.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.newPermanentDistrictId }
            paDistrictSpinner.spinner().setSelection(sthaniyaDistrictBeans.indexOf(bean) + 1, false)
            paDistrictSpinner.spinner().isEnabled = false
            val bean1 =
                sthaniyaDistrictBeans.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.newTempDistrictId }
            taDistrictSpinner.spinner()
                .setSelection(sthaniyaDistrictBeans.indexOf(bean1) + 1, false)
        }
    }

    // The citizenship issue district comes from the citizenship record or, in an edit, from
    // citizenshipIssuedDistrictId. It is locked in either case.
    private fun setDefaultDistrictInDocument() {
        if (sthaniyaDistrictBeans.isNotEmpty() && citizenshipDetail != null) {
            val sthaniyaResourceBean =
                sthaniyaDistrictBeans.single {
                    it.id!!.toString() == citizenshipDetail!!.ctznIssuedDistrict
                        .toString().getSthaniayDistrictIdFromCIMSDistrictId()
                }
            documentIssuedPlaceSpinner.spinner()
                .setSelection(sthaniyaDistrictBeans.indexOf(sthaniyaResourceBean) + 1)
            documentIssuedPlaceSpinner.spinner().isEnabled = false
        } else if (sthaniyaDistrictBeans.isNotEmpty() && individualTaxPayerIndividualRegistrationDto != null) {
            val sthaniyaResourceBean =
                sthaniyaDistrictBeans.single { it.id == individualTaxPayerIndividualRegistrationDto?.citizenshipIssuedDistrictId }
            documentIssuedPlaceSpinner.spinner()
                .setSelection(sthaniyaDistrictBeans.indexOf(sthaniyaResourceBean) + 1)
            documentIssuedPlaceSpinner.spinner().isEnabled = false
        }
    }

    // Arrives after disableFields requests it. Now that the municipality name is known, the
    // permanent municipality is tried again.
    override fun onCIMSMinicpalityFetch(cimsMunicipality: CIMSMunicipality) {
        perCIMSMunicipality = cimsMunicipality
        checkAndSetPaMunicipality()
    }


    // Fills the gender spinner and preselects an edit's gender by id. It then calls
    // checkAndSetGender in case the citizenship detail came first.
    override fun onGenderFetch(item: SthaniyaResource) {
        sthaniyaGenderBeans = item.sthaniyaResourceBeans!!.toList()
        genderSpinner.setAdapter(activity, sthaniyaGenderBeans)
        genderSpinner.checkAndSetResource(item, individualTaxPayerIndividualRegistrationDto?.genderId.toString())
        checkAndSetGender()
    }

    // Builds a read-only summary from the current form values. Nothing is sent until the dialog's
    // submit button is pressed.
    private fun showConfirmationDialog() {
        val view =
            LayoutInflater.from(activity)
                .inflate(
                    R.layout.dialog_tax_payer_individual_info_confirmation,
                    null,
                    false
                )
        // This userIV is the dialog's own image view, shadowing the activity's view of the same
        // name.
        val userIV = view.findViewById<CircleImageView>(R.id.userIV)
        userIV.setImageBitmap(userImageBitmap)
        // The middle name adds its leading space only when present. First "A", empty middle and
        // last "C" give "A C"; with middle "B" they give "A B C".
        val engName = nameEngLL.firstNameET.text() + (if (nameEngLL.middleNameET.text()
                .isNullOrEmpty()
        ) "" else " " + nameEngLL.middleNameET.text()) + " " + nameEngLL.lastNameET.text()
        val nepName = nameNepLL.firstNameET.text() + (if (nameNepLL.middleNameET.text()
                .isNullOrEmpty()
        ) "" else " " + nameNepLL.middleNameET.text()) + " " + nameNepLL.lastNameET.text()
        // The app language decides which name comes first. The other follows on a new line in
        // parentheses.
        if(isLanguageEnglish(activity)) {
            view.fullNameTV.setText(engName  + "\n(" + nepName + ")")
        } else {
            view.fullNameTV.setText(nepName +  "\n(" + engName + ")")
        }
        view.dobTV.setText(dobBSET.text())
        view.genderTV.setText(genderSpinner.selectedItemString())
        view.occupationTV.setText(occupationSpinner.selectedItemString())
        view.religionTV.setText(religionSpinner.selectedItemString())
        view.ctznshipNoTV.setText(documentNumberET.text())
        view.ctznshipIssuedDistrictTV.setText(documentIssuedPlaceSpinner.selectedItemString())
        view.ctznshipIssuedDateBSTV.setText(issuedDateBSET.text())
        view.ctznshipIssuedDateADTV.setText(issuedDateADET.text())
        view.perDistrictTV.setText(paDistrictSpinner.selectedItemString())
        view.perMunTV.setText(paMunicipalitySpinner.selectedItemString())
        view.perWardNoTV.setText(paWardNoET.text())
        view.perStreetNameTV.setText(paStreetNameEngET.text())
        view.temDistrictTV.setText(taDistrictSpinner.selectedItemString())
        view.temMunTV.setText(taMunicipalitySpinner.selectedItemString())
        view.temWardNoTV.setText(taWardNoET.text())
        view.temStreetNameTV.setText(taStreetNameEngET.text())

        // showAlertDialog returns the dialog so both buttons can dismiss it.
        val alertDialog = showAlertDialog(activity, view)
        // view.submitBtn is the dialog's button, not the form's. In an edit, it shows the update
        // label.
        if (individualTaxPayerIndividualRegistrationDto != null) {
            view.submitBtn.setText(resources.getString(R.string.update_button_text))
        }
        view.submitBtn.setOnClickListener {
            alertDialog.dismiss()
            registerTaxpayerDetail()
        }
        view.cancelBtn.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    // Stores the profile image URL and loads it, passing the placeholder drawable for both image
    // slots. A new registration can then submit this shown photo through isImageSet.
    override fun onProfileFetchSuccess(citizenBasicDetail: CitizenBasicDetail) {
        if (citizenBasicDetail.profileImage != null) {
            documentUrl = citizenBasicDetail.profileImage
            showNetworkImage(activity, citizenBasicDetail.profileImage, userIV,R.drawable.user_placeholder_image,R.drawable.user_placeholder_image)
        }
    }

    /**
     * make registration request to backend
     */
    private fun registerTaxpayerDetail() {
        // Every value is read from the form at confirm time. Spinner values are sent as sthaniya
        // ids through getidFromSthaniyaResource.
        val jsonObject = JSONObject()
        jsonObject.put("from_nagarik_app", "true")
        jsonObject.put("first_name_np", nameNepLL.firstNameET.text())
        jsonObject.put("middle_name_np", nameNepLL.middleNameET.text())
        jsonObject.put("last_name_np", nameNepLL.lastNameET.text())
        jsonObject.put("first_name_en", nameEngLL.firstNameET.text())
        jsonObject.put("middle_name_en", nameEngLL.middleNameET.text())
        jsonObject.put("last_name_en", nameEngLL.lastNameET.text())
        jsonObject.put("gender_id", genderSpinner.getidFromSthaniyaResource())
        jsonObject.put("occupation_id", occupationSpinner.getidFromSthaniyaResource())
        jsonObject.put("religion_id", religionSpinner.getidFromSthaniyaResource())
        jsonObject.put("email", emailET.text())
        // The mobile number comes from local storage, not from the form.
        jsonObject.put("mobiles", getFromStore("mobile_number", activity))
        jsonObject.put("dob_bs", dobBSET.text())
        jsonObject.put("dob_ad", dobADET.text())
        jsonObject.put("citizenship_number", documentNumberET.text())
        jsonObject.put("citizenship_issued_date_bs", issuedDateBSET.text())
        jsonObject.put("citizenship_issued_date_ad", issuedDateADET.text())
        jsonObject.put(
            "citizenship_issued_district_id",
            documentIssuedPlaceSpinner.getidFromSthaniyaResource()
        )
        jsonObject.put("new_permanent_vdc_mun_id", paMunicipalitySpinner.getidFromSthaniyaResource())
        jsonObject.put("new_permanent_district_id", paDistrictSpinner.getidFromSthaniyaResource())
        jsonObject.put("new_permanent_ward_no", paWardNoET.text())
        jsonObject.put("permanent_street_name", paStreetNameEngET.text())
        jsonObject.put("new_temp_vdc_mun_id", taMunicipalitySpinner.getidFromSthaniyaResource())
        jsonObject.put("new_temp_district_id", taDistrictSpinner.getidFromSthaniyaResource())
        jsonObject.put("new_temp_ward_no", taWardNoET.text())
        jsonObject.put("temp_street_name", taStreetNameEngET.text())
        val params = HashMap<String, Any?>()
        // When no image was picked in this session, a new registration sends the shown network
        // profile image, while an edit sends no file and keeps its photo.
        params["file"] = userImageFile ?: userImageBitmap
            ?.takeIf { individualTaxPayerIndividualRegistrationDto == null }?.let { writeBitmapToFile(it) }


        // The JSON object and the file map go out in one multipart request. addSthaniyaId fills
        // the URL's sthaniya id placeholder, and success is handled by onRegistrationSuccess.
        MultipartEntityRequest(
            activity,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/individual?sthaniya_id={sthaniyaId}".addSthaniyaId(
                activity
            ),
            arrayOf(jsonObject),
            params,
            onRegistrationSuccess()
        )
    }


    // Writes to the same cache file name each time, overwriting the previous image, as JPEG at
    // quality 100. use closes the stream even when compress throws.
    private fun writeBitmapToFile(bitmap: Bitmap): File {
        val file = File(cacheDir, "taxpayer_profile_image.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file
    }

    /**
     * action to perform after sucsessful response from registration request
     */
    private fun onRegistrationSuccess() = object : MultipartSuccessListener {
        // Shows a success toast, then finishes with an OK result for the calling screen.
        override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
            showSuccessToast(activity, "Registration Successfull")
            setResultOkAndFinish(activity)
        }
    }
}
