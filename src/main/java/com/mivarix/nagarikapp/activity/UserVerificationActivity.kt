/*
 * Runs the identity-verification screen, where the user chooses citizenship, voter ID or passport,
 * fills in the matching form section and submits it. The document-type spinner assigns
 * documentType and shows one of three form sections. The proceed button validates the form and
 * builds a POST body for USER_VERIFICATION_API from that section's fields and the session token in
 * the launching intent. Each document type has a response listener that opens its own
 * data-correction screen, passing the mobile number, the token and the returned detail as JSON.
 * Citizenship also needs an issuing district: the district list is requested in onCreate, picked
 * through SearchForDropDownActivity, and matched back in onActivityResult by its display text.
 */
package com.mivarix.nagarikapp.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.CIMSDistrict
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.model.CimsDetails
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.model.DocumentType
import com.mivarix.nagarikapp.model.PassportDetails
import com.mivarix.nagarikapp.model.VoterIdDetails
import com.mivarix.nagarikapp.resource.apptext.USER_VERIFICATION_API
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.INTENT_BACK_REQUEST_CODE
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.checkDateFormateInEditText
import com.mivarix.nagarikapp.utility.getMessageAsPerLanguage
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.setNagarikAppIconCircular
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener
import java.util.NoSuchElementException
import org.json.JSONObject

class UserVerificationActivity : ParentAbstractActivity(), CitizenshipFetchListener {

    /**
     * Stays null until a district is matched in onActivityResult; verifyUserByCims reads its code
     * and both names through safe calls, so it can run with this still null.
     */
    private var selectedDistrict: CIMSDistrict? = null
    /**
     * Starts empty in onCreate and is replaced whole by onCIMSDistrictsFetchSuccess. The district
     * search list and the lookup in onActivityResult both read whatever list is current.
     */
    private lateinit var CIMSDistrictList: List<CIMSDistrict>
    /**
     * The order is citizenship, voter card, passport. Each label is localised, but each
     * documentValue is a fixed code that the proceed and selection handlers compare as plain
     * strings.
     */
    private var documentTypes: Array<DocumentType> = emptyArray()
    /**
     * Assigned only in the spinner's onItemSelected when the spinner reports isValid. The proceed
     * handler reads it after validation, so it must have been assigned by then or the lateinit
     * read throws.
     */
    lateinit var documentType: DocumentType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_verification)
        val imageView = findViewById<AppCompatImageView>(R.id.topIV)
        setNagarikAppIconCircular(this, imageView)

        var citizenshipName = resources.getString(R.string.citizenship)
        var voterCardName = resources.getString(R.string.voter_card)
        var passportName = resources.getString(R.string.passport)

        documentTypes = arrayOf(
            DocumentType(citizenshipName, "CITIZENSHIP"),
            DocumentType(voterCardName, "VOTER_ID"),
            DocumentType(passportName, "PASSPORT")
        )
        // Set to an empty list before the district request goes out. A tap on the district field
        // before any districts arrive then opens the search screen with no entries instead of
        // reading an uninitialised lateinit.
        CIMSDistrictList = ArrayList()
        setLabels()

        // onCIMSDistrictsFetchSuccess, below, is the override that stores a district list
        // delivered to this listener.
        CitizenshipService(this, getActivity(), null).getCIMSDistricts()
        // clearSubmitValidation is inherited. Here it is bound to the parentLL view tree, and the
        // proceed button checks it before any request is built.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById(R.id.parentLL))
        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Dispatch happens only after validation passes. A documentValue that matches none
                // of the three codes does nothing.
                if (clearSubmitValidation.validate()) {
                    if(documentType.documentValue == "CITIZENSHIP"){
                        verifyUserByCims()
                    }else if(documentType.documentValue == "VOTER_ID"){
                        verifyUserByVoterId()
                    } else if(documentType.documentValue == "PASSPORT"){
                        verifyUserByPassport()
                    }
                }
            }
        })

        findViewById<OutlinedSpinner>(R.id.documentTypeSpinner).setAdapter(
            getActivity(),
            documentTypes.toList()
        )
        findViewById<OutlinedSpinner>(R.id.documentTypeSpinner).spinner().onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // Selection changes are acted on only when the spinner reports isValid.
                    // Otherwise documentType and the visible section stay as they were.
                    if (findViewById<OutlinedSpinner>(R.id.documentTypeSpinner).isValid) {
                        documentType = (findViewById<OutlinedSpinner>(R.id.documentTypeSpinner).selectedItem() as DocumentType)
                        // Each branch makes its own section visible and hides the other two, so
                        // exactly one of ctznLL, voterIdLL and passportLL is shown after any
                        // recognised selection.
                        when (documentType.documentValue) {
                            "CITIZENSHIP" -> {
                                findViewById<LinearLayout>(R.id.ctznLL).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.voterIdLL).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.passportLL).visibility = View.GONE
                            }

                            "VOTER_ID" -> {
                                findViewById<LinearLayout>(R.id.voterIdLL).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ctznLL).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.passportLL).visibility = View.GONE
                            }

                            "PASSPORT" -> {
                                findViewById<LinearLayout>(R.id.passportLL).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ctznLL).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.voterIdLL).visibility = View.GONE
                            }

                        }
                    }


                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }


        // A click on the district field's inner edit text opens a search screen instead of taking
        // typed input. The chosen text comes back in onActivityResult.
        findViewById<OutlinedTextField>(R.id.districtSpinner).mRootView.findViewById<TextInputEditText>(
            R.id.editText
        ).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {

                var intentToSearch = Intent(getActivity(), SearchForDropDownActivity::class.java)
                intentToSearch.putExtra(
                    "queryHint",
                    resources.getString(R.string.select_district)
                )
                // The entries are built with getDistrictName and sent as a JSON array string.
                // onActivityResult matches the returned text against the same function, so both
                // sides must produce identical strings under the same language setting.
                var searchList = ArrayList<String>()
                CIMSDistrictList.forEach {
                    searchList.add(getDistrictName(it))
                }
                intentToSearch.putExtra("intentString", Gson().toJson(searchList))
                startActivityForResult(intentToSearch, INTENT_BACK_REQUEST_CODE)
            }
        })

        setTextFocusChangeOnDOB()
        findViewById<AppCompatImageView>(R.id.backBtnIV).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    /**
     * Attaches the same date-format watcher to the four date fields: voter-ID BS birth date,
     * passport AD birth date, citizenship BS birth date and citizenship issue date.
     */
    private fun setTextFocusChangeOnDOB() {
        findViewById<OutlinedTextField>(R.id.dobBSVoterIdET).editText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                // Records the text length before the edit into the shared previousLength.
                // afterTextChanged then passes it to checkDateFormateInEditText along with the
                // edited text.
                previousLength = charSequence.length
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                var fromDateET = findViewById<OutlinedTextField>(R.id.dobBSVoterIdET)
                // The field is looked up again here so the helper receives the OutlinedTextField
                // wrapper, not the raw Editable alone.
                checkDateFormateInEditText(fromDateET, editable, previousLength)
            }

        })

        findViewById<OutlinedTextField>(R.id.dobADPassportET).editText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                previousLength = charSequence.length
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                var fromDateET = findViewById<OutlinedTextField>(R.id.dobADPassportET)
                checkDateFormateInEditText(fromDateET, editable, previousLength)
            }

        })

        findViewById<OutlinedTextField>(R.id.dobBSET).editText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                previousLength = charSequence.length
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                var fromDateET = findViewById<OutlinedTextField>(R.id.dobBSET)
                checkDateFormateInEditText(fromDateET, editable, previousLength)
            }

        })

        findViewById<OutlinedTextField>(R.id.citizenIssuedDateBS).editText().addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                previousLength = charSequence.length
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                var fromDateET = findViewById<OutlinedTextField>(R.id.citizenIssuedDateBS)
                checkDateFormateInEditText(fromDateET, editable, previousLength)
            }

        })
    }

    /**
     * Shared by all four date watchers. This works because each edit runs beforeTextChanged and
     * then afterTextChanged on one field before the next edit starts.
     */
    var previousLength = 0
    private fun setLabels() {

    }

    private fun setTextsToEditText() {

    }

    /**
     * Puts the current language's name first and the other in brackets. For a district with
     * English name Kaski and Nepali name कास्की, English mode gives "Kaski (कास्की)" and Nepali
     * mode gives "कास्की (Kaski)".
     */
    private fun getDistrictName(CIMSDistrict: CIMSDistrict): String {
        return if (isLanguageEnglish(getActivity())) {
            CIMSDistrict.districtNameEnglish + " (" + CIMSDistrict.districtNameNepali + ")"
        } else {
            CIMSDistrict.districtNameNepali + " (" + CIMSDistrict.districtNameEnglish + ")"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Request code INTENT_BACK_REQUEST_CODE is the one used when the district search screen
            // is started from the district field.
            if (requestCode == INTENT_BACK_REQUEST_CODE) {
                try {
                    // single needs exactly one district whose display text equals the returned
                    // string. When none matches, the caught NoSuchElementException leaves
                    // selectedDistrict at its previous value, so an earlier pick is still shown
                    // and sent.
                    selectedDistrict =
                        CIMSDistrictList.single { getDistrictName(it) == data!!.getStringExtra("intentString") }
                } catch (e: NoSuchElementException) {
                    e.printStackTrace()
                }
                // The field shows the display text rebuilt from the matched district, not the raw
                // returned string.
                if (selectedDistrict != null) {
                    findViewById<OutlinedTextField>(R.id.districtSpinner).setText(
                        getDistrictName(
                            selectedDistrict!!
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds the citizenship request body from the citizenship section. The document number is
     * sent as typed, while the voter ID and passport numbers are trimmed.
     */
    private fun verifyUserByCims() {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("identity_type", "CITIZENSHIP")
            jsonObject.put(
                "document_number",
                findViewById<OutlinedTextField>(R.id.citizenShipNumberET).text()
            )
            // With no district selected these three values are null, and org.json's put with a
            // null value removes the key, so the body then carries no district fields at all.
            jsonObject.put("issued_district_id", this.selectedDistrict?.districtCode)
            jsonObject.put("issued_district_name_eng", this.selectedDistrict?.districtNameEnglish)
            jsonObject.put("issued_district_name_nep", this.selectedDistrict?.districtNameNepali)
            jsonObject.put("date_of_birth_bs", findViewById<OutlinedTextField>(R.id.dobBSET).text())
            jsonObject.put(
                "citizen_issued_date",
                findViewById<OutlinedTextField>(R.id.citizenIssuedDateBS).text()
            )
            // The token is the sessionToken extra of the intent that launched this screen, read at
            // submit time.
            jsonObject.put("token", intent.getStringExtra("sessionToken"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pairs the POST body with CimsDetails as the response type and with the listener from
        // onUserVerifiedByCims.
        var userVerificationByCims = GsonRequest(
            getActivity(),
            Request.Method.POST,
            USER_VERIFICATION_API,
            CimsDetails::class.java,
            null,
            jsonObject,
            onUserVerifiedByCims()
        )


    }

    /**
     * A null response is ignored. Any non-null response shows the success toast and then takes one
     * of two paths, depending on isVerifiedWithEC.
     */
    private fun onUserVerifiedByCims(): Response.Listener<CimsDetails> {
        return object : Response.Listener<CimsDetails> {
            override fun onResponse(response: CimsDetails?) {
                if (response != null) {
                    showSuccessToast(
                        getActivity(),
                        resources.getString(R.string.citizen_validated_successfully)
                    )
                    // When isVerifiedWithEC is set, the user gets a dialog with the server's
                    // message in the current language; an absent message becomes an empty string.
                    // Otherwise the flow goes straight on to the citizenship correction screen.
                    if (response.isVerifiedWithEC) {
                        var alert = AlertDialog.Builder(getActivity())
                            .setTitle(resources.getString(R.string.info_text))
                            .setMessage(
                                getMessageAsPerLanguage(
                                    getActivity(),
                                    response.message ?: ""
                                )

                            )
                            .setPositiveButton(
                                resources.getString(R.string.proceed_with_voter_id),
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        // The voter ID correction screen needs the voter record, so the
                                        // form switches to the voter ID (position 0 is the empty choice).
                                        findViewById<OutlinedSpinner>(R.id.documentTypeSpinner).spinner().setSelection(2)
                                    }

                                })
                            .setNegativeButton(
                                resources.getString(R.string.cancel_placeholder),
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        // The framework supplies the dialog to this listener,
                                        // which the !! relies on; cancelling only closes the
                                        // dialog and leaves the form unchanged.
                                        dialog!!.dismiss()
                                    }

                                })
                            .show()
                    } else {
                        // This local intent shadows the activity's own intent property, which is
                        // why the launching extras below are read through getIntent().
                        var intent = Intent(
                            getActivity(),
                            UserDataCorrectionCtznshipActivity::class.java
                        )
                        intent.putExtra(
                            "mobile_number",
                            getIntent().getStringExtra("mobile_number")
                        )
                        intent.putExtra("sessionToken", getIntent().getStringExtra("sessionToken"))
                        // response is already known to be non-null here. The detail object is
                        // passed on as a JSON string under userDetails for the correction screen
                        // to read.
                        intent.putExtra(
                            "userDetails",
                            Gson().toJson(response!!.detail)
                        )
                        startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
                    }

                }
            }
        }
    }

    /**
     * Builds the voter-ID body: the trimmed voter ID number and the BS birth date from the
     * voter-ID section's own date field, not the citizenship one.
     */
    private fun verifyUserByVoterId() {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("identity_type", "VOTER_ID")
            jsonObject.put(
                "document_number",
                findViewById<OutlinedTextField>(R.id.voterIdET).text().trim()
            )
            jsonObject.put(
                "date_of_birth_bs",
                findViewById<OutlinedTextField>(R.id.dobBSVoterIdET).text()
            )
            jsonObject.put("token", intent.getStringExtra("sessionToken"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pairs the POST body with VoterIdDetails as the response type and with the listener from
        // onUserVerifiedByVoterId.
        var userVerificationByCims = GsonRequest(
            getActivity(),
            Request.Method.POST,
            USER_VERIFICATION_API,
            VoterIdDetails::class.java,
            null,
            jsonObject,
            onUserVerifiedByVoterId()
        )


    }

    /**
     * Unlike the citizenship listener there is no isVerifiedWithEC branch: every non-null response
     * goes straight to the voter-ID correction screen with the same three extras.
     */
    private fun onUserVerifiedByVoterId(): Response.Listener<VoterIdDetails> {
        return object : Response.Listener<VoterIdDetails> {
            override fun onResponse(response: VoterIdDetails?) {
                if (response != null) {
                    showSuccessToast(
                        getActivity(),
                        resources.getString(R.string.citizen_validated_successfully)
                    )
                    var intent = Intent(
                        getActivity(),
                        UserDataCorrectionVoterIdActivity::class.java
                    )
                    intent.putExtra(
                        "mobile_number",
                        getIntent().getStringExtra("mobile_number")
                    )
                    intent.putExtra("sessionToken", getIntent().getStringExtra("sessionToken"))
                    intent.putExtra(
                        "userDetails",
                        Gson().toJson(response!!.detail)
                    )
                    startActivityForResult(intent, REQUEST_CODE_ACTIVITY)


                }
            }
        }
    }
    /**
     * Builds the passport body. It is the only type that sends an AD birth date, under
     * date_of_birth_ad instead of date_of_birth_bs.
     */
    private fun verifyUserByPassport() {
        var jsonObject = JSONObject()
        try {
            jsonObject.put("identity_type", "PASSPORT")
            jsonObject.put(
                "document_number",
                findViewById<OutlinedTextField>(R.id.passportNumET).text().trim()
            )
            jsonObject.put(
                "date_of_birth_ad",
                findViewById<OutlinedTextField>(R.id.dobADPassportET).text()
            )
            jsonObject.put("token", intent.getStringExtra("sessionToken"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pairs the POST body with PassportDetails as the response type and with the listener from
        // onUserVerifiedByPassport.
        var userVerificationByCims = GsonRequest(
            getActivity(),
            Request.Method.POST,
            USER_VERIFICATION_API,
            PassportDetails::class.java,
            null,
            jsonObject,
            onUserVerifiedByPassport()
        )


    }

    /**
     * Follows the voter-ID listener's pattern, but targets UserDataCorrectionPassportActivity and
     * serialises the PassportDetails detail.
     */
    private fun onUserVerifiedByPassport(): Response.Listener<PassportDetails> {
        return object : Response.Listener<PassportDetails> {
            override fun onResponse(response: PassportDetails?) {
                if (response != null) {
                    showSuccessToast(
                        getActivity(),
                        resources.getString(R.string.citizen_validated_successfully)
                    )
                    // Another local intent that shadows the activity's, so the mobile number and
                    // token are again read through getIntent().
                    var intent = Intent(
                        getActivity(),
                        UserDataCorrectionPassportActivity::class.java
                    )
                    intent.putExtra(
                        "mobile_number",
                        getIntent().getStringExtra("mobile_number")
                    )
                    intent.putExtra("sessionToken", getIntent().getStringExtra("sessionToken"))
                    intent.putExtra(
                        "userDetails",
                        Gson().toJson(response!!.detail)
                    )
                    startActivityForResult(intent, REQUEST_CODE_ACTIVITY)


                }
            }
        }
    }

    override fun onCitizenshipDetailFetchSuccess(citizenshipDetail: CitizenshipDetail) {
    }

    /**
     * Defers to the inherited implementation; nothing screen-specific happens on a failed fetch.
     */
    override fun onCitizenshipDetailFetchFailure(
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        super.onCitizenshipDetailFetchFailure(activity, error)
    }

    /**
     * The list is replaced, not merged. A later search uses the new entries, while
     * selectedDistrict keeps any object matched from the earlier list.
     */
    override fun onCIMSDistrictsFetchSuccess(CIMSDistricts: List<CIMSDistrict>) {
        CIMSDistrictList = CIMSDistricts
    }

    /**
     * Only forwards to the inherited implementation.
     */
    override fun onDistrictFetch(CIMSDistrict: CIMSDistrict) {
        super.onDistrictFetch(CIMSDistrict)
    }

    /**
     * Only forwards to the inherited implementation; no municipality data is kept on this screen.
     */
    override fun onMinicpalitiesFetch(CIMSMunicipalities: List<CIMSMunicipality>) {
        super.onMinicpalitiesFetch(CIMSMunicipalities)
    }

    /**
     * Only forwards to the inherited implementation; no municipality data is kept on this screen.
     */
    override fun onCIMSMinicpalityFetch(CIMSMunicipality: CIMSMunicipality) {
        super.onCIMSMinicpalityFetch(CIMSMunicipality)
    }


}
