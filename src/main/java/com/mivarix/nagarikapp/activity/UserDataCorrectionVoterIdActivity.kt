/*
 * Shows a voter-ID user's details so they can be corrected, then posts only the fields that
 * changed. onCreate reads the VoterId sent as JSON in the "userDetails" extra, fills the form,
 * requests the district list, and makes the district and municipality fields open
 * SearchForDropDownActivity. Picker results come back through onActivityResult, which matches the
 * chosen label to a CIMSDistrict or CIMSMunicipality and, for a district, requests that district's
 * municipalities. Each municipality reply then tries to select the entry whose Nepali name equals
 * the stored one. After validation, submitCorrectionData compares the form with the stored VoterId
 * and sends the differences; its success listener stores session values and opens
 * WelcomPageActivity.
 */
package com.mivarix.nagarikapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout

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
import com.mivarix.nagarikapp.providers.ec.model.VoterId
import com.mivarix.nagarikapp.resource.apptext.GET_DISTRICTS
import com.mivarix.nagarikapp.resource.apptext.GET_VDC_FROM_DISTRICT
import com.mivarix.nagarikapp.resource.apptext.VOTER_ID_USER_DETAIL_VERIFY
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.checkDateFormateInEditText
import com.mivarix.nagarikapp.utility.getEngNum
import com.mivarix.nagarikapp.utility.setNagarikAppIconCircular
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener

import org.json.JSONObject

class UserDataCorrectionVoterIdActivity : ParentAbstractActivity(), CitizenshipFetchListener {

    /**
     * Text length just before the latest edit, set in beforeTextChanged and read in
     * afterTextChanged. Both date watchers share this one field, and each edit writes it right
     * before it is read.
     */
    var previousLength = 0

    /**
     * Every district, used to build both district pickers' labels and to match a picked label back
     * to a district. It starts as an empty list in onCreate and is replaced when the district
     * reply arrives, so a picker opened before then lists nothing.
     */
    lateinit var CIMSDistrictList: List<CIMSDistrict>
    /**
     * Municipalities of the voting district, set by onMinicpalitiesFetch. It stays apart from
     * addressCIMSMunicipalityList so the two address sections do not overwrite each other.
     */
    lateinit var CIMSMunicipalityList: List<CIMSMunicipality>
    private var addressCIMSMunicipalityList: List<CIMSMunicipality> = ArrayList()
    private lateinit var userDetail: VoterId

    /**
     * Null until the user picks a district. submitCorrectionData compares its Nepali name with the
     * stored one, so a null value counts as a difference whenever the stored name is not null.
     */
    private var votingCIMSDistrict: CIMSDistrict? = null
    private var addressCIMSDistrict: CIMSDistrict? = null
    /**
     * No picker sets this. It is set only when a voting-district municipality list contains
     * exactly one entry whose Nepali name matches userDetail.votingVdcName.
     */
    private var votingCIMSMunicipality: CIMSMunicipality? = null

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell which picker
     * returned.
     */
    private val PERMANENT_ADDRESS_DISTRICT = 21
    private val PERMANENT_ADDRESS_MUNICIPALITY = 22
    private val VOTING_DISTRICT = 23

    private var permanentAddressCIMSMunicipality: CIMSMunicipality? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voter_id_data_correction)

        val context = this
        setNagarikAppIconCircular(context, findViewById(R.id.topIV))

        val colorBlack = ContextCompat.getColor(this@UserDataCorrectionVoterIdActivity, R.color.black1)
        findViewById<OutlinedTextField>(R.id.citizenShipNumberET).editText().setTextColor(colorBlack)
        findViewById<OutlinedTextField>(R.id.voterIdNumberET).editText().setTextColor(colorBlack)

        getDistricts()

        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(findViewById<LinearLayout>(R.id.parentLL)))

        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {

            if (getClearSubmitValidation().validate()) {
                submitCorrectionData()
            }
        }

        // The picker receives the labels as a JSON array in "intentString". The chosen label comes
        // back under the same key, and onActivityResult finds the district by rebuilding each
        // label with getDistrictName.
        findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).editText().setOnClickListener {
            val intent = Intent(this@UserDataCorrectionVoterIdActivity, SearchForDropDownActivity::class.java)
            intent.putExtra("queryHint", resources.getString(R.string.select_district))
            val districtStrings = ArrayList<String>()
            for (district in CIMSDistrictList) {
                districtStrings.add(getDistrictName(district))
            }
            intent.putExtra("intentString", Gson().toJson(districtStrings))
            startActivityForResult(intent, PERMANENT_ADDRESS_DISTRICT)

        }

        findViewById<OutlinedTextField>(R.id.VADistrictSpinner).editText().setOnClickListener {
            val intent = Intent(this@UserDataCorrectionVoterIdActivity, SearchForDropDownActivity::class.java)
            intent.putExtra("queryHint", resources.getString(R.string.select_district))
            val districtStrings = ArrayList<String>()
            for (district in CIMSDistrictList) {
                districtStrings.add(getDistrictName(district))
            }
            intent.putExtra("intentString", Gson().toJson(districtStrings))
            startActivityForResult(intent, VOTING_DISTRICT)

        }

        // Lists the municipalities of the last picked permanent district. It is empty until one
        // has been fetched.
        findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).editText().setOnClickListener {

            val intent =
                    Intent(
                            this@UserDataCorrectionVoterIdActivity,
                            SearchForDropDownActivity::class.java
                    )
            intent.putExtra("queryHint", resources.getString(R.string.select_municipality))
            val municipalityName = ArrayList<String>()
            for (vdc in addressCIMSMunicipalityList) {
                municipalityName.add(getMunicipalityName(vdc))
            }
            intent.putExtra("intentString", Gson().toJson(municipalityName))
            startActivityForResult(intent, PERMANENT_ADDRESS_MUNICIPALITY)

        }

        // The stored details must be parsed before populateFields, which reads every field from
        // them.
        userDetail =
                Gson().fromJson(intent.getStringExtra("userDetails"), VoterId::class.java)

        CIMSDistrictList = ArrayList()
        CIMSMunicipalityList = ArrayList()

        populateFields()

        // Called after populateFields, so the dates written while filling the form are not passed
        // through the date watchers.
        setTextFocusChangeOnDates()

        findViewById<AppCompatImageView>(R.id.backBtnIV)
                .setOnClickListener { finish() }
    }

    private fun populateFields() {
        findViewById<OutlinedTextField>(R.id.voterIdNumberET).setText(getEngNum(userDetail.voterId))
        findViewById<OutlinedTextField>(R.id.citizenShipNumberET).setText(
                getEngNum(userDetail.ctznshipNumber)
        )
        findViewById<OutlinedTextField>(R.id.fullNameETEng).setText(userDetail.fullNameEng)
        findViewById<OutlinedTextField>(R.id.fullNameETNep).setText(userDetail.fullNameNep)

        findViewById<OutlinedTextField>(R.id.VADistrictSpinner).setText(userDetail.votingDistrictName)
        findViewById<OutlinedTextField>(R.id.VAMunicipalitySpinner).setText(
                userDetail.votingVdcName
        )
        findViewById<OutlinedTextField>(R.id.VAwardNoET).setText(userDetail.votingWardNumber)

        findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).setText(userDetail.districtNamePermanent)
        findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).setText(
                userDetail.vdcNamePermanent
        )
        findViewById<OutlinedTextField>(R.id.wardNoET).setText(userDetail.wardNumberPermanent)
        findViewById<OutlinedTextField>(R.id.streetNameNepET).setText(userDetail.areaLocPermanent)

        // Only the text before the first space is shown. For "2050-01-15 00:00:00" the field shows
        // "2050-01-15", and submitCorrectionData compares against the same part.
        userDetail.dobLocal?.apply { findViewById<OutlinedTextField>(R.id.dobBSET).setText(split(" ")[0]) }
        userDetail.ctzIssueDateLoc?.apply {
            findViewById<OutlinedTextField>(R.id.issuedDateBSET).setText(this)
        }

    }

    /**
     * Builds the picker label as the Nepali name followed by the English name in brackets, for
     * example "X (Y)". onActivityResult matches the returned label against this same string, so
     * both sides must build it the same way.
     */
    private fun getDistrictName(district: CIMSDistrict): String {
        return district.districtNameNepali + " (" + district.districtNameEnglish + ")"
    }

    private fun getMunicipalityName(municipality: CIMSMunicipality): String {
        return (
                municipality.municipalityNameNepali + " (" + municipality.municipalityNameEnglish + ")"
                )
    }

    private fun getDistricts() {
        GsonRequest(
                this@UserDataCorrectionVoterIdActivity,
                url = GET_DISTRICTS,
                clazz = Array<CIMSDistrict>::class.java,
                listener = onDistrictsFetched(),
                showProgressDialog = false
        )
    }

    /**
     * Replaces CIMSDistrictList with the downloaded array. A null reply keeps the earlier list.
     */
    private fun onDistrictsFetched(): com.android.volley.Response.Listener<Array<CIMSDistrict>> {
        return com.android.volley.Response.Listener { districts ->
            if (districts != null) {
                CIMSDistrictList = districts.toList()

            }
        }
    }

    /**
     * Runs after each permanent-address municipality reply and selects the entry whose Nepali name
     * equals the stored vdcNamePermanent. If the new district holds that name, it is selected
     * again even though the district change cleared it.
     */
    private fun checkAndSetMunicipalityForAddress() {
        try {
            if (addressCIMSMunicipalityList.isNotEmpty()) {

                if (userDetail.vdcNamePermanent != null) {
                    // single throws when there is no match or more than one. The catch below then
                    // leaves the field and the earlier selection as they were.
                    permanentAddressCIMSMunicipality =
                            addressCIMSMunicipalityList.single { it.municipalityNameNepali == userDetail.vdcNamePermanent }
                    findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).setText(
                            getMunicipalityName(
                                    permanentAddressCIMSMunicipality!!
                            )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * As for the permanent address, no match or several leave the field and the earlier selection
     * unchanged. The two checks in the condition are the same test.
     */
    private fun checkAndSetMunicipalityForVotingAddress() {
        try {
            if (CIMSMunicipalityList.isNotEmpty() && CIMSMunicipalityList.size > 0) {
                votingCIMSMunicipality =
                        CIMSMunicipalityList.single { it.municipalityNameNepali == userDetail.votingVdcName }
                findViewById<OutlinedTextField>(R.id.VAMunicipalitySpinner).setText(
                        getMunicipalityName(votingCIMSMunicipality!!)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills addressCIMSMunicipalityList, kept apart from the voting district's CIMSMunicipalityList,
     * so the permanent-municipality picker offers the permanent district's municipalities.
     */
    private fun getVdcsForAddress(districtCode: Int) {
        // The district code is put into the "{district_code}" placeholder of the URL template.
        GsonRequest(
                this@UserDataCorrectionVoterIdActivity,
                url = GET_VDC_FROM_DISTRICT.replace("{district_code}", districtCode.toString()),
                clazz = Array<CIMSMunicipality>::class.java,
                listener = onVdcFetchedForAddress(),
                showProgressDialog = false
        )
    }

    private fun onVdcFetchedForAddress(): com.android.volley.Response.Listener<Array<CIMSMunicipality>> {
        return com.android.volley.Response.Listener { municipalitys ->
            if (municipalitys != null) {
                // The list is replaced before the match runs, because
                // checkAndSetMunicipalityForAddress reads this field.
                addressCIMSMunicipalityList = municipalitys.toList()
                checkAndSetMunicipalityForAddress()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERMANENT_ADDRESS_DISTRICT && resultCode == Activity.RESULT_OK) {
            // Saved before the lookup overwrites addressCIMSDistrict, so a changed district can be
            // detected below.
            val previousDistrictCode = addressCIMSDistrict?.districtCode
            try {
                // If no district has this label, the exception is caught and the earlier district
                // stays. The block below then runs again for that district, without clearing
                // anything, because the code has not changed.
                addressCIMSDistrict = CIMSDistrictList.single {
                    getDistrictName(it) == data!!.getStringExtra("intentString")
                }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
            addressCIMSDistrict?.apply {
                findViewById<OutlinedTextField>(R.id.permanentDistrictSpinner).setText(
                        getDistrictName(
                                this
                        )
                )
                // A different district clears the municipality chosen for the old one.
                if (districtCode != previousDistrictCode) {
                    permanentAddressCIMSMunicipality = null
                    findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).setText("")
                }
                // Municipalities are fetched again even when the same district is picked.
                getVdcsForAddress(this.districtCode)
            }
        } else if (requestCode == VOTING_DISTRICT && resultCode == Activity.RESULT_OK) {
            // Picking a voting district does not clear votingCIMSMunicipality. It changes only if
            // the new district's list matches the stored voting municipality name.
            try {
                votingCIMSDistrict = CIMSDistrictList.single {
                    getDistrictName(it) == data!!.getStringExtra("intentString")
                }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
            votingCIMSDistrict?.apply {
                findViewById<OutlinedTextField>(R.id.VADistrictSpinner).setText(
                        getDistrictName(
                                this
                        )
                )
                // The activity is passed as both of the first two arguments. onMinicpalitiesFetch,
                // this activity's CitizenshipFetchListener method, stores the municipality list
                // and matches the stored name.
                val citizenshipService =
                        CitizenshipService(
                                this@UserDataCorrectionVoterIdActivity, this@UserDataCorrectionVoterIdActivity,
                                null
                        )
                citizenshipService.getCIMSVdcsForDistrict(this.districtCode)
            }
        } else if (requestCode == PERMANENT_ADDRESS_MUNICIPALITY && resultCode == Activity.RESULT_OK) {
            try {
                // The label is matched against the current addressCIMSMunicipalityList with the
                // same format the picker was given.
                permanentAddressCIMSMunicipality = addressCIMSMunicipalityList.single {
                    getMunicipalityName(it) == data!!.getStringExtra("intentString")
                }
            } catch (e: NoSuchElementException) {
                e.printStackTrace()
            }
            permanentAddressCIMSMunicipality?.apply {
                findViewById<OutlinedTextField>(R.id.permanentMunicipalitySpinner).setText(
                        getMunicipalityName(this)
                )
            }
        }
    }

    /**
     * Builds mismatch_detail from only the fields whose values differ from the stored VoterId.
     * Trimmed text is compared for names, wards and street, and picked objects are compared by
     * Nepali name for districts and municipalities. Districts and municipalities that were never
     * picked are null. An exception while building stops further fields, but the request is still
     * sent with whatever requestDetail holds.
     */
    private fun submitCorrectionData() {

        var requestDetail = JSONObject()
        val mismatchDetail = JSONObject()

        try {

            // The trimmed text is compared, but the untrimmed text is what gets sent.
            if (findViewById<OutlinedTextField>(R.id.fullNameETEng).text().trim() != userDetail.fullNameEng?.trim()) {
                mismatchDetail.put("full_name", findViewById<OutlinedTextField>(R.id.fullNameETEng).text())
            }

            // With no stored date of birth, the entered value is always sent.
            if (userDetail.dobLocal != null) {
                if (findViewById<OutlinedTextField>(R.id.dobBSET).text() != userDetail.dobLocal!!.split(" ")[0]) {
                    mismatchDetail.put("dob_local", findViewById<OutlinedTextField>(R.id.dobBSET).text())
                }
            } else {
                mismatchDetail.put("dob_local", findViewById<OutlinedTextField>(R.id.dobBSET).text())
            }

            // The issue date is compared as a whole, unlike the date of birth.
            if (userDetail.ctzIssueDateLoc != null) {
                if (
                        findViewById<OutlinedTextField>(R.id.issuedDateBSET).text() != userDetail.ctzIssueDateLoc
                ) {
                    mismatchDetail.put("ctz_issue_date_loc", findViewById<OutlinedTextField>(R.id.issuedDateBSET).text())
                }
            } else {
                mismatchDetail.put("ctz_issue_date_loc", findViewById<OutlinedTextField>(R.id.issuedDateBSET).text())
            }

            // addressCIMSDistrict is set only by the picker, so filling the form from userDetail
            // alone leaves it null here.
            if (addressCIMSDistrict?.districtNameNepali != userDetail.districtNamePermanent) {
                mismatchDetail.put("district_name_permanent", addressCIMSDistrict?.districtNameNepali)
            }

            // As for the district, the Nepali name of the picked municipality is sent, and with
            // none picked the null value leaves the key out.
            if (permanentAddressCIMSMunicipality?.municipalityNameNepali != userDetail.vdcNamePermanent) {
                mismatchDetail.put("vdc_name_permanent", permanentAddressCIMSMunicipality?.municipalityNameNepali)
            }
            if (findViewById<OutlinedTextField>(R.id.wardNoET).text().trim() != userDetail.wardNumberPermanent?.trim()) {
                mismatchDetail.put("ward_number_permanent", findViewById<OutlinedTextField>(R.id.wardNoET).text().trim())
            }
            if (findViewById<OutlinedTextField>(R.id.streetNameNepET).text().trim() != userDetail.areaLocPermanent?.trim()) {
                // The key is written again under the same condition below, and JSONObject.put
                // replaces the value stored here.
                mismatchDetail.put("area_loc_permanent", findViewById<OutlinedTextField>(R.id.wardNoET).text().trim())
            }

            // votingCIMSDistrict is null unless the user picked a voting district.
            if (votingCIMSDistrict?.districtNameNepali != userDetail.votingDistrictName) {
                mismatchDetail.put("voting_district_name", votingCIMSDistrict?.districtNameNepali)
            }
            if (votingCIMSMunicipality?.municipalityNameNepali != userDetail.votingVdcName) {
                mismatchDetail.put("voting_vdc_name", votingCIMSMunicipality?.municipalityNameNepali)

            }
            if (findViewById<OutlinedTextField>(R.id.VAwardNoET).text().trim() != userDetail.votingWardNumber?.trim()) {
                mismatchDetail.put("voting_ward_number", findViewById<OutlinedTextField>(R.id.VAwardNoET).text().trim())
            }
            if (findViewById<OutlinedTextField>(R.id.streetNameNepET).text().trim() != userDetail.areaLocPermanent?.trim()) {
                mismatchDetail.put("area_loc_permanent", findViewById<OutlinedTextField>(R.id.streetNameNepET).text().trim())
            }


            requestDetail.put("mismatch_detail", mismatchDetail)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Posts to VOTER_ID_USER_DETAIL_VERIFY with the request body, and the reply goes to
        // createMyReqSuccessListenerForCorrection.
        GsonRequest(
                this@UserDataCorrectionVoterIdActivity,
                Request.Method.POST,
                VOTER_ID_USER_DETAIL_VERIFY,
                GenericResponseClass::class.java,
                jsonObject = requestDetail,
                listener = createMyReqSuccessListenerForCorrection()
        )

    }

    /**
     * On a non-null reply, stores the names from the original userDetail, not from the edited
     * form. The user is marked as verified, the mobile number and session token are copied from
     * this activity's launch intent, and WelcomPageActivity opens. This activity is not finished.
     */
    private fun createMyReqSuccessListenerForCorrection(): Response.Listener<GenericResponseClass> {
        return Response.Listener { grc ->
            if (grc != null) {
                val intent =
                        Intent(this@UserDataCorrectionVoterIdActivity, WelcomPageActivity::class.java)
                store("full_name", userDetail.fullNameEng?.trim(), this@UserDataCorrectionVoterIdActivity)
                store("full_namenp", userDetail.fullNameNep?.trim(), this@UserDataCorrectionVoterIdActivity)
                store("is_user_verified", "true", this@UserDataCorrectionVoterIdActivity)
                // The qualified intent is needed because the local val intent declared above hides
                // the activity's own intent.
                store("mobile_number", this@UserDataCorrectionVoterIdActivity.intent.getStringExtra("mobile_number"), this@UserDataCorrectionVoterIdActivity)
                store("sessionToken", this@UserDataCorrectionVoterIdActivity.intent.getStringExtra("sessionToken"), this@UserDataCorrectionVoterIdActivity)
                startActivity(intent)

            }
        }
    }

    /**
     * Both date fields pass the new text and the earlier length to checkDateFormateInEditText.
     * That lets it see whether the edit added or removed characters.
     */
    private fun setTextFocusChangeOnDates() {

        findViewById<OutlinedTextField>(R.id.issuedDateBSET).editText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                previousLength = charSequence.length
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                checkDateFormateInEditText(findViewById<OutlinedTextField>(R.id.issuedDateBSET), editable, previousLength)
            }
        })

        findViewById<OutlinedTextField>(R.id.dobBSET).editText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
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

    }

    /**
     * The list is replaced first, because checkAndSetMunicipalityForVotingAddress reads
     * CIMSMunicipalityList to find the stored voting municipality.
     */
    override fun onMinicpalitiesFetch(CIMSMunicipalities: List<CIMSMunicipality>) {
        this.CIMSMunicipalityList = CIMSMunicipalities
        checkAndSetMunicipalityForVotingAddress()
    }


}
