/*
 * Collects and submits an applicant's PAN registration with the tax department, prefilling most
 * fields from the user's citizenship record. onCreate starts independent network fetches for
 * citizenship details, profile photo, relative types and districts. Each callback stores its
 * result and calls the checkAndSet/setDefault helpers, which act only once both of the pieces they
 * need are present, so arrival order does not matter. Selecting a district, whether in code or by
 * hand, triggers a municipality fetch for that address block. Proceed validates everything, shows
 * a read-only confirmation dialog, and only its submit button calls requestPAN, which reads the
 * current view values into a multipart JSON request.
 */
package com.mivarix.nagarikapp.providers.ird.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.providers.ird.adapter.RelativeInfoConfirmRecyclerAdapter
import com.mivarix.nagarikapp.providers.ird.adapter.RelativeInformationRecyclerAdapter
import com.mivarix.nagarikapp.providers.ird.model.IrdDistrictBean
import com.mivarix.nagarikapp.providers.ird.model.MunicipalityBean
import com.mivarix.nagarikapp.providers.ird.model.PANApplyResponseClass
import com.mivarix.nagarikapp.providers.ird.model.RelativeTypeBean
import com.mivarix.nagarikapp.resource.NotifyingLinearLayoutManager
import com.mivarix.nagarikapp.resource.apptext.GET_IRD_RELATIVE_TYPE
import com.mivarix.nagarikapp.resource.apptext.GET_IRD_DISTRICT
import com.mivarix.nagarikapp.resource.apptext.GET_IRD_MUNICIPALITY
import com.mivarix.nagarikapp.resource.apptext.APPLY_FOR_PAN_API
import com.mivarix.nagarikapp.resource.customview.CircleImageView
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.BitmapFromCameraProcessing
import com.mivarix.nagarikapp.utility.BitmapProcessing
import com.mivarix.nagarikapp.utility.getNPCFromDistrictCode
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.setDataFormateOnField
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.getEngNum
import com.mivarix.nagarikapp.utility.showNetworkImage
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.getByteArrayFromBitmap
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.checkIfImage
import com.mivarix.nagarikapp.utility.IMAGE_REQUEST_CODE_CAMERA
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.ProfileFetchService
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener
import com.mivarix.nagarikapp.webservices.interfaces.ProfileFetchListener

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Receives the citizenship record and CIMS municipality through CitizenshipFetchListener and the
 * profile photo through ProfileFetchListener. The other fetches report through Volley listeners
 * built by the on…Fetched factory methods.
 */
class AddPANFormActivity : ParentAbstractActivity(), CitizenshipFetchListener, ProfileFetchListener {
    lateinit var mView: View
    /**
     * Starts empty in onCreate and is replaced when relative types arrive; row i of the relative
     * form is read with relativeTypeList[i], so the adapter's row order must follow this list.
     */
    lateinit var relativeTypeList: List<RelativeTypeBean.RelativeType>
    /**
     * Municipalities of the currently selected permanent district, kept so
     * checkAndSetPaMunicipality can match the CIMS name; the temporary-address list is not kept.
     */
    private lateinit var npcMunicipalities: List<MunicipalityBean.Municipality>
    /**
     * Same list and order as the adapters of all three district spinners, which is why list index
     * + 1 gives the spinner position.
     */
    lateinit var districts: List<IrdDistrictBean.District>
    lateinit var imageUtil: UploadImageUtil
    var documentsJSONObject: JSONObject? = null
    /**
     * Stays null until the citizenship fetch succeeds; every helper that prefills or locks fields
     * checks it first.
     */
    var citizenshipDetail: CitizenshipDetail? = null
    /**
     * Permanent municipality from CIMS, looked up by permanentVdcCode after the citizenship record
     * arrives.
     */
    private var perCIMSMunicipality: CIMSMunicipality? = null
    private lateinit var citizenshipService: CitizenshipService
    /**
     * Request code checked in onActivityResult for the gallery branch; camera results use
     * IMAGE_REQUEST_CODE_CAMERA.
     */
    private val IMAGE_REQUEST_CODE = 119
    /**
     * Holds the last gallery Uri; a later gallery result without data falls back to this older
     * Uri.
     */
    private var imageUri: Uri? = null
    /**
     * Set by the gallery and camera branches and by isImageSet; the confirmation dialog shows
     * whatever it holds.
     */
    var userImageBitmap: Bitmap? = null
    /**
     * Handed to setDataFormateOnField by value, so the helper cannot change this field.
     */
    var previousLength: Int = 0
    /**
     * Set to the profile image URL when the profile fetch returns one.
     */
    var documentUrl: String = ""

    /**
     * Copies the current form values into a summary dialog without validating again; the Proceed
     * handler runs validation first.
     */
    private fun showConfirmationDialog() {
        val inflater = LayoutInflater.from(getActivity())
        val mDialog = inflater.inflate(R.layout.dialog_pan_detail_confirmation, null, false)
        mDialog.findViewById<CircleImageView>(R.id.userIV).setImageBitmap(userImageBitmap)

        // Middle name adds a space only when present: first "A", middle "", last "C" gives "A C";
        // with middle "B" it gives "A B C".
        val nameInEng = findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET).text() +
                (if (findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.middleNameET).text().length == 0) "" else (" " + findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.middleNameET).text())) +
                " " + findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.lastNameET).text()

        val nameInNep = findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.firstNameET).text() +
                (if (findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.middleNameET).text().length == 0) "" else (" " + findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.middleNameET).text())) +
                " " + findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.lastNameET).text()

        // The name in the app's current language comes first, with the other script in
        // parentheses.
        if (isLanguageEnglish(getActivity()))
            mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.fullNameTV).setText("$nameInEng\n($nameInNep)")
        else
            mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.fullNameTV).setText("$nameInNep\n($nameInEng)")
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.dobTV).setText(findViewById<OutlinedTextField>(R.id.dobBSET).text())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.genderTV).setText(findViewById<OutlinedSpinner>(R.id.genderSpinner).selectedItemString())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.ctznshipNoTV).setText(findViewById<OutlinedTextField>(R.id.documentNumberET).text())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.ctznshipIssuedDistrictTV).setText(findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner).selectedItemString())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.ctznshipIssuingOfficeTV).setText(findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET).text())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.ctznshipIssuedDateTV).setText(findViewById<OutlinedTextField>(R.id.issuedDateET).text())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.perDistrictTV).setText(findViewById<OutlinedSpinner>(R.id.paDistrictSpinner).selectedItemString())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.perMunTV).setText(findViewById<OutlinedSpinner>(R.id.paMunicipalitySpinner).selectedItemString())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.perWardNoTV).setText(findViewById<OutlinedTextField>(R.id.paWardNoET).text())
        // Street is shown as "primary (other)", e.g. English "X" and Nepali "Y" become "X (Y)" in
        // English mode and "Y (X)" otherwise.
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.perStreetNameTV).setText(
                if (isLanguageEnglish(getActivity()))
                    findViewById<OutlinedTextField>(R.id.paStreetNameEngET).text() + " (" + findViewById<OutlinedTextField>(R.id.paStreetNameNepET).text() + ")"
                else
                    findViewById<OutlinedTextField>(R.id.paStreetNameNepET).text() + " (" + findViewById<OutlinedTextField>(R.id.paStreetNameEngET).text() + ")")

        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.temDistrictTV).setText(findViewById<OutlinedSpinner>(R.id.taDistrictSpinner).selectedItemString())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.temMunTV).setText(findViewById<OutlinedSpinner>(R.id.taMunicipalitySpinner).selectedItemString())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.temWardNoTV).setText(findViewById<OutlinedTextField>(R.id.taWardNoET).text())
        mDialog.findViewById<KeyValueHorizontalCustomTextView>(R.id.temStreetNameTV).setText(
                if (isLanguageEnglish(getActivity()))
                    findViewById<OutlinedTextField>(R.id.taStreetNameEngET).text() + " (" + findViewById<OutlinedTextField>(R.id.taStreetNameNepET).text() + ")"
                else
                    findViewById<OutlinedTextField>(R.id.taStreetNameNepET).text() + " (" + findViewById<OutlinedTextField>(R.id.taStreetNameEngET).text() + ")")
        val linearLayoutManager = LinearLayoutManager(getActivity())
        // Built from getRelativesJsonArray, so the dialog lists exactly the relative rows that
        // requestPAN will send.
        val relativeInfoConfirmRecyclerAdapter = RelativeInfoConfirmRecyclerAdapter(getActivity(), getRelativesJsonArray())
        mDialog.findViewById<RecyclerView>(R.id.relativeViewRV).layoutManager = linearLayoutManager
        mDialog.findViewById<RecyclerView>(R.id.relativeViewRV).adapter = relativeInfoConfirmRecyclerAdapter
        val alertDialog = showAlertDialog(getActivity(), mDialog)
        // Submit dismisses the dialog before requestPAN; the request itself reads the form views
        // again, not the dialog.
        mDialog.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                alertDialog.dismiss()
                requestPAN()
            }

        })
        mDialog.findViewById<AppCompatButton>(R.id.cancelBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                alertDialog.dismiss()
            }

        })

    }

    /**
     * Fetches relative types; the response goes to onRelationsFetched.
     */
    private fun getRelativeTypes() {
        GsonRequest(getActivity(), Request.Method.GET, GET_IRD_RELATIVE_TYPE, RelativeTypeBean::class.java,
                null, null, onRelationsFetched(), null, false, null)
    }

    /**
     * A null response is ignored and leaves the empty list; a response whose relativeTypes is null
     * throws at the !!.
     */
    private fun onRelationsFetched(): Response.Listener<RelativeTypeBean> {
        return Response.Listener {
            if (it != null) {
                relativeTypeList = it.relativeTypes!!.toList()
                checkAndSetRelationAdapter()
            }
        }
    }

    /**
     * Called from both the relative-type and citizenship callbacks; whichever arrives second
     * builds the relative form, since the adapter needs both the types and the citizenship record.
     */
    private fun checkAndSetRelationAdapter() {
        if (!relativeTypeList.isEmpty() && citizenshipDetail != null) {
            val linearLayoutManager = NotifyingLinearLayoutManager(getActivity())
            val registerPanRelativeRecyclerAdapter = RelativeInformationRecyclerAdapter(getActivity(), citizenshipDetail, relativeTypeList)
            findViewById<RecyclerView>(R.id.relativeFormRV).layoutManager = linearLayoutManager
            findViewById<RecyclerView>(R.id.relativeFormRV).adapter = registerPanRelativeRecyclerAdapter
        }
    }

    /**
     * Reads the bitmap from the photo view's drawable; if that drawable is null or not a
     * BitmapDrawable, the cast exception is caught and any earlier userImageBitmap stays, so the
     * result is true whenever some bitmap was ever recorded.
     */
    private fun isImageSet(): Boolean {
        try {
            val drawable = findViewById<AppCompatImageView>(R.id.userIV).getDrawable() as BitmapDrawable
            userImageBitmap = drawable.bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return userImageBitmap != null

    }

    /**
     * The Nepali name block reuses the same field ids as the English block, so only its floating
     * labels are replaced here.
     */
    private fun setLabels() {
        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.firstNameET).setFloatingLabelText(resources.getString(R.string.first_name_np))
        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.middleNameET).setFloatingLabelText(resources.getString(R.string.middle_name_np))
        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.lastNameET).setFloatingLabelText(resources.getString(R.string.last_name_np))
    }

    /**
     * The three lists are set to empty before any fetch starts because callbacks and guards call
     * isEmpty on them; reading a lateinit field before assignment throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pan_form)
        populateToolbar(getActivity(), findViewById(R.id.toolbar), resources.getString(R.string.register_pan))

        // Validation helper bound to parentLL; Proceed calls its validate() together with the
        // image and relative-row checks.
        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(findViewById<LinearLayout>(R.id.parentLL)))
        districts = ArrayList()
        npcMunicipalities = ArrayList()
        relativeTypeList = ArrayList()
        imageUtil = UploadImageUtil(this)


        // Order fixes the spinner positions used elsewhere: after the hint at 0, male is 1, female
        // 2, others 3.
        val genders = listOf<String>(resources.getString(R.string.male), resources.getString(R.string.female),
                resources.getString(R.string.others))

        findViewById<OutlinedSpinner>(R.id.genderSpinner).setAdapter(
                getActivity(),
                genders)
        // The service is kept in a field because onCitizenshipDetailFetchSuccess uses it again for
        // the CIMS municipality lookup.
        citizenshipService = CitizenshipService(this, getActivity(), null)
        citizenshipService.getCtznshipDetails(true)
        ProfileFetchService(this, getActivity(), null).fetchProfile()
        setLabels()
        getRelativeTypes()
        // Listeners are attached before districts load, so the programmatic permanent-district
        // selection made after loading reaches onItemSelected and starts the municipality fetch.
        setListenersOnDistricts()
        getIRDDistrict()

        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Every check runs so that all validation errors are shown at once
                if (getClearSubmitValidation().validate() and isImageSet() and checkInputRecyclerViews()) {
                    showConfirmationDialog()

                }

            }

        })

        // Applies the helper's date formatting to the Nepali birth-date field.
        setDataFormateOnField(arrayOf(findViewById<OutlinedTextField>(R.id.dobBSET)), previousLength)

        // The text link and the photo itself both open the same picker; results come back in
        // onActivityResult.
        findViewById<AppCompatTextView>(R.id.selectImageTV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imageUtil.selectImageOption()
            }
        })
        findViewById<AppCompatImageView>(R.id.userIV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imageUtil.selectImageOption()
            }
        })

    }


    /**
     * Handles gallery and camera results; any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results that arrive while the activity is finishing change
        // nothing.
        if (resultCode == Activity.RESULT_OK && !getActivity().isFinishing()) {
            if (requestCode == IMAGE_REQUEST_CODE) {

                if (data != null && data.data != null) {
                    imageUri = data.data
                }


                // checkIfImage gates decoding so a non-image Uri leaves the current photo
                // unchanged.
                if (imageUri != null && checkIfImage(getActivity(), imageUri!!)) {
                    val bitmaps = BitmapProcessing.decodeSampledBitmapFromResourceHashMap(getActivity(), imageUri!!)
                    if (bitmaps != null) {
                        // The decoder returns a map; the loop leaves userImageBitmap holding the
                        // last entry's bitmap.
                        for (m in bitmaps) {
                            val file = m.key
                            userImageBitmap = m.value
                        }
                        // The helper decides, from the bitmap's size, whether to place it in the
                        // photo view.
                        imageUtil.checkSizeAndSetImage(findViewById<AppCompatImageView>(R.id.userIV), userImageBitmap!!)
                    }
                }

            } else if (requestCode == IMAGE_REQUEST_CODE_CAMERA) {
                // The camera writes its photo to imageUtil.imageUri and returns none in the result.
                val photo = data?.extras?.get("data") as Bitmap?
                    ?: BitmapProcessing.decodeSampledBitmapFromResourceHashMap(getActivity(), imageUtil.imageUri)?.values?.last() ?: return
                // The camera bitmap goes through compress with 3000.0 before display; the gallery
                // bitmap is not passed through this step.
                userImageBitmap = BitmapFromCameraProcessing.compress(photo, 3000.0)
                imageUtil.checkSizeAndSetImage(findViewById<AppCompatImageView>(R.id.userIV), userImageBitmap!!)
            }
        }
    }

    /**
     * Prefills identity, document and permanent-address fields from the citizenship record and
     * locks the fields copied from it so they can't be edited.
     */
    override fun onCitizenshipDetailFetchSuccess(detail: CitizenshipDetail) {
        this.citizenshipDetail = detail
        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET).setText(detail.firstNameEng)
        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.middleNameET).setText(detail.middleNameEng)
        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.lastNameET).setText(detail.lastNameEng)

        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.firstNameET).setText(detail.firstNameLoc)
        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.middleNameET).setText(detail.middleNameLoc)
        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.lastNameET).setText(detail.lastNameLoc)

        findViewById<OutlinedTextField>(R.id.dobBSET).setText(detail.birthDateNepali)

        // Spinner position 0 is the hint; 1 = male, 2 = female, 3 = others
        if (detail.genderCode == 1)
            findViewById<OutlinedSpinner>(R.id.genderSpinner).spinner().setSelection(1)
        else if (detail.genderCode == 2)
            findViewById<OutlinedSpinner>(R.id.genderSpinner).spinner().setSelection(2)
        else
            findViewById<OutlinedSpinner>(R.id.genderSpinner).spinner().setSelection(3)
        findViewById<OutlinedTextField>(R.id.documentNumberET).setText(getEngNum(detail.citizenshipNumber))
        findViewById<OutlinedTextField>(R.id.issuedDateET).setText(detail.ctznIssuedDateNepali)
        findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET).setText(detail.officeNameEng)
        // Does nothing if districts are not loaded yet; onDistrictFetched calls it again once they
        // are.
        setDefaultDistrictInDocument()

        findViewById<OutlinedTextField>(R.id.paStreetNameEngET).setText(this.citizenshipDetail!!.permanenetToleEng)
        findViewById<OutlinedTextField>(R.id.paStreetNameNepET).setText(this.citizenshipDetail!!.permanenetToleNepali)
        findViewById<OutlinedTextField>(R.id.paWardNoET).setText(this.citizenshipDetail!!.permanenetWardNo)


        // Same guard pattern: this call or the one in onDistrictFetched, whichever runs with both
        // lists ready, selects the permanent district.
        checkAndSetPermanentAddressValues()
        checkAndSetRelationAdapter()

        // TYPE_NULL stops keyboard input, making the prefilled names read-only while they stay
        // visible.
        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET).editText().inputType = EditorInfo.TYPE_NULL
        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.middleNameET).editText().inputType = EditorInfo.TYPE_NULL
        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.lastNameET).editText().inputType = EditorInfo.TYPE_NULL

        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.firstNameET).editText().inputType = EditorInfo.TYPE_NULL
        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.middleNameET).editText().inputType = EditorInfo.TYPE_NULL
        findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.lastNameET).editText().inputType = EditorInfo.TYPE_NULL


        findViewById<OutlinedTextField>(R.id.dobBSET).editText().inputType = EditorInfo.TYPE_NULL
        findViewById<OutlinedSpinner>(R.id.genderSpinner).spinner().isEnabled = false
        findViewById<OutlinedTextField>(R.id.issuedDateET).editText().inputType = EditorInfo.TYPE_NULL
        // The issuing office is locked only when the record filled it, so the applicant can type
        // it when the record has none.
        if (findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET).text().length > 0)
            findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET).editText().inputType = EditorInfo.TYPE_NULL
        findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner).spinner().isEnabled = false
        findViewById<OutlinedTextField>(R.id.documentNumberET).editText().inputType = EditorInfo.TYPE_NULL
        // Starts the CIMS lookup whose callback selects the permanent municipality;
        // Integer.parseInt throws NumberFormatException if the code is not numeric.
        if (this.citizenshipDetail?.permanentVdcCode != null)
            citizenshipService.getCIMSMunicipalityDetail(Integer.parseInt(this.citizenshipDetail!!.permanentVdcCode!!))


    }

    /**
     * Selects the citizenship issuing district in the document spinner by NPC code. For example,
     * if the matching district is at list index 4, the spinner is set to position 5.
     */
    private fun setDefaultDistrictInDocument() {
        if (!districts.isEmpty() && citizenshipDetail != null) {
            val districtNpcCode = if (citizenshipDetail != null) getNPCFromDistrictCode(citizenshipDetail!!.ctznIssuedDistrict.toString())
            else documentsJSONObject!!.getString("IdIssuePlace")

            val districts = ArrayList<IrdDistrictBean.District>()
            for (district in this.districts) {
                // Trimmed, case-insensitive match of each district's NPC code against the code
                // derived from the citizenship issuing district.
                if (district.districtNPCCode!!.trim().equals(districtNpcCode, true))
                    districts.add(district)
            }
            // single() throws unless exactly one district matched.
            val district = districts.single()
            // Spinner position 0 is the hint, so list indices are shifted by one
            findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner).spinner().setSelection(this.districts.indexOf(district) + 1)

        }

    }

    /**
     * Each district spinner fetches its own municipality list; the Boolean passed to
     * getMunicipality tells which municipality spinner the result fills.
     */
    private fun setListenersOnDistricts() {
        findViewById<OutlinedSpinner>(R.id.paDistrictSpinner).spinner().onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (findViewById<OutlinedSpinner>(R.id.paDistrictSpinner).validate())
                    // selectedItem() is cast to District, so this spinner's adapter must hold the
                    // list set in onDistrictFetched.
                    getMunicipality((findViewById<OutlinedSpinner>(R.id.paDistrictSpinner).selectedItem() as IrdDistrictBean.District).districtNPCCode!!, true)


            }

        }
        findViewById<OutlinedSpinner>(R.id.taDistrictSpinner).spinner().onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (findViewById<OutlinedSpinner>(R.id.taDistrictSpinner).validate())
                    getMunicipality((findViewById<OutlinedSpinner>(R.id.taDistrictSpinner).selectedItem() as IrdDistrictBean.District).districtNPCCode!!, false)
            }

        }
    }

    /**
     * Fetches the district list; the response goes to onDistrictFetched.
     */
    private fun getIRDDistrict() {
        GsonRequest(getActivity(), Request.Method.GET, GET_IRD_DISTRICT, IrdDistrictBean::class.java,
                null, null, onDistrictFetched(), null, false, null)
    }

    /**
     * One list feeds all three district spinners, then the two district prefills are retried
     * because the citizenship record may already be present.
     */
    private fun onDistrictFetched(): Response.Listener<IrdDistrictBean> {
        return Response.Listener {
            if (it != null) {
                districts = it.districts.toList()
                findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner).setAdapter(getActivity(), districts)
                findViewById<OutlinedSpinner>(R.id.paDistrictSpinner).setAdapter(this@AddPANFormActivity.getActivity(), districts)
                findViewById<OutlinedSpinner>(R.id.taDistrictSpinner).setAdapter(this@AddPANFormActivity.getActivity(), districts)
                setDefaultDistrictInDocument()
                checkAndSetPermanentAddressValues()
            }
        }
    }

    /**
     * A null or empty municipality list leaves the previous adapter in place, so the spinner keeps
     * the last district's entries.
     */
    private fun onPaMunicipalityFetched(): Response.Listener<MunicipalityBean> {
        return Response.Listener {
            if (it != null) {
                if (it.vdcMunicipalitys != null &&
                        it.vdcMunicipalitys!!.isNotEmpty()) {
                    npcMunicipalities = it.vdcMunicipalitys!!.toList()
                    // The adapter gets the same order as npcMunicipalities, keeping index + 1
                    // equal to the spinner position.
                    findViewById<OutlinedSpinner>(R.id.paMunicipalitySpinner).setAdapter(getActivity(), it.vdcMunicipalitys!!.toList())
                    checkAndSetPaMunicipality()
                }
            }
        }

    }

    /**
     * Needs both the municipality list and the CIMS record; it is called from both callbacks, so
     * whichever arrives second makes the selection.
     */
    private fun checkAndSetPaMunicipality() {
        if (!npcMunicipalities.isEmpty() && perCIMSMunicipality != null) {
            var municipality: MunicipalityBean.Municipality? = null
            for (npcMunicipality in npcMunicipalities) {
                // Case-insensitive match on English name against the trimmed CIMS name; when
                // several match, the last one wins.
                if (npcMunicipality.nameEng!!.equals(perCIMSMunicipality!!.municipalityNameEnglish!!.trim(), true))
                    municipality = npcMunicipality
            }
            // With no match the spinner stays enabled so the applicant picks the municipality by
            // hand.
            if (municipality != null) {
                findViewById<OutlinedSpinner>(R.id.paMunicipalitySpinner).spinner().setSelection(this.npcMunicipalities.indexOf(municipality) + 1)
                findViewById<OutlinedSpinner>(R.id.paMunicipalitySpinner).spinner().isEnabled = false
            }
        }
    }

    /**
     * Substitutes the district's NPC code into the {district_code} placeholder of the URL
     * template.
     */
    private fun getMunicipality(districtCode: String, isPermanentAddress: Boolean) {
        GsonRequest(getActivity(), Request.Method.GET, GET_IRD_MUNICIPALITY.replace("{district_code}", districtCode), MunicipalityBean::class.java,
                null, null, if (isPermanentAddress) onPaMunicipalityFetched() else onTaMunicipalityFetched(), null, false, null)
    }

    /**
     * Only fills the temporary-address spinner; the list is not stored, and nothing is preselected
     * or locked.
     */
    private fun onTaMunicipalityFetched(): Response.Listener<MunicipalityBean> {
        return Response.Listener {
            if (it != null) {
                if (it.vdcMunicipalitys != null && it.vdcMunicipalitys!!.isNotEmpty())
                    findViewById<OutlinedSpinner>(R.id.taMunicipalitySpinner).setAdapter(getActivity(), it.vdcMunicipalitys!!.toList())

            }
        }
    }

    /**
     * Selects and locks the permanent district from the citizenship record once districts are
     * loaded.
     */
    private fun checkAndSetPermanentAddressValues() {

        if (districts.isNotEmpty() && citizenshipDetail != null) {
            // single throws unless exactly one district's trimmed NPC code equals the code derived
            // from permanentDistrictCode.
            val district = districts.single {
                it.districtNPCCode!!.trim() == getNPCFromDistrictCode(citizenshipDetail!!.permanentDistrictCode)
            }
            // Position is index + 1 because of the hint row; passing false selects without
            // animation, and the change still reaches the listener set in setListenersOnDistricts.
            findViewById<OutlinedSpinner>(R.id.paDistrictSpinner).spinner().setSelection(districts.indexOf(district) + 1, false)
            findViewById<OutlinedSpinner>(R.id.paDistrictSpinner).spinner().isEnabled = false

        }


    }

    /**
     * Reads every value straight from the views at send time into objIndividualDetail, wraps it
     * with the photo and posts it as one multipart request.
     */
    private fun requestPAN() {
        val requestObject = JSONObject()
        val objIndividualDetail = JSONObject()
        objIndividualDetail.put("FName_Eng", findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET).text())
        objIndividualDetail.put("MName_Eng", findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.middleNameET).text())
        objIndividualDetail.put("LName_Eng", findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.lastNameET).text())

        objIndividualDetail.put("FName_Nepali", findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.firstNameET).text())
        objIndividualDetail.put("MName_Nepali", findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.middleNameET).text())
        objIndividualDetail.put("LName_Nepali", findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.lastNameET).text())

        objIndividualDetail.put("ResidencyType", "R")

        // The same photo bytes are also kept on the app controller.
        getAppController().userImage = getByteArrayFromBitmap(findViewById<AppCompatImageView>(R.id.userIV))

        when {
            // Inverse of the prefill mapping: position 1 sends "M", 2 sends "F", and any other
            // position, including the hint, sends "O".
            findViewById<OutlinedSpinner>(R.id.genderSpinner).spinner().selectedItemPosition == 1 -> objIndividualDetail.put("Sex", "M")
            findViewById<OutlinedSpinner>(R.id.genderSpinner).spinner().selectedItemPosition == 2 -> objIndividualDetail.put("Sex", "F")
            else -> objIndividualDetail.put("Sex", "O")
        }

        objIndividualDetail.put("DateType", "BS")


        objIndividualDetail.put("DOB", findViewById<OutlinedTextField>(R.id.dobBSET).text())
        objIndividualDetail.put("Document", getDocumentDetail())
        objIndividualDetail.put("PermanentAddress", getPermonentAddress())
        objIndividualDetail.put("TemporaryAddress", getTemporaryAddress())
        objIndividualDetail.put("IndividualRelativeDetails", getRelativesJsonArray())
        // Submission number from the launching intent's "intentString" extra; the success handler
        // stores the same value.
        objIndividualDetail.put("SubmissionNo", intent.getStringExtra("intentString"))

        requestObject.put("objIndividualDetail", objIndividualDetail)
        // The photo is read from the view's current drawable, not from userImageBitmap.
        requestObject.put("photo", getByteArrayFromBitmap(findViewById<AppCompatImageView>(R.id.userIV)))
        // The request object goes in a one-element array with an empty map; the response is
        // handled only through onRegistrationSuccess.
        MultipartEntityRequest(getActivity(), APPLY_FOR_PAN_API, arrayOf(requestObject), HashMap(), onRegistrationSuccess())

    }

    /**
     * On success, this form finishes with RESULT_OK, back to the PAN screen (the applicant has no
     * linked PAN to show yet), where the stored submission number is then shown as pending.
     */
    private fun onRegistrationSuccess(): MultipartSuccessListener {
        return object : MultipartSuccessListener {
            override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
                showSuccessToast(getActivity(), resources.getString(R.string.pan_registered_succcessfully))
                // Saved under "submission_no" before finishing, using the same intent extra sent
                // as SubmissionNo.
                store("submission_no", intent.getStringExtra("intentString"), getActivity())
                setResultOkAndFinish(getActivity())
            }


        }

    }

    /**
     * Identity document block; the issue place is the NPC code of the selected district, and the
     * cast requires a District item to be selected.
     */
    private fun getDocumentDetail(): JSONObject {
        val documentDetail = JSONObject()
        documentDetail.put("IdNumber", findViewById<OutlinedTextField>(R.id.documentNumberET).text())
        documentDetail.put("IdIssueAuthority", findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET).text())
        documentDetail.put("IdIssueDate", findViewById<OutlinedTextField>(R.id.issuedDateET).text())
        documentDetail.put("IdIssuePlace", (findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner).selectedItem() as IrdDistrictBean.District).districtNPCCode)

        return documentDetail
    }


    /**
     * Permanent address with codes from the selected district and municipality items; contact
     * fields other than the stored mobile number are sent as empty strings.
     */
    private fun getPermonentAddress(): JSONObject {
        val perAddressDetail = JSONObject()
        perAddressDetail.put("DistrictNPCCode", (findViewById<OutlinedSpinner>(R.id.paDistrictSpinner).selectedItem() as IrdDistrictBean.District).districtNPCCode)

        perAddressDetail.put("VdcTownCode", (findViewById<OutlinedSpinner>(R.id.paMunicipalitySpinner).selectedItem() as MunicipalityBean.Municipality).vdcCode)

        perAddressDetail.put("CountryCode", "np")

        perAddressDetail.put("Website", "")
        perAddressDetail.put("Mobile", getFromStore("mobile_number", getActivity()))
        perAddressDetail.put("HouseNo", "")
        perAddressDetail.put("Email", "")
        perAddressDetail.put("WardNo", findViewById<OutlinedTextField>(R.id.paWardNoET).text())
        perAddressDetail.put("Telephone", "")
        perAddressDetail.put("StreetNameEng", findViewById<OutlinedTextField>(R.id.paStreetNameEngET).text())
        perAddressDetail.put("StreetName", findViewById<OutlinedTextField>(R.id.paStreetNameNepET).text())
        return perAddressDetail
    }

    /**
     * Same keys and fixed values as the permanent address, read from the temporary-address views.
     */
    private fun getTemporaryAddress(): JSONObject {
        val temAddressDetail = JSONObject()
        temAddressDetail.put("DistrictNPCCode", (findViewById<OutlinedSpinner>(R.id.taDistrictSpinner).selectedItem() as IrdDistrictBean.District).districtNPCCode)

        temAddressDetail.put("VdcTownCode", (findViewById<OutlinedSpinner>(R.id.taMunicipalitySpinner).selectedItem() as MunicipalityBean.Municipality).vdcCode)

        temAddressDetail.put("CountryCode", "np")

        temAddressDetail.put("Website", "")
        temAddressDetail.put("Mobile", getFromStore("mobile_number", getActivity()))
        temAddressDetail.put("HouseNo", "")
        temAddressDetail.put("Email", "")
        temAddressDetail.put("WardNo", findViewById<OutlinedTextField>(R.id.taWardNoET).text())
        temAddressDetail.put("Telephone", "")
        temAddressDetail.put("StreetNameEng", findViewById<OutlinedTextField>(R.id.taStreetNameEngET).text())
        temAddressDetail.put("StreetName", findViewById<OutlinedTextField>(R.id.taStreetNameNepET).text())
        return temAddressDetail
    }

    /**
     * Walks the relative rows currently laid out in the form and adds one JSON object per row that
     * passes validate(true); rows that fail are skipped, not reported.
     */
    private fun getRelativesJsonArray(): JSONArray {
        val relativesDetail = JSONArray()
        for (i in 0 until findViewById<RecyclerView>(R.id.relativeFormRV).childCount) {
            if (findViewById<RecyclerView>(R.id.relativeFormRV).findViewHolderForLayoutPosition(i) is RelativeInformationRecyclerAdapter.RelativeViewHolder) {
                val viewHolder = findViewById<RecyclerView>(R.id.relativeFormRV).findViewHolderForLayoutPosition(i) as RelativeInformationRecyclerAdapter.RelativeViewHolder
                if (viewHolder.validate(true)) {
                    val relativeObject = JSONObject()
                    // Row position i picks the relation type, so this assumes each laid-out row i
                    // shows relativeTypeList[i].
                    relativeObject.put("RelativeTypeId", relativeTypeList[i].relationId)
                    relativeObject.put("RelativeTypeDesc", relativeTypeList[i].relationTypeNameNep)
                    relativeObject.put("RelativeTypeEng", relativeTypeList[i].relationTypeNameEng)
                    relativeObject.put("RelativeFirstNameEng", viewHolder.itemView.findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET).text())
                    relativeObject.put("RelativeMiddleNameEng", viewHolder.itemView.findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.middleNameET).text())
                    relativeObject.put("RelativeLastNameEng", viewHolder.itemView.findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.lastNameET).text())
                    relativeObject.put("RelativeFirstNameNep", viewHolder.itemView.findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.firstNameET).text())
                    relativeObject.put("RelativeMiddleNameNep", viewHolder.itemView.findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.middleNameET).text())
                    relativeObject.put("RelativeLastNameNep", viewHolder.itemView.findViewById<View>(R.id.nameNepLL).findViewById<OutlinedTextField>(R.id.lastNameET).text())
                    relativesDetail.put(relativeObject)

                }
            }

        }
        return relativesDetail
    }

    /**
     * Finishes with RESULT_OK on any non-null PAN apply response.
     */
    private fun onPANRequestSuccessFull(): Response.Listener<PANApplyResponseClass> {
        return Response.Listener {
            if (it != null) {
                setResultOkAndFinish(getActivity())
            }
        }
    }

    /**
     * Runs validate() on every laid-out relative row without stopping at the first failure, so
     * each invalid row can show its errors; false if any row fails.
     */
    private fun checkInputRecyclerViews(): Boolean {
        var isValid = true
        for (i in 0 until findViewById<RecyclerView>(R.id.relativeFormRV).childCount) {
            if (findViewById<RecyclerView>(R.id.relativeFormRV).findViewHolderForLayoutPosition(i) is RelativeInformationRecyclerAdapter.RelativeViewHolder) {
                val viewHolder = findViewById<RecyclerView>(R.id.relativeFormRV).findViewHolderForLayoutPosition(i) as RelativeInformationRecyclerAdapter.RelativeViewHolder
                if (!viewHolder.validate())
                    isValid = false
            }

        }
        return isValid
    }

    /**
     * Stores the CIMS municipality and retries the permanent-municipality match, which succeeds
     * only if that list is already loaded.
     */
    override fun onCIMSMinicpalityFetch(CIMSMunicipality: CIMSMunicipality) {
        perCIMSMunicipality = CIMSMunicipality
        checkAndSetPaMunicipality()
    }

    /**
     * Loads the profile photo into the form; isImageSet accepts it later only if the loaded
     * drawable is a BitmapDrawable.
     */
    override fun onProfileFetchSuccess(citizenBasicDetail: CitizenBasicDetail) {
        if (citizenBasicDetail.profileImage != null) {
            documentUrl = citizenBasicDetail.profileImage!!
            showNetworkImage(getActivity(), citizenBasicDetail.profileImage!!, findViewById<AppCompatImageView>(R.id.userIV),
                    R.drawable.user_placeholder_image, R.drawable.user_placeholder_image)
        }
    }
}
