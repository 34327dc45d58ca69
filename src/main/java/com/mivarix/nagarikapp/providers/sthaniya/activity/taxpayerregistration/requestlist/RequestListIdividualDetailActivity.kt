/*
 * Shows a taxpayer's individual registration request as a read-only detail screen and lets the
 * user open it in the registration form for editing. onCreate builds the two services and requests
 * the registration. When that succeeds, the DTO is stored, the plain text fields are filled, and
 * four lookups start (districts, occupations, religions and genders). Their callbacks turn the
 * stored ids into localized names. District results start municipality requests tagged with an
 * address-type string, and the municipality callback uses that tag to pick which address row to
 * fill.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist

import android.os.Bundle
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterTaxPayerIndividualActivity
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showNetworkImage
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener
import kotlinx.android.synthetic.main.activity_individual_registration_details.*

class RequestListIdividualDetailActivity : ParentAbstractActivity(), CitizenshipFetchListener, SthaniyaResourceFetchListener, RegistrationRequestFetchListener {

    // Null until onTaxPayerRegistrationRequestFetchSuccess stores the fetched data. Every lookup
    // callback reads ids from it with `!!`.
    private var individualTaxPayerIndividualRegistrationDto: TaxPayerIndividualRegistrationRequest.IndividualRegistrationDto? = null
    private lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService
    private lateinit var sthaniyaRegistrationRequestService: SthaniyaRegistrationRequestsService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_individual_registration_details)
        populateToolbar(activity, toolbar, resources.getString(R.string.personal_detail_register))
        sthaniyaRegistrationResourceService = SthaniyaRegistrationResourceService(this, activity)
        sthaniyaRegistrationRequestService = SthaniyaRegistrationRequestsService(this, activity)
        // Starts the whole flow. Every value on this screen is filled from this request's
        // callbacks or from the lookups they trigger.
        sthaniyaRegistrationRequestService.getTaxPayerRegisterationRequest()

        editButton.setOnClickListener {
            val intent = Intent(activity, RegisterTaxPayerIndividualActivity::class.java)
            // Sends the current DTO as JSON under "intentString". If the button is pressed before
            // the fetch succeeds, the serialized value is a null DTO.
            intent.putExtra("intentString", Gson().toJson(individualTaxPayerIndividualRegistrationDto))
            startActivity(intent)
        }
    }

    override fun onTaxPayerRegistrationRequestFetchSuccess(item: TaxPayerIndividualRegistrationRequest) {
        parentLL.visibility = View.VISIBLE
        // Stored before the lookups below start, because each lookup callback reads its ids from
        // this field.
        individualTaxPayerIndividualRegistrationDto = item.data

        sthaniyaRegistrationResourceService.getSthaniyaAllDistricts()
        sthaniyaRegistrationResourceService.getSthaniyaOccupations()
        sthaniyaRegistrationResourceService.getSthaniyaReligions()
        sthaniyaRegistrationResourceService.fetchGenders()

        // Fills the fields that need no id lookup. The `!!` makes a success response with null
        // data throw here.
        populateView(item.data!!)
    }

    override fun onTaxPayerRegistrationRequestFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        // A failed fetch opens the registration form instead. Calling finish() removes this screen
        // so Back does not return to an empty detail view.
        startNextActivity(activity, RegisterTaxPayerIndividualActivity::class.java)
        finish()
    }

    override fun onGenderFetch(item: SthaniyaResource) {
        // single() throws unless exactly one bean has the stored gender id. For example, a list
        // with ids 1, 2 and 3 and a genderId of 2 picks one bean, but a genderId of 4 crashes the
        // callback. The occupation and religion callbacks follow the same rule.
        val sthaniyaResourceBean = item.sthaniyaResourceBeans!!.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.genderId }
        if (isLanguageEnglish(activity)) {
            genderTV.text = sthaniyaResourceBean.nameEn
        } else {
            genderTV.text = sthaniyaResourceBean.nameNp
        }
    }

    override fun onOccupationFetch(detail: SthaniyaResource) {
        val sthaniyaResourceBean = detail.sthaniyaResourceBeans!!.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.occupationId }
        if (isLanguageEnglish(activity)) {
            occupationTV.text = sthaniyaResourceBean.nameEn
        } else {
            occupationTV.text = sthaniyaResourceBean.nameNp
        }
    }

    override fun onReligionFetch(detail: SthaniyaResource) {
        val sthaniyaResourceBean = detail.sthaniyaResourceBeans!!.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.religionId }
        if (isLanguageEnglish(activity)) {
            religionTV.text = sthaniyaResourceBean.nameEn
        } else {
            religionTV.text = sthaniyaResourceBean.nameNp
        }
    }

    override fun onDistrictFetchSuccess(item: SthaniyaResource) {

        // The permanent district is optional. When its id is null, the permanent district and
        // municipality rows stay empty and no permanent municipality request is sent.
        if (individualTaxPayerIndividualRegistrationDto!!.newPermanentDistrictId != null) {
            val paDistrict = item.sthaniyaResourceBeans?.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.newPermanentDistrictId }
            checkLanguageAndSetSthaniyaResource(activity, paDistrictTV.valueTextView, paDistrict)
            // The localized permanent_address string travels with the request, so
            // onMunicipalityByDistrictIdFetchSuccess can tell which address the result belongs to.
            sthaniyaRegistrationResourceService.getSthaniyaMunipality(paDistrict?.id!!, resources.getString(R.string.permanent_address))
        }

        // Unlike the permanent district, this one has no null check. A null bean list passes
        // through `?.`, but `taDistrict?.id!!` on the next line then throws.
        val taDistrict = item.sthaniyaResourceBeans?.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.newTempDistrictId }
        checkLanguageAndSetSthaniyaResource(activity, taDistrictTV.valueTextView, taDistrict)
        sthaniyaRegistrationResourceService.getSthaniyaMunipality(taDistrict?.id!!, resources.getString(R.string.current_address))

        // The citizenship issuing district is looked up in the same district list. It only fills a
        // text field and starts no municipality request.
        val ctznshpIsuueddivtrict = item.sthaniyaResourceBeans!!.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.citizenshipIssuedDistrictId }
        checkLanguageAndSetSthaniyaResource(activity, ctznshipIssuedDistrictTV.valueTextView, ctznshpIsuueddivtrict)
    }

    // Picks nameEn or nameNp by the app language. A null bean leaves the text view empty.
    private fun checkLanguageAndSetSthaniyaResource(activity: AppCompatActivity, textView: AppCompatTextView, bean: SthaniyaResource.SthaniyaResourceBean?) {
        if (isLanguageEnglish(activity)) {
            textView.text = bean?.nameEn
        } else {
            textView.text = bean?.nameNp
        }
    }

    override fun onMunicipalityByDistrictIdFetchSuccess(detail: SthaniyaResource, addressType: String?) {
        // Compares against the same resource strings passed when the requests were made, so the
        // two replies may arrive in either order. Any other tag is ignored.
        if (addressType == resources.getString(R.string.current_address)) {
            val taMunicipality = detail.sthaniyaResourceBeans!!.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.newTempVdcMunId }
            checkLanguageAndSetSthaniyaResource(activity, taMunicipalityTV.valueTextView, taMunicipality)
        } else if (addressType == resources.getString(R.string.permanent_address)) {
            val paMunicipality = detail.sthaniyaResourceBeans!!.single { it.id!! == individualTaxPayerIndividualRegistrationDto!!.newPermanentVdcMunId }
            checkLanguageAndSetSthaniyaResource(activity, paMunicipalityTV.valueTextView, paMunicipality)
        }
    }

    private fun populateView(detail: TaxPayerIndividualRegistrationRequest.IndividualRegistrationDto) {
        showNetworkImage(activity, detail.filePath, userIV)
        // A null or empty middle name is left out. For example, "Ram" with middle "" and last "Shah"
        // shows "Ram Shah".
        fullNameEngTV.text = detail.firstNameEn.plus(" ").plus(if (detail.middleNameEn.isNullOrEmpty()) "" else detail.middleNameEn + " ").plus(detail.lastNameEn)
        // The Nepali full name follows the same rule as the English one, leaving out a null or
        // empty middle name.
        fullNameNpTV.text = detail.firstNameNp.plus(" ").plus(if (detail.middleNameNp.isNullOrEmpty()) "" else detail.middleNameNp + " ").plus(detail.lastNameNp)
        dobBsTV.text = detail.dobBs
        dobAdTV.text = detail.dobAd
        emailTV.text = detail.email
        ctznshipNoTV.text = detail.citizenshipNumber
        ctznshipIssuedDateBSTV.text = detail.citizenshipIssuedDateBs
        ctznshipIssuedDateADTV.text = detail.citizenshipIssuedDateAd
        // Ward numbers and street names need no lookup and are copied straight from the DTO.
        paWardNoTV.text = detail.newPermanentWardNo
        paStreetAddressTV.text = detail.permanentStreetName
        taWardNoTV.text = detail.newTempWardNo
        taStreetAddressTV.text = detail.tempStreetName
    }
}
