/*
 * Shows a registration form for the Loksewa service, prefilled from a citizenship record passed in
 * the launching intent as JSON, and posts the completed form to LOKESEWA_REGISTER. onCreate sets
 * up the layout and validation, fills and locks the citizenship-derived fields, and marks optional
 * fields as not required. It also starts a GET to LOKSEWA_RESOURCES, whose response fills the
 * spinners' option lists. When the proceed button passes validation, registerLoksewa reads every
 * field into a JSONObject and sends it; a reply carrying a masterId opens MyLoksewaProfileActivity
 * and closes this screen. A listener on the disability spinner decides whether the description
 * field is shown and required.
 */
package com.mivarix.nagarikapp.providers.loksewa.activity

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton

import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.resource.apptext.LOKESEWA_REGISTER
import com.mivarix.nagarikapp.resource.apptext.LOKSEWA_RESOURCES
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.services.loksewa.model.LokesewaRegistration
import com.mivarix.nagarikapp.services.loksewa.model.LokesewaResources
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.getEngNum
import com.mivarix.nagarikapp.utility.dateFormatConvert
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setMaxLength
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.volley.GsonRequest

import kotlinx.android.synthetic.main.activity_loksewa_form.*
import kotlinx.android.synthetic.main.activity_loksewa_form.view.*

import org.json.JSONObject

class LoksewaRegistrationActivity : ParentAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loksewa_form)
        populateToolbar(activity, findViewById(R.id.toolbar), resources.getString(R.string.loksewa_register))

        // The validator is bound to the loksewaparentLL container, so it checks the fields inside
        // that layout. It must exist before the proceed click listener below can call validate.
        clearSubmitValidation =
                ClearSubmitValidationMaterialDesign(findViewById<LinearLayout>(R.id.loksewaparentLL))

        // Registration is sent only when validate() returns true; a failed validation leaves the
        // form as it is and sends nothing.
        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {
            if (clearSubmitValidation.validate()) {
                registerLoksewa()
            }
        }
        // The citizenship record arrives as a JSON string under the "intentString" extra and is
        // turned back into a CitizenshipDetail with Gson.
        val data = Gson().fromJson(intent.getStringExtra("intentString"), CitizenshipDetail::class.java)
        populateData(data)
        // Runs after populateData, so the prefilled values are already in place when these fields'
        // input types are set to TYPE_NULL.
        disableField()
        unRequiredFields()
        // The option lists load asynchronously, so the spinners get their items only once
        // fetchAllResources' listener receives a non-null response.
        getAllResources()
        // Sets the listener that keeps the disability description field in step with the
        // disability spinner's choice.
        onSpinnerSelectedListner()
    }


    private fun registerLoksewa() {
        // With org.json, put with a null value removes the key instead of storing null. A spinner
        // with no selection therefore leaves its key out of the request body.
        val json = JSONObject()
        json.put("citizenshipIssueDate", issuedDateET.text())
        json.put("citizenshipIssueNumber", documentNumberET.text())
        json.put("dateOfBirthInAd", dobADET.text())
        json.put("dateOfBirthInBS", dobBSET.text())
        json.put("disabilityDescription", disableDiscriptionTV.text())
        json.put("email", emailET.text())
        json.put("fatherEducationLevel", fathersEducationLevelSP.spinner().selectedItem)
        json.put("firstName", nameEngLL.firstNameET.text())
        json.put("firstNameNepali", nameNepLL.firstNameET.text())
        json.put("gender", genderSP.spinner().selectedItem)
        json.put("lastName", nameEngLL.lastNameET.text())
        json.put("lastNameNepali", nameNepLL.lastNameET.text())
        json.put("maritalStatus", maritial_status.spinner().selectedItem)
        json.put("middleName", nameEngLL.middleNameET.text())
        json.put("middleNameNepali", nameNepLL.middleNameET.text())
        json.put("mobileNo", mobilenoET.text())
        json.put("motherEducationLevel", motherEducationLevelSP.spinner().selectedItem)
        json.put("motherTongue", motherTongueSP.spinner().selectedItem)
        json.put("password", passworeEt.text)
        // "religion" is written here unconditionally, so it stays in the body even when the
        // religion "Other" branch below writes only "religionOther". A later put on the same key
        // replaces the value.
        json.put("religion", relegionSP.spinner().selectedItem)
        json.put("reminderQueryAnswer", reminderQueryAnswerET.text())
        json.put("reminderQueryQuestion", reminderQueryQuestionET.text())
        json.put("fatherFirstName", father_firstnameEt.text())
        json.put("fatherMiddleName", father_middleNameEt.text())
        json.put("fatherLastName", father_lastNameEt.text())
        json.put("motherFirstName", mother_firstnameEt.text())
        json.put("motherMiddleName", mother_middleNameEt.text())
        json.put("motherLastName", mother_lastNameEt.text())
        json.put("spouseFirstName", spouse_firstnameEt.text())
        json.put("spouseMiddleName", spouse_middleNameEt.text())
        json.put("spouseLastName", spouse_lastNameEt.text())
        json.put("grandFatherFirstName", grandfather_firstnameEt.text())
        json.put("grandFatherMiddleName", grandfather_middleNameEt.text())
        json.put("grandFatherLastName", grandfather_lastNameEt.text())
        json.put("areYouPhysicallyDisabled", disableSpinner.spinner().selectedItem)
        json.put("caste", castSP.spinner().selectedItem)
        // When a spinner's selection is "Other", its value also goes under the "...Other" key,
        // beside the plain key that is always set. The same pattern repeats for employment,
        // religion, parents' occupation and geographical region.
        if (castGroupSp.spinner().selectedItem == "Other"){
            // The comparison uses equals on the selected item, so it matches only an item that is
            // exactly the string "Other". For example, "other" or "Others" falls to the else
            // branch, and only "casteGroup" is set.
            json.put("casteGroupOther", castGroupSp.spinner().selectedItem)
            json.put("casteGroup", castGroupSp.spinner().selectedItem)
        }else{
            json.put("casteGroup", castGroupSp.spinner().selectedItem)
        }
        if (employmentStatusSp.spinner().selectedItem == "Other"){
            json.put("employmentOther", employmentStatusSp.spinner().selectedItem)
            json.put("employmentStatus", employmentStatusSp.spinner().selectedItem)
        }else{
            json.put("employmentStatus", employmentStatusSp.spinner().selectedItem)
        }
        if (relegionSP.spinner().selectedItem == "Other"){
            json.put("religionOther", relegionSP.spinner().selectedItem)
        }else{
            json.put("religion", relegionSP.spinner().selectedItem)
        }
        if (parentsMainOccupationSP.spinner().selectedItem == "Other"){
            json.put("parentsMainOccupationOther", parentsMainOccupationSP.spinner().selectedItem)
            json.put("parentsMainOccupation", parentsMainOccupationSP.spinner().selectedItem)
        }else{
            json.put("parentsMainOccupation", parentsMainOccupationSP.spinner().selectedItem)
        }
        if (geographicalRegionSP.spinner().selectedItem == "Other"){
            json.put("geographicalRegionOther", geographicalRegionSP.spinner().selectedItem)
            json.put("geographicalRegion", geographicalRegionSP.spinner().selectedItem)
        }else{
            json.put("geographicalRegion", geographicalRegionSP.spinner().selectedItem)
        }
        // The POST sends json as the body and parses the reply into LokesewaRegistration, handing
        // it to the listener from createMyReqSuccessListener.
        GsonRequest(activity, Request.Method.POST, LOKESEWA_REGISTER,
                LokesewaRegistration::class.java, null, json, createMyReqSuccessListener()
        )
    }


    private fun createMyReqSuccessListener(): Response.Listener<LokesewaRegistration> {
        return object : Response.Listener<LokesewaRegistration> {
            override fun onResponse(response: LokesewaRegistration?) {
                // Success is judged only by a non-null masterId; a null response, or one without a
                // masterId, leaves the user on the form with nothing changed.
                if (response?.masterId != null) {
                    startNextActivity(activity, MyLoksewaProfileActivity::class.java)
                    // Finishing this activity after starting the profile screen removes the form
                    // from the back stack, so Back does not return to it.
                    activity.finish()
                }
            }
        }
    }


    private fun getAllResources() {
        // A GET with no body; the parsed LokesewaResources goes to the listener from
        // fetchAllResources.
        GsonRequest(activity, Request.Method.GET, LOKSEWA_RESOURCES, LokesewaResources::class.java,
                null, null, fetchAllResources())
    }

    private fun fetchAllResources(): Response.Listener<LokesewaResources> {
        return object : Response.Listener<LokesewaResources> {
            override fun onResponse(response: LokesewaResources?) {
                // A null response leaves every spinner without new options.
                if (response != null) {
                    setSpinnerDropdown(response)
                }
            }
        }
    }


    private fun setSpinnerDropdown(response: LokesewaResources) {
        // Each options array from the response feeds one spinner. When an array is absent,
        // ?.toList() yields null, and that null is what setAdapter receives for that spinner.
        maritial_status.setAdapter(activity, response.maritalStatusOptions?.toList())
        genderSP.setAdapter(activity, response.genderOptions?.toList())
        disableSpinner.setAdapter(activity, response.areYouDisabledOptions?.toList())

        castGroupSp.setAdapter(activity, response.casteGroupOptions?.toList())
        castSP.setAdapter(activity, response.casteOptions?.toList())
        motherTongueSP.setAdapter(activity, response.motherTongueOptions?.toList())
        relegionSP.setAdapter(activity, response.religionOptions?.toList())
        employmentStatusSp.setAdapter(activity, response.employmentStatusOptions?.toList())
        fathersEducationLevelSP.setAdapter(activity, response.fatherEducationLevelOptions?.toList())
        motherEducationLevelSP.setAdapter(activity, response.motherEducationLevelOptions?.toList())
        geographicalRegionSP.setAdapter(activity, response.geographicalRegionOptions?.toList())
        parentsMainOccupationSP.setAdapter(activity, response.parentsMainOccupationOptions?.toList())
        CitizenissuedDistrictEt.setAdapter(activity, response.citizenshipIssueDistrictOptions?.toList())
    }

    private fun populateData(data: CitizenshipDetail){
        nameEngLL.firstNameET.setText(data.firstNameEng)
        nameEngLL.middleNameET.setText(data.middleNameEng)
        nameEngLL.lastNameET.setText(data.lastNameEng)

        nameNepLL.firstNameET.setText(data.firstNameLoc)
        nameNepLL.middleNameET.setText(data.middleNameLoc)
        nameNepLL.lastNameET.setText(data.lastNameLoc)
        // The citizenship number goes through getEngNum before it is shown and later sent as
        // citizenshipIssueNumber.
        val engText = getEngNum(data.citizenshipNumber)
        documentNumberET.setText(engText)

        // A null date skips dateFormatConvert through the safe call and sets null text on the
        // field.
        dobADET.setText(data.birthDate?.dateFormatConvert())
        dobBSET.setText(data.birthDateNepali?.dateFormatConvert())
        // The issued date shown depends on the app language: ctznIssuedDate when
        // isLanguageEnglish() is true, otherwise ctznIssuedDateNepali. Both dates of birth are
        // always filled, one per field.
        if (activity.isLanguageEnglish()) {
            issuedDateET.setText(data.ctznIssuedDate?.dateFormatConvert())
        } else {
            issuedDateET.setText(data.ctznIssuedDateNepali?.dateFormatConvert())
        }
    }

    // Fields filled from the citizenship details are made read-only
    private fun disableField(){
        // With TYPE_NULL the field gets no soft-keyboard input but keeps its prefilled text, which
        // registerLoksewa still reads and sends.
        nameEngLL.firstNameET.editText().inputType = InputType.TYPE_NULL
        nameEngLL.middleNameET.editText().inputType = InputType.TYPE_NULL
        nameEngLL.lastNameET.editText().inputType = InputType.TYPE_NULL

        nameNepLL.firstNameET.editText().inputType = InputType.TYPE_NULL
        nameNepLL.middleNameET.editText().inputType = InputType.TYPE_NULL
        nameNepLL.lastNameET.editText().inputType = InputType.TYPE_NULL
        dobBSET.editText().inputType = InputType.TYPE_NULL
        documentNumberET.editText().inputType = InputType.TYPE_NULL
        issuedDateET.editText().inputType = InputType.TYPE_NULL
        issuedDateET.editText().inputType = InputType.TYPE_NULL
        dobADET.editText().inputType = InputType.TYPE_NULL
    }

    private fun unRequiredFields(){
        // Clearing isRequired lets the validator accept these fields empty. All three spouse names
        // are optional, while for the father, mother and grandfather only the middle name is.
        reminderQueryAnswerET.isRequired = false
        reminderQueryQuestionET.isRequired = false
        nameNepLL.middleNameET.isRequired = false
        nameEngLL.middleNameET.isRequired = false
        grandfather_middleNameEt.isRequired = false
        father_middleNameEt.isRequired = false
        mother_middleNameEt.isRequired = false
        spouse_firstnameEt.isRequired = false
        spouse_middleNameEt.isRequired = false
        spouse_lastNameEt.isRequired = false
        reminderQueryQuestionET.isRequired = false
        reminderQueryAnswerET.isRequired = false
        // Also caps mobile number entry at 10 characters.
        mobilenoET.editText().setMaxLength(10)
    }

    private fun onSpinnerSelectedListner(){
        // The !! calls throw if disableSpinner is missing from the layout or has no inner spinner,
        // so this must run after setContentView.
        findViewById<OutlinedSpinner>(R.id.disableSpinner)!!.spinner()!!.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only the exact item "No" hides the description. Any other selection, such as
                // "Yes", shows the field, enables its edit text and marks it required again.
                if (disableSpinner.spinner().selectedItem == "No") {
                    disableDiscriptionTV.isRequired = false
                    disableDiscriptionTV.editText().isEnabled = false
                    disableDiscriptionTV.visibility = View.GONE
                }
                else {
                    disableDiscriptionTV.isRequired = true
                    disableDiscriptionTV.editText().isEnabled = true
                    disableDiscriptionTV.visibility = View.VISIBLE
                }
            }
            // With nothing selected, the description field keeps whatever state the last selection
            // left it in.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }

}
