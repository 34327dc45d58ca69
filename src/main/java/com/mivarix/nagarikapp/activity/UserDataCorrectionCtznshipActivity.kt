/*
 * Shows a citizenship record received as JSON in editable fields, lets the user correct it, and
 * posts only the changed values to CIMS_USER_DETAIL_VERIFY. onCreate fills the form and starts a
 * district fetch through CitizenshipService. The district list, and then the municipalities of the
 * permanent district, come back through the CitizenshipFetchListener callbacks, which turn the
 * record's codes into selections via checkAndSetDistrict and checkAndSetMunicipality. District
 * changes go through SearchForDropDownActivity and come back in onActivityResult as display labels
 * that are matched to districts again. On submit, submitCorrectionData builds a mismatch_detail
 * object from the fields that differ from the record, and a non-null reply stores user data and
 * opens the welcome page.
 */
package com.mivarix.nagarikapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.CIMSDistrict
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.resource.apptext.CIMS_USER_DETAIL_VERIFY
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.checkDateFormateInEditText
import com.mivarix.nagarikapp.utility.getEngNum
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.setNagarikAppIconCircular
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener

import org.json.JSONObject

/**
 * Implements CitizenshipFetchListener so the service created in onCreate, which receives this
 * activity, can hand district and municipality lists back to it.
 */
class UserDataCorrectionCtznshipActivity : ParentAbstractActivity(), CitizenshipFetchListener {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them only to tell which of
     * the two district pickers returned.
     */
    private val PERMANENT_ADDRESS_DISTRICT = 21
    private val CTZN_ISSUED_DISTRICT = 22
    /**
     * Starts as an empty list in onCreate and is replaced by the fetched list. While it is empty,
     * checkAndSetDistrict does nothing and the pickers are opened with no entries.
     */
    lateinit var CIMSDistrictList: List<CIMSDistrict>
    /**
     * Municipalities of the current permanent district, replaced on every onMinicpalitiesFetch.
     */
    lateinit var CIMSMunicipalityList: List<CIMSMunicipality>
    lateinit var citizenshipService: CitizenshipService
    /**
     * Current selections. Each is null until it is resolved from the record's codes or picked by
     * the user; submitCorrectionData compares their codes against the record.
     */
    private var ctznIssuedCIMSDistrict: CIMSDistrict? = null
    private var permanentAddressCIMSDistrict: CIMSDistrict? = null
    private var permanentAddressCIMSMunicipality: CIMSMunicipality? = null
    /**
     * Record parsed from the "userDetails" extra. It is the reference for prefilling and for
     * deciding which fields changed, and is never modified here.
     */
    private lateinit var userDetail: CitizenshipDetail
    /**
     * Becomes true once the record's municipality has been applied, or found absent. After that,
     * later municipality lists, such as those for a newly picked district, do not overwrite the
     * selection with the record's value.
     */
    private var isSetFromIntent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_citizenship_data_correction)

        setNagarikAppIconCircular(
            this,
            findViewById<AppCompatImageView>(R.id.topIV)
        )

        // The districts requested below are handled in onCIMSDistrictsFetchSuccess, which stores
        // the list and resolves the record's districts.
        citizenshipService = CitizenshipService(this, getActivity(), null)
        // Both lists start empty, so a checkAndSetDistrict call made before the fetch answers does
        // nothing instead of failing on an uninitialized lateinit property.
        CIMSDistrictList = arrayListOf()
        CIMSMunicipalityList = arrayListOf()
        citizenshipService.getCIMSDistricts()

        setLabels()

        // Validation covers the inputs inside parentLL; proceedBtn submits only when validate()
        // passes.
        setClearSubmitValidation(
            ClearSubmitValidationMaterialDesign(
                findViewById<LinearLayout>(
                    R.id.parentLL
                )
            )
        )

        findViewById<OutlinedTextField>(R.id.citizenShipNumberET).editText().setTextColor(
            ContextCompat.getColor(
                getActivity(), R.color.black1
            )
        )

        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                if (getClearSubmitValidation().validate()) {
                    submitCorrectionData()
                }
            }
        })

        // Tapping the permanent-district text opens SearchForDropDownActivity with the labels of
        // all loaded districts as a JSON string array under "intentString". The chosen label comes
        // back to onActivityResult with PERMANENT_ADDRESS_DISTRICT.
        findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).mRootView
            .findViewById<TextInputEditText>(R.id.editText)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val intent = Intent(
                        getActivity(),
                        SearchForDropDownActivity::class.java
                    )
                    intent.putExtra(
                        "queryHint",
                        resources.getString(R.string.select_district)
                    )
                    // Labels come from getDistrictName so that they equal exactly what
                    // onActivityResult compares against; list order follows CIMSDistrictList.
                    val districtList = arrayListOf<String>()
                    for (iterator in CIMSDistrictList) {
                        districtList.add(getDistrictName(iterator))
                    }
                    intent.putExtra(
                        "intentString",
                        Gson().toJson(districtList)
                    )
                    startActivityForResult(intent, PERMANENT_ADDRESS_DISTRICT)
                }
            })


        // Same picker flow as above for the issuing district, told apart only by the
        // CTZN_ISSUED_DISTRICT request code.
        findViewById<OutlinedTextField>(R.id.ctznIssuingDistrictSpinner).mRootView
            .findViewById<TextInputEditText>(R.id.editText)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val intent = Intent(
                        getActivity(),
                        SearchForDropDownActivity::class.java
                    )
                    intent.putExtra(
                        "queryHint",
                        resources.getString(R.string.select_district)
                    )
                    val districtList = arrayListOf<String>()
                    for (iterator in CIMSDistrictList) {
                        districtList.add(getDistrictName(iterator))
                    }
                    intent.putExtra(
                        "intentString",
                        Gson().toJson(districtList)
                    )
                    startActivityForResult(intent, CTZN_ISSUED_DISTRICT)
                }
            })

        // checkAndSetDistrict reads userDetail, so the record must be set before the district
        // callback runs; the extra must hold the record's JSON.
        userDetail =
            Gson().fromJson(
                intent.getStringExtra("userDetails"),
                CitizenshipDetail::class.java
            )

        // populateFields runs before setTextFocusChangeOnDates, so the dates copied from the
        // record are written without passing through the date watchers.
        populateFields()

        setTextFocusChangeOnDates()

        findViewById<AppCompatImageView>(R.id.backBtnIV).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })
    }

    /**
     * Copies the record into the form. Text values go to setText as they are, while the four dates
     * are null-guarded and cut at the first space.
     */
    private fun populateFields() {
        // Does nothing while the district list is still empty; onCIMSDistrictsFetchSuccess repeats
        // the call once the list arrives, so the district fields fill whichever happens last.
        checkAndSetDistrict()

        findViewById<OutlinedTextField>(R.id.citizenShipNumberET).setText(
            getEngNum(
                userDetail.citizenshipNumber
            )
        )

        // The first, middle and last name ids exist in both nameNpLL and nameEngLL, so each lookup
        // goes through its parent row to reach the right copy.
        findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.firstNameET)
            .setText(userDetail.firstNameLoc)
        findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.middleNameET)
            .setText(userDetail.middleNameLoc)
        findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.lastNameET)
            .setText(userDetail.lastNameLoc)

        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET)
            .setText(userDetail.firstNameEng)
        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.middleNameET)
            .setText(userDetail.middleNameEng)
        findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.lastNameET)
            .setText(userDetail.lastNameEng)

        findViewById<OutlinedTextField>(R.id.fullNameETEng).setText(userDetail.fullNameEng)
        findViewById<OutlinedTextField>(R.id.fullNameETNep).setText(userDetail.fullNameLoc)

        findViewById<OutlinedTextField>(R.id.fathersNameETEng).setText(userDetail.fatherFullNameEnglish)
        findViewById<OutlinedTextField>(R.id.fathersNameETNep).setText(userDetail.fatherFullNameNepali)

        findViewById<OutlinedTextField>(R.id.motherNameETEng).setText(userDetail.motherFullNameEng)
        findViewById<OutlinedTextField>(R.id.motherNameETNep).setText(userDetail.motherFullNameNepali)


        findViewById<OutlinedTextField>(R.id.wardNoET).setText(userDetail.permanenetWardNo)
        findViewById<OutlinedTextField>(R.id.streetNameEngET).setText(userDetail.permanenetToleEng)
        findViewById<OutlinedTextField>(R.id.streetNameNepET).setText(userDetail.permanenetToleNepali)

        // Record dates carry extra text after a space, and only the part before the first space is
        // shown: "A B" becomes "A". submitCorrectionData applies the same cut, so an unedited date
        // is not reported as changed.
        if (userDetail.birthDate != null) {
            findViewById<OutlinedTextField>(R.id.dobADET).setText(userDetail.birthDate!!.split(" ")[0])
        }
        if (userDetail.birthDateNepali != null) {
            findViewById<OutlinedTextField>(R.id.dobBSET).setText(userDetail.birthDateNepali!!.split(" ")[0])
        }

        if (userDetail.ctznIssuedDate != null) {
            findViewById<OutlinedTextField>(R.id.issuedDateADET).setText(userDetail.ctznIssuedDate!!.split(" ")[0])
        }
        if (userDetail.ctznIssuedDateNepali != null) {
            findViewById<OutlinedTextField>(R.id.issuedDateBSET).setText(
                userDetail.ctznIssuedDateNepali!!.split(
                    " "
                )[0]
            )
        }

        // The spouse section is hidden when the English spouse name is null or blank after
        // trimming; the Nepali spouse name is then not shown even if the record has one.
        if (userDetail.spouseFullNameEnglish?.trim().isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.spouseNameLL).visibility = View.GONE
        } else {
            findViewById<OutlinedTextField>(R.id.spouseNameETEng).setText(userDetail.spouseFullNameEnglish)
            findViewById<OutlinedTextField>(R.id.spouseNameETNep).setText(userDetail.spouseFullNameNepali)
        }
    }

    /**
     * Builds a district label with the name in the app language first and the other in
     * parentheses. For English "X" and Nepali "Y" this gives "X (Y)" in English and "Y (X)"
     * otherwise. onActivityResult finds districts by comparing these labels, so the picker list
     * and the lookup must both use this method.
     */
    private fun getDistrictName(it: CIMSDistrict): String {
        var selectedNameDistrict = ""
        if (isLanguageEnglish(getActivity())) {
            selectedNameDistrict =
                it.districtNameEnglish + " (" + it.districtNameNepali + ")"
        } else {
            selectedNameDistrict =
                it.districtNameNepali + " (" + it.districtNameEnglish + ")"
        }
        return selectedNameDistrict
    }

    /**
     * Replaces the empty list from onCreate, then resolves the record's districts now that codes
     * can be looked up.
     */
    override fun onCIMSDistrictsFetchSuccess(CIMSDistricts: List<CIMSDistrict>) {
        CIMSDistrictList = CIMSDistricts
        checkAndSetDistrict()
    }

    /**
     * Turns the record's permanent and issuing district codes into list entries and shows their
     * labels. single needs exactly one match, so permanentDistrictCode must be non-null, numeric
     * and present once in the list, or this throws. Each run also requests the municipalities of
     * the permanent district, and their arrival drives checkAndSetMunicipality.
     */
    private fun checkAndSetDistrict() {
        if (CIMSDistrictList.size > 0) {
            permanentAddressCIMSDistrict =
                CIMSDistrictList.single { it.districtCode == userDetail.permanentDistrictCode!!.toInt() }

            findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).setText(
                getDistrictName(
                    permanentAddressCIMSDistrict!!
                )
            )
            citizenshipService.getCIMSVdcsForDistrict(
                permanentAddressCIMSDistrict!!.districtCode
            )
            // The issuing district is optional. When it is null, the field keeps its current text
            // and ctznIssuedCIMSDistrict stays null.
            if (userDetail.ctznIssuedDistrict != null) {
                ctznIssuedCIMSDistrict =
                    CIMSDistrictList.single { it.districtCode == userDetail.ctznIssuedDistrict!! }
                findViewById<OutlinedTextField>(R.id.ctznIssuingDistrictSpinner).setText(
                    getDistrictName(
                        ctznIssuedCIMSDistrict!!
                    )
                )
            }
        }
    }

    /**
     * Runs on each non-empty municipality list. With no municipality code in the record, every
     * such list clears the field. Otherwise the record's code is resolved once, through single, on
     * the first list. Example: record code 12 selects municipality 12 from the first list; when
     * the user later picks another district, its list arrives with the flag already true, so the
     * selection stays as onActivityResult left it.
     */
    private fun checkAndSetMunicipality() {
        if (CIMSMunicipalityList.size > 0) {
            if (userDetail.permanentVdcCode == null) {
                isSetFromIntent = true
                findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).setText("")
            } else if(!isSetFromIntent){
                permanentAddressCIMSMunicipality =
                    CIMSMunicipalityList.single { it.municipalityCode == userDetail.permanentVdcCode?.toInt() }
                findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).setText(
                    getMunicipalityName(
                        permanentAddressCIMSMunicipality!!
                    )
                )
                isSetFromIntent = true
            }
        }
    }

    /**
     * Same label format as getDistrictName, applied to municipalities.
     */
    private fun getMunicipalityName(it: CIMSMunicipality): String {
        var selectedNameDistrict = ""
        if (isLanguageEnglish(getActivity())) {
            selectedNameDistrict =
                it.municipalityNameEnglish + " (" + it.municipalityNameNepali + ")"
        } else {
            selectedNameDistrict =
                it.municipalityNameNepali + " (" + it.municipalityNameEnglish + ")"
        }
        return selectedNameDistrict
    }

    /**
     * Each list replaces the previous one; an empty list leaves checkAndSetMunicipality with
     * nothing to do.
     */
    override fun onMinicpalitiesFetch(CIMSMunicipalities: List<CIMSMunicipality>) {
        CIMSMunicipalityList = CIMSMunicipalities
        checkAndSetMunicipality()
    }

    /**
     * These overrides only forward to the inherited implementation and add no behavior.
     */
    override fun onDistrictFetch(CIMSDistrict: CIMSDistrict) {
        super.onDistrictFetch(CIMSDistrict)
    }

    override fun onCIMSMinicpalityFetch(CIMSMunicipality: CIMSMunicipality) {
        super.onCIMSMinicpalityFetch(CIMSMunicipality)
    }

    override fun onCitizenshipDetailFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        super.onCitizenshipDetailFetchFailure(activity, error)
    }

    override fun onCitizenshipDetailFetchSuccess(detail: CitizenshipDetail) {
        super.onCitizenshipDetailFetchSuccess(detail)
    }

    /**
     * Sets floating labels on the nameNpLL copies of the name fields only.
     */
    private fun setLabels() {
        findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.firstNameET)
            .setFloatingLabelText(resources.getString(R.string.first_name_np))
        findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.middleNameET)
            .setFloatingLabelText(resources.getString(R.string.middle_name_np))
        findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.lastNameET)
            .setFloatingLabelText(resources.getString(R.string.last_name_np))
    }

    /**
     * Handles the picker results. The chosen label arrives in "intentString" and is matched to a
     * district by comparing labels. Any result other than RESULT_OK, and any other request code,
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERMANENT_ADDRESS_DISTRICT && resultCode == Activity.RESULT_OK) {
            // Kept so that picking the same district again does not clear the municipality.
            val previousDistrictCode = permanentAddressCIMSDistrict?.districtCode
            // When no label matches, single throws NoSuchElementException, which is caught here.
            // The old selection stays, and the block below shows it again and requests its
            // municipalities again.
            try {
                permanentAddressCIMSDistrict =
                    CIMSDistrictList.single { getDistrictName(it) == data!!.getStringExtra("intentString") }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
            if (permanentAddressCIMSDistrict != null) {
                findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).setText(
                    getDistrictName(
                        permanentAddressCIMSDistrict!!
                    )
                )
                // Choosing a new permanent district requests its municipalities; a different
                // district clears the municipality field and selection.
                if (permanentAddressCIMSDistrict!!.districtCode != previousDistrictCode) {
                    permanentAddressCIMSMunicipality = null
                    findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).setText("")
                }
                // Requested even when the district is unchanged. Once isSetFromIntent is true, the
                // new list does not change the selection.
                citizenshipService.getCIMSVdcsForDistrict(
                    permanentAddressCIMSDistrict!!.districtCode
                )
            }
        } else if (requestCode == CTZN_ISSUED_DISTRICT && resultCode == Activity.RESULT_OK) {
            // Same matching as above. The issuing district has no dependent data, so only its
            // field is updated.
            try {
                ctznIssuedCIMSDistrict =
                    CIMSDistrictList.single { getDistrictName(it) == data!!.getStringExtra("intentString") }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
            if (ctznIssuedCIMSDistrict != null) {
                findViewById<OutlinedTextField>(R.id.ctznIssuingDistrictSpinner).setText(
                    getDistrictName(
                        ctznIssuedCIMSDistrict!!
                    )
                )
            }
        }
    }

    /**
     * Compares each field with the record's value, trimmed, and adds a key to mismatchDetail only
     * when they differ; the body is {"mismatch_detail": {...}}. text() is used with .length
     * unguarded, so it is non-null, which means a null record value never equals it and that field
     * is always sent, even when empty.
     */
    private fun submitCorrectionData() {
        // Only the fields that differ from the fetched record are sent
        val mismatchDetail = JSONObject()
        val requestBody = JSONObject()
        try {
            if (
            (findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.firstNameET).text() != userDetail.firstNameLoc?.trim())) {
                mismatchDetail.put(
                    "first_name_loc", findViewById<View>(R.id.nameNpLL)
                        .findViewById<OutlinedTextField>(R.id.firstNameET).text()
                )
            }

            // Middle names are sent only when the field is non-empty, so clearing one is not
            // reported: a record value "M" with a blank field adds no middle_name_loc key.
            if (findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.middleNameET)
                    .text().length > 0 &&
                findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.middleNameET)
                    .text() != userDetail.middleNameLoc?.trim()
            ) {
                mismatchDetail.put(
                    "middle_name_loc", findViewById<View>(R.id.nameNpLL)
                        .findViewById<OutlinedTextField>(R.id.middleNameET).text()
                )
            }

            if (findViewById<View>(R.id.nameNpLL).findViewById<OutlinedTextField>(R.id.lastNameET)
                    .text() != userDetail.lastNameLoc?.trim()
            ) {
                mismatchDetail.put(
                    "last_name_loc", findViewById<View>(R.id.nameNpLL)
                        .findViewById<OutlinedTextField>(R.id.lastNameET).text()
                )
            }

            if (findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET)
                    .text() != userDetail.firstNameEng?.trim()
            ) {
                mismatchDetail.put(
                    "first_name_eng", findViewById<View>(R.id.nameEngLL)
                        .findViewById<OutlinedTextField>(R.id.firstNameET).text()
                )
            }

            if (findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.middleNameET)
                    .text().length > 0 &&
                findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.middleNameET)
                    .text() != userDetail.middleNameEng?.trim()
            ) {
                mismatchDetail.put(
                    "middle_name_eng", findViewById<View>(R.id.nameEngLL)
                        .findViewById<OutlinedTextField>(R.id.middleNameET).text()
                )
            }

            if (findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.lastNameET)
                    .text() != userDetail.lastNameEng?.trim()
            ) {
                mismatchDetail.put(
                    "last_name_eng", findViewById<View>(R.id.nameEngLL)
                        .findViewById<OutlinedTextField>(R.id.lastNameET).text()
                )
            }

            if (findViewById<OutlinedTextField>(R.id.fullNameETNep).text()
                    != userDetail.fullNameLoc?.trim()
            ) {
                mismatchDetail.put(
                    "full_name_loc", findViewById<OutlinedTextField>(R.id.fullNameETNep).text()
                )
            }

            if (findViewById<OutlinedTextField>(R.id.fullNameETEng).text()
                    != userDetail.fullNameEng?.trim()
            ) {
                mismatchDetail.put(
                    "full_name_eng", findViewById<OutlinedTextField>(R.id.fullNameETEng).text()
                )
            }

            if (findViewById<OutlinedTextField>(R.id.fathersNameETNep).text()
                    != userDetail.fatherFullNameNepali?.trim()
            ) {
                mismatchDetail.put(
                    "father_full_name_loc",
                    findViewById<OutlinedTextField>(R.id.fathersNameETNep).text()
                )
            }

            if (findViewById<OutlinedTextField>(R.id.fathersNameETEng).text()
                    != userDetail.fatherFullNameEnglish?.trim()
            ) {
                mismatchDetail.put(
                    "father_full_name_eng",
                    findViewById<OutlinedTextField>(R.id.fathersNameETEng).text()
                )
            }

            if (findViewById<OutlinedTextField>(R.id.motherNameETNep).text()
                    != userDetail.motherFullNameNepali?.trim()
            ) {
                mismatchDetail.put(
                    "mother_full_name_loc",
                    findViewById<OutlinedTextField>(R.id.motherNameETNep).text()

                )
            }

            if (findViewById<OutlinedTextField>(R.id.motherNameETEng).text()
                    != userDetail.motherFullNameEng?.trim()
            ) {
                mismatchDetail.put(
                    "mother_full_name_eng",
                    findViewById<OutlinedTextField>(R.id.motherNameETEng).text()

                )

            }

            // When the spouse section is hidden these fields are empty. A record value that is
            // blank after trimming adds no key, while a null record value sends an empty string.
            if (findViewById<OutlinedTextField>(R.id.spouseNameETEng).text()
                    != userDetail.spouseFullNameEnglish?.trim()
            ) {
                mismatchDetail.put(
                    "spouse_full_name_eng",
                    findViewById<OutlinedTextField>(R.id.spouseNameETEng).text()
                )
            }

            if (findViewById<OutlinedTextField>(R.id.spouseNameETNep).text()
                    != userDetail.spouseFullNameNepali?.trim()
            ) {
                mismatchDetail.put(
                    "spouse_full_name_loc",
                    findViewById<OutlinedTextField>(R.id.spouseNameETNep).text()
                )
            }

            // Dates are compared after the same cut at the first space used in populateFields.
            // When the record has no date, the field's text is sent as it is.
            if (userDetail.birthDate != null) {
                if (findViewById<OutlinedTextField>(R.id.dobADET).text() != userDetail.birthDate!!.split(
                        " "
                    )[0]
                ) {
                    mismatchDetail.put(
                        "birth_dt",
                        findViewById<OutlinedTextField>(R.id.dobADET).text()
                    )
                }
            } else {
                mismatchDetail.put(
                    "birth_dt",
                    findViewById<OutlinedTextField>(R.id.dobADET).text()
                )
            }

            if (userDetail.birthDateNepali != null) {
                if (findViewById<OutlinedTextField>(R.id.dobBSET).text() != userDetail.birthDateNepali!!.split(
                        " "
                    )[0]
                ) {
                    mismatchDetail.put(
                        "birth_dt_loc",
                        findViewById<OutlinedTextField>(R.id.dobBSET).text()
                    )
                }
            } else {
                mismatchDetail.put(
                    "birth_dt_loc",
                    findViewById<OutlinedTextField>(R.id.dobBSET).text()
                )
            }

            if (userDetail.ctznIssuedDateNepali != null) {
                if (findViewById<OutlinedTextField>(R.id.issuedDateBSET).text() != userDetail.ctznIssuedDateNepali!!.split(
                        " "
                    )[0]
                ) {
                    mismatchDetail.put(
                        "ctz_issue_dt_loc",
                        findViewById<OutlinedTextField>(R.id.issuedDateBSET).text()
                    )
                }
            } else {
                mismatchDetail.put(
                    "ctz_issue_dt_loc",
                    findViewById<OutlinedTextField>(R.id.issuedDateBSET).text()
                )
            }

            // toInt() throws NumberFormatException on a non-numeric code, and the catch below
            // absorbs it. When no district is selected the value is null, and JSONObject.put with
            // a null value removes the key instead of storing it, so no per_district_cd entry is
            // added.
            if (permanentAddressCIMSDistrict?.districtCode != userDetail.permanentDistrictCode?.toInt()) {
                mismatchDetail.put("per_district_cd", permanentAddressCIMSDistrict?.districtCode)
            }

            // ctznIssuedDistrict is compared without conversion; null on both sides counts as
            // unchanged.
            if (ctznIssuedCIMSDistrict?.districtCode != userDetail.ctznIssuedDistrict) {
                mismatchDetail.put("issued_district_cd", ctznIssuedCIMSDistrict?.districtCode)
            }

            // Unlike the district, the municipality has no manual picker here, so the selection
            // is set only through checkAndSetMunicipality and is cleared when the permanent
            // district changes. If it was never set while the record
            // has a code, the mismatch is sent as null.
            if (permanentAddressCIMSMunicipality?.municipalityCode != userDetail.permanentVdcCode?.toInt()
            ) {
                // Here too a null code goes through JSONObject.put, which removes the key rather
                // than storing a JSON null.
                mismatchDetail.put(
                    "per_vdc_mun_cd",
                    permanentAddressCIMSMunicipality?.municipalityCode
                )
            }

            // The ward number is compared as text, so "05" and "5" count as different.
            if (
                findViewById<OutlinedTextField>(R.id.wardNoET).text() != userDetail.permanenetWardNo?.trim()
            ) {
                mismatchDetail.put("per_ward_no", findViewById<OutlinedTextField>(R.id.wardNoET).text())
            }

            if (findViewById<OutlinedTextField>(R.id.streetNameEngET).text() != userDetail.permanenetToleEng?.trim()
            ) {
                mismatchDetail.put("per_area_eng", findViewById<OutlinedTextField>(R.id.streetNameEngET).text())
            }

            if (findViewById<OutlinedTextField>(R.id.streetNameNepET).text() != userDetail.permanenetToleNepali?.trim()
            ) {
                mismatchDetail.put("per_area_loc", findViewById<OutlinedTextField>(R.id.streetNameNepET).text())
            }

            // Reached only if every step above succeeded. mismatch_detail is an empty object when
            // nothing changed.
            requestBody.put("mismatch_detail", mismatchDetail)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Passes the POST method, CIMS_USER_DETAIL_VERIFY and requestBody to GsonRequest. Replies
        // parsed as GenericResponseClass reach the listener from
        // createMyReqSuccessListenerForCorrection.
        GsonRequest(
            getActivity(),
            Request.Method.POST,
            CIMS_USER_DETAIL_VERIFY,
            GenericResponseClass::class.java,
            null,
            requestBody,
            createMyReqSuccessListenerForCorrection()
        )
    }

    /**
     * On any non-null response, the trimmed names from the fetched record, a verified flag and the
     * mobile number passed in the "mobile_number" extra and the token of the "sessionToken" extra
     * (the login that logout ends) are stored before the welcome page opens.
     * The stored names are the fetched values, not the corrected ones. A null response does
     * nothing.
     */
    private fun createMyReqSuccessListenerForCorrection(): Response.Listener<GenericResponseClass> {
        return object : Response.Listener<GenericResponseClass> {
            override fun onResponse(grc: GenericResponseClass?) {
                if (grc != null) {
                    val intent = Intent(getActivity(), WelcomPageActivity::class.java)
                    store("full_name", userDetail.fullNameEng?.trim(), getActivity())
                    store("full_namenp", userDetail.fullNameLoc?.trim(), getActivity())
                    store("is_user_verified", "true", getActivity())
                    store("mobile_number", getIntent().getStringExtra("mobile_number"), getActivity())
                    store("sessionToken", getIntent().getStringExtra("sessionToken"), getActivity())
                    // This activity is not finished here after the welcome page is started.
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Attaches the same watcher logic to all four date fields. beforeTextChanged stores the length
     * of the text before the edit in the shared previousLength. afterTextChanged then hands the
     * field, the edited text and that length to checkDateFormateInEditText. The watchers are
     * attached after populateFields, so only later changes reach them.
     */
    private fun setTextFocusChangeOnDates() {
        findViewById<OutlinedTextField>(R.id.issuedDateBSET).editText()
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    previousLength = charSequence.length
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    checkDateFormateInEditText(
                        findViewById<OutlinedTextField>(R.id.issuedDateBSET),
                        editable,
                        previousLength
                    )
                }
            })
        findViewById<OutlinedTextField>(R.id.issuedDateADET).editText()
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    previousLength = charSequence.length

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    checkDateFormateInEditText(
                        findViewById<OutlinedTextField>(R.id.issuedDateADET),
                        editable,
                        previousLength
                    )
                }
            })

        findViewById<OutlinedTextField>(R.id.dobBSET).editText()
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    previousLength = charSequence.length

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    checkDateFormateInEditText(
                        findViewById<OutlinedTextField>(R.id.dobBSET),
                        editable,
                        previousLength
                    )
                }
            })
        findViewById<OutlinedTextField>(R.id.dobADET).editText()
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    previousLength = charSequence.length

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    checkDateFormateInEditText(
                        findViewById<OutlinedTextField>(R.id.dobADET),
                        editable,
                        previousLength
                    )
                }
            })
    }

    /**
     * Shared by all four date watchers. It holds the length from the most recent
     * beforeTextChanged, which afterTextChanged reads next for the same edit.
     */
    var previousLength = 0

}
