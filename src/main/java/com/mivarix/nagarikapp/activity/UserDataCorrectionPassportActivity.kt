/*
 * Shows a user's passport-derived details in editable fields so they can be corrected, then posts
 * only the fields that differ from the loaded record. onCreate fills the fields from a
 * PassportDetail passed as JSON in the launching intent and starts a district fetch. It also wires
 * the two district fields to a searchable picker whose answer returns through onActivityResult.
 * Pressing proceed runs validation, and only if it passes does submitCorrectionData compare each
 * field with userDetail and send a mismatch_detail object. A non-null reply stores session values
 * and opens the welcome page; the district list and the two picked districts are state shared
 * between the picker callbacks and the submit step.
 */
package com.mivarix.nagarikapp.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.CIMSDistrict
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.model.PassportDetail
import com.mivarix.nagarikapp.resource.apptext.GET_DISTRICTS
import com.mivarix.nagarikapp.resource.apptext.PASSPORT_USER_DETAIL_VERIFY
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.checkDateFormateInEditText
import com.mivarix.nagarikapp.utility.setNagarikAppIconCircular
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException

import org.json.JSONObject

class UserDataCorrectionPassportActivity : ParentAbstractActivity() {

    /**
     * Starts empty in onCreate and is replaced when the district request succeeds; the pickers and
     * the result lookup both read it, so a picker opened before the reply arrives gets an empty
     * list.
     */
    lateinit var CIMSDistrictList: List<CIMSDistrict>
    lateinit var CIMSMunicipalityList: List<CIMSMunicipality>
    /**
     * Length of a date field's text just before its latest edit, written by each date watcher's
     * beforeTextChanged and read in its afterTextChanged; one field serves all four watchers.
     */
    var previousLength = 0
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which district
     * field opened the picker.
     */
    private val CITIZENSHIP_ISSUED_DISTRICT: Int = 20
    private val PERMANENT_ADDRESS_DISTRICT: Int = 21
    /**
     * Districts chosen through the picker for the permanent address and the citizenship issuing
     * place; they stay null until a pick matches a listed district, and submit compares those two
     * fields only when they are set.
     */
    private var addressCIMSDistrict: CIMSDistrict? = null
    private var ctznIssuedCIMSDistrict: CIMSDistrict? = null
    /**
     * Record parsed from the "userDetails" extra; it is the baseline for populating fields, for
     * every mismatch comparison and for the stored full name.
     */
    private lateinit var userDetail: PassportDetail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passport_data_correction)
        setNagarikAppIconCircular(this, findViewById<AppCompatImageView>(R.id.topIV))
        findViewById<OutlinedTextField>(R.id.citizenShipNumberET).editText()
            .setTextColor(ContextCompat.getColor(activity, R.color.black1))
        findViewById<OutlinedTextField>(R.id.passportNumberET).editText()
            .setTextColor(ContextCompat.getColor(activity, R.color.black1))
        findViewById<OutlinedTextField>(R.id.issuedDateBSET).editText()
            .setTextColor(ContextCompat.getColor(activity, R.color.black1))
        findViewById<OutlinedTextField>(R.id.expiryDateBSET).editText()
            .setTextColor(ContextCompat.getColor(activity, R.color.black1))
        // The lateinit lists must hold a value before any picker click or district reply reads
        // them, otherwise Kotlin throws on access.
        CIMSDistrictList = ArrayList()
        CIMSMunicipalityList = ArrayList()
        getDistricts()
        // The proceed button submits only when this validator, built over the parentLL layout,
        // reports the form valid.
        val clearSubmitValidationMaterialDesign = ClearSubmitValidationMaterialDesign(findViewById(R.id.parentLL))
        setClearSubmitValidation(clearSubmitValidationMaterialDesign)
        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                if (clearSubmitValidation.validate())
                    submitCorrectionData()
            }
        })
        // The picker receives the upper-cased district names as JSON under "intentString" and
        // returns the chosen name in the same extra, which onActivityResult matches back against
        // CIMSDistrictList.
        findViewById<OutlinedTextField>(R.id.citizenShipIssuedDistrict).editText()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val intent = Intent(activity, SearchForDropDownActivity::class.java)
                    intent.putExtra("queryHint", resources.getString(R.string.select_district))
                    val districtlist: MutableList<String> = ArrayList()
                    for (district in CIMSDistrictList) {
                        districtlist.add(getDistrictName(district))
                    }
                    intent.putExtra("intentString", Gson().toJson(districtlist))
                    startActivityForResult(
                        intent, CITIZENSHIP_ISSUED_DISTRICT
                    )
                }
            })
        findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).editText()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val intent = Intent(activity, SearchForDropDownActivity::class.java)
                    intent.putExtra("queryHint", resources.getString(R.string.select_district))
                    val districtlist: MutableList<String> = ArrayList()
                    for (district in CIMSDistrictList) {
                        districtlist.add(getDistrictName(district))
                    }
                    intent.putExtra("intentString", Gson().toJson(districtlist))
                    startActivityForResult(
                        intent, PERMANENT_ADDRESS_DISTRICT
                    )
                }
            })

        // userDetail must be parsed before populateFields reads it; the click listeners above only
        // run later, so setting them first is harmless.
        userDetail = Gson().fromJson(intent.getStringExtra("userDetails"), PassportDetail::class.java)
        populateFields()
        // The date watchers are attached after populateFields, so the initial setText calls do not
        // pass through checkDateFormateInEditText.
        setTextFocusChangeOnDates()
        findViewById<AppCompatImageView>(R.id.backBtnIV).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    /**
     * Copies userDetail into the fields; compact citizenship-issue and BS birth dates get dashes
     * through addCharToDate, and the expiry date is derived rather than read.
     */
    private fun populateFields() {
        findViewById<OutlinedTextField>(R.id.passportNumberET).setText(userDetail.passportNo)
        findViewById<OutlinedTextField>(R.id.issuedDateBSET).setText(userDetail.passportIssuedDate)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        // Expiry is the issue date plus validityYear years plus the optional validityMonth months,
        // e.g. "2015-03-10" with "10" and "6" gives 2025-03-10 then "2025-09-10"; with no issue
        // date the expiry field is left untouched.
        if (userDetail.passportIssuedDate != null) {
            val date: Date = dateFormat.parse(userDetail.passportIssuedDate)
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTime(date)
            // Whenever an issue date is present, validityYear is required and must parse as an
            // integer.
            calendar.add(Calendar.YEAR, userDetail.validityYear!!.toInt())

            if (!userDetail.validityMonth.isNullOrEmpty()) {
                calendar.add(Calendar.MONTH, userDetail.validityMonth!!.toInt())
            }
            findViewById<OutlinedTextField>(R.id.expiryDateBSET).setText(SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()))
        }
        findViewById<OutlinedTextField>(R.id.citizenShipNumberET).setText(userDetail.citizenshipNumber)
        findViewById<OutlinedTextField>(R.id.citizenShipIssuedDate).setText(
            userDetail.citizenshipIssuedDate?.let { addCharToDate(it) }
        )
        findViewById<OutlinedTextField>(R.id.citizenShipIssuedDistrict).setText(userDetail.citizenshipIssuedPlace)
        findViewById<OutlinedTextField>(R.id.surnameETEng).setText(userDetail.surname)
        findViewById<OutlinedTextField>(R.id.giveNameET).setText(userDetail.givenName)
        findViewById<OutlinedTextField>(R.id.dobBSET).setText(userDetail.dobBS?.let { addCharToDate(it) })
        findViewById<OutlinedTextField>(R.id.dobADET).setText(userDetail.dobAD)
        findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).setText(userDetail.district)
        findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).setText(userDetail.municipalityVdc)
        findViewById<OutlinedTextField>(R.id.wardNoET).setText(userDetail.wardNo)
    }

    /**
     * Inserts a dash after the fourth and the sixth characters: "20750315" becomes "2075-0315" and
     * then "2075-03-15". An input shorter than six characters makes substring throw.
     * submitCorrectionData strips the dashes again to compare with the compact stored form.
     */
    fun addCharToDate(date : String): String {
        var finalDate = date.substring(0,4)+"-"+date.substring(4)

        finalDate = finalDate.substring(0,7)+"-"+finalDate.substring(7)

        return finalDate;
    }

    /**
     * The upper-cased English name is both the text shown in the picker and the key used to find
     * the picked district, so both sides must go through this function; a null English name
     * throws.
     */
    private fun getDistrictName(district: CIMSDistrict): String {
        return district.districtNameEnglish!!.uppercase(Locale.getDefault())
    }

    private fun getMunicipalityName(municipality: CIMSMunicipality): String {
        return municipality.municipalityNameEnglish!!.uppercase(Locale.getDefault())
    }

    /**
     * GET request for the district array, whose success is handled by the listener from
     * onDistrictsFetched; no error listener is supplied.
     */
    private fun getDistricts() {
        GsonRequest(
            activity, Request.Method.GET,
            GET_DISTRICTS,
            Array<CIMSDistrict>::class.java, null, null, onDistrictsFetched(), null, false, null
        )

    }

    private fun onDistrictsFetched(): Response.Listener<Array<CIMSDistrict>>? {
        return Response.Listener<Array<CIMSDistrict>> { districts ->
            if (districts != null) {
                // A null array leaves the existing list in place, which is the empty list from
                // onCreate unless an earlier reply replaced it.
                CIMSDistrictList = districts.toList()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERMANENT_ADDRESS_DISTRICT && resultCode == RESULT_OK) {
            try {
                // single needs exactly one district whose upper-cased name equals the returned
                // string; when none matches, the NoSuchElementException is caught and any earlier
                // pick is kept.
                addressCIMSDistrict =
                    CIMSDistrictList.single { t -> getDistrictName(t) == data!!.getStringExtra("intentString") }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
            // The field is rewritten from the stored district, so after a failed lookup it shows
            // the previous pick, or keeps its text if there was none.
            if (addressCIMSDistrict != null) {
                findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).setText(getDistrictName(
                    addressCIMSDistrict!!
                ))
            }
        }else if (requestCode == CITIZENSHIP_ISSUED_DISTRICT && resultCode == RESULT_OK) {
            try {
                ctznIssuedCIMSDistrict =
                    CIMSDistrictList.single { t -> getDistrictName(t) == data!!.getStringExtra("intentString") }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
            if (ctznIssuedCIMSDistrict != null) {
                findViewById<OutlinedTextField>(R.id.citizenShipIssuedDistrict).setText(getDistrictName(
                    ctznIssuedCIMSDistrict!!
                ))
            }
        }
    }

    /**
     * Builds mismatchDetail with server field keys only for values that differ from userDetail,
     * wraps it under "mismatch_detail" and posts it to PASSPORT_USER_DETAIL_VERIFY. Any field not
     * listed here is never sent, and the request is built after the try block whether or not that
     * block completed.
     */
    private fun submitCorrectionData() {

        val mismatchDetail: JSONObject = JSONObject()
        val reqJSON = JSONObject()

        try {
            // for surname

            val surnamePassport= findViewById<OutlinedTextField>(R.id.surnameETEng).text().trim()
            // Both sides are trimmed for the comparison, but the untrimmed field text is what gets
            // sent; a null stored surname never equals the field text, so the surname is then
            // always sent.
            val surnameUserEntered = userDetail.surname?.trim()

            if(surnamePassport!= surnameUserEntered) {
                mismatchDetail.put(
                    "SURNAME",
                    findViewById<OutlinedTextField>(R.id.surnameETEng).text()
            )
            }

            // for given name
            val middleNamePassport = findViewById<OutlinedTextField>(R.id.giveNameET).text().trim()
            // Same trimmed comparison as the surname, applied to the given name field.
            val middleNameUserEntered = userDetail.givenName?.trim()

            if (middleNamePassport != middleNameUserEntered) {
                mismatchDetail.put(
                    "GIVEN_NAME",
                    findViewById<OutlinedTextField>(R.id.giveNameET).text()
                )
            }


            //date of birth bs

            if (userDetail.dobBS != null){
                // BS dates are shown with dashes but stored compact, so dashes are removed before
                // comparing, e.g. "2050-01-15" becomes "20500115".
                if (findViewById<OutlinedTextField>(R.id.dobBSET).text().replace("-", "") !=userDetail.dobBS){
                    mismatchDetail.put(
                        "DATE_OF_BIRTH_BS",
                        findViewById<OutlinedTextField>(R.id.dobBSET).text().replace("-", "")
                    )
                }

            }else{
                // With no stored BS birth date, the field value is always reported, even if it is
                // empty.
                mismatchDetail.put(
                    "DATE_OF_BIRTH_BS",
                    findViewById<OutlinedTextField>(R.id.dobBSET).text().replace("-", "")
                )
            }

            //date of birth ad, stored as yyyy-MM-dd as shown in the field
            if (findViewById<OutlinedTextField>(R.id.dobADET).text() != userDetail.dobAD) {
                mismatchDetail.put("DATE_OF_BIRTH_AD", findViewById<OutlinedTextField>(R.id.dobADET).text())
            }

            //issued date
            if (userDetail.passportIssuedDate != null){
                // The passport issue date was populated verbatim, so it is compared with its
                // dashes kept.
                if (findViewById<OutlinedTextField>(R.id.issuedDateBSET).text() !=userDetail.passportIssuedDate){
                    mismatchDetail.put(
                        "PASSPORT_DATE_OF_ISSUE",
                        findViewById<OutlinedTextField>(R.id.issuedDateBSET).text()
                    )
                }

            }else{
                mismatchDetail.put(
                    "PASSPORT_DATE_OF_ISSUE",
                    findViewById<OutlinedTextField>(R.id.issuedDateBSET).text()
                )
            }



            if (userDetail.citizenshipIssuedDate != null){
                // The citizenship issue date is handled like the BS birth date: dashes are
                // stripped to match the compact stored value, and it is always sent when nothing
                // is stored.
                if (findViewById<OutlinedTextField>(R.id.citizenShipIssuedDate).text().replace("-", "") !=userDetail.citizenshipIssuedDate){
                    mismatchDetail.put(
                        "CITIZENSHIP_DATE_OF_ISSUE",
                        findViewById<OutlinedTextField>(R.id.citizenShipIssuedDate).text().replace("-", "")
                    )
                }

            }else{
                mismatchDetail.put(
                    "CITIZENSHIP_DATE_OF_ISSUE",
                    findViewById<OutlinedTextField>(R.id.citizenShipIssuedDate).text().replace("-", "")
                )

            }

            // Checked only when a district was picked in this screen, so typed text alone never
            // produces this entry. The pick's upper-cased name is compared with the stored place,
            // and the field text sent equals that name after a successful pick.
            if (ctznIssuedCIMSDistrict?.districtNameEnglish != null) {
                if (ctznIssuedCIMSDistrict?.districtNameEnglish!!.uppercase(Locale.getDefault())!=userDetail.citizenshipIssuedPlace){
                    mismatchDetail.put(
                        "CITIZENSHIP_PLACE_OF_ISSUE",
                        findViewById<OutlinedTextField>(R.id.citizenShipIssuedDistrict).text().uppercase(Locale.getDefault())
                    )
                }
            }


            // Same rule as the issuing place, applied to the permanent-address district chosen
            // through its picker.
            if (addressCIMSDistrict?.districtNameEnglish != null) {
                if (addressCIMSDistrict?.districtNameEnglish!!.uppercase(Locale.getDefault())!=userDetail.district){
                    mismatchDetail.put(
                        "DISTRICT",
                        findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).text().uppercase(Locale.getDefault())
                    )
                }
            }


            // The municipality comparison is case-sensitive on the raw text, while the value sent
            // is upper-cased.
            if (findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).text() !=userDetail.municipalityVdc){
                mismatchDetail.put(
                    "MUNICIPALITY_VDC",
                    findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).text().uppercase(Locale.getDefault())
                )
            }

            // Ward numbers are compared and sent trimmed; a null stored ward never equals the
            // field text.
            if (findViewById<OutlinedTextField>(R.id.wardNoET).text().trim() !=userDetail.wardNo?.trim()){
                mismatchDetail.put(
                    "WARD_NO",
                    findViewById<OutlinedTextField>(R.id.wardNoET).text().trim()
                )
            }

            // If nothing differs, an empty mismatch_detail object is still posted.
            reqJSON.put("mismatch_detail", mismatchDetail)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        GsonRequest(
            activity, Request.Method.POST,
            PASSPORT_USER_DETAIL_VERIFY,
            GenericResponseClass::class.java, null, reqJSON, createMyReqSuccessListenerForCorrection(), null, false, null
        )
    }

    /**
     * A non-null reply stores the full name from the loaded record, not from the edited fields,
     * together with the mobile number and session token forwarded from the launching intent and a
     * verified flag. It then opens WelcomPageActivity. For example, given name "A" and surname "B"
     * give "A B", and trim drops the space when one part is empty.
     */
    private fun createMyReqSuccessListenerForCorrection(): Response.Listener<GenericResponseClass?>? {
        return Response.Listener<GenericResponseClass?> { grc ->

            if (grc != null) {
                val newActivity = Intent(activity, WelcomPageActivity::class.java)
                val fullName = "${userDetail.givenName} ${userDetail.surname}".trim()
                store("full_name", fullName, activity)
                store("mobile_number", intent.getStringExtra("mobile_number"), activity)
                store("is_user_verified", "true", activity)
                store("sessionToken", intent.getStringExtra("sessionToken"), activity)
                startActivity(newActivity)
            }
        }

    }

    /**
     * Despite its name, this attaches text-change watchers, not focus listeners, to four date
     * fields; each one reformats through checkDateFormateInEditText after every edit.
     */
    private fun setTextFocusChangeOnDates() {

        findViewById<OutlinedTextField>(R.id.issuedDateBSET).editText()
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Recorded before the edit so afterTextChanged can pass the old length along
                    // with the new text.
                    previousLength = charSequence.length
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    checkDateFormateInEditText(
                        findViewById<OutlinedTextField>(R.id.issuedDateBSET),
                        editable,
                        previousLength
                    )
                }
            })

        findViewById<OutlinedTextField>(R.id.dobBSET).editText()
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Same bookkeeping as the issue date watcher, here for the BS birth date
                    // field.
                    previousLength = charSequence.length
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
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
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Same bookkeeping, for the AD birth date field.
                    previousLength = charSequence.length
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    checkDateFormateInEditText(
                        findViewById<OutlinedTextField>(R.id.dobADET),
                        editable,
                        previousLength
                    )
                }
            })

        findViewById<OutlinedTextField>(R.id.citizenShipIssuedDate).editText()
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Same bookkeeping, for the citizenship issue date field, which is the last of
                    // the four watchers.
                    previousLength = charSequence.length
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    checkDateFormateInEditText(
                        findViewById<OutlinedTextField>(R.id.citizenShipIssuedDate),
                        editable,
                        previousLength
                    )
                }
            })

    }
}
