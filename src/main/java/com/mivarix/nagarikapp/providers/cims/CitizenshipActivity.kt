/*
 * Shows a citizen's citizenship record, fetched through CitizenshipService, which reports back
 * through the CitizenshipFetchListener callbacks on this activity. The detail callback stores the
 * record and fills the screen. It also asks the service for the district list and for municipality
 * records, and those answers arrive later in their own callbacks. The district callback reads the
 * stored record, so the record must be assigned before any district lookup is started. Pull to
 * refresh repeats the whole fetch.
 */
package com.mivarix.nagarikapp.providers.cims

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.model.CIMSDistrict
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.nepalidatepicker.getEnglishDate
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.checkAndSetValueToStore
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.utility.trimAndRemoveMultipleSpace
import com.mivarix.nagarikapp.webservices.CitizenshipService
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener

class CitizenshipActivity : IdentityDetailParentActivity(), CitizenshipFetchListener {

    /**
     * Built in onCreate with this activity as listener and the SwipeRefreshLayout, then reused by
     * every fetch.
     */
    lateinit var citizenshipService: CitizenshipService
    /**
     * Set only in onCitizenshipDetailFetchSuccess; reading it earlier throws
     * UninitializedPropertyAccessException, so onCIMSDistrictsFetchSuccess relies on it being set
     * before populateCitizenDetails starts the district fetch.
     */
    lateinit var citizenshipDetail: CitizenshipDetail

    override fun onCreate(savedInstanceState: Bundle?){

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_citizenship_details)

        val activity = getActivity()
        populateToolbar(activity, findViewById(R.id.toolbar), this.resources.getString(R.string.citizenship_detail))
        citizenshipService = CitizenshipService(
                this,
                activity,
                findViewById(R.id.pullToRefresh)
        )
        // The first fetch starts as soon as the layout exists; results come back through
        // onCitizenshipDetailFetchSuccess.
        citizenshipService.getCtznshipDetails()
        // A refresh runs the same fetch again, so every view is rewritten from the new record.
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener{
            citizenshipService.getCtznshipDetails()
        }
    }

    /**
     * Fills every field from one record and starts the district and municipality lookups that fill
     * the address views later. citizenshipNumber must be non-null or the force-unwrap throws.
     */
    private fun populateCitizenDetails(userDetail: CitizenshipDetail){

        findViewById<AppCompatTextView>(R.id.ctznNumberTV).text =
                getNepaliText(userDetail.citizenshipNumber!!)

        findViewById<AppCompatTextView>(R.id.nameTV).text =
                userDetail.fullNameLoc

        findViewById<AppCompatTextView>(R.id.nameEngTV).text =
                userDetail.fullNameEng

        // The Gregorian birth date is preferred; e.g. "2000-01-15 00:00:00" splits on the space
        // and keeps "2000-01-15". With no Gregorian date, the Nepali date is used instead.
        if(userDetail.birthDate != null){
            findViewById<AppCompatTextView>(R.id.dobEngTV).text =
                    userDetail.birthDate!!.split(" ")[0]
        } else if(userDetail.birthDateNepali != null) {
            // Slashes become dashes before getEnglishDate, e.g. "2057/10/02" becomes "2057-10-02".
            findViewById<AppCompatTextView>(R.id.dobEngTV).text =
                    getEnglishDate(userDetail.birthDateNepali!!.replace("/","-"))
        }


        if(userDetail.birthDateNepali != null){
            findViewById<AppCompatTextView>(R.id.dobTV).text =
                    getNepaliText(userDetail.birthDateNepali!!)
        }

        // District names arrive in onCIMSDistrictsFetchSuccess, which reads citizenshipDetail
        // rather than this parameter.
        citizenshipService.getCIMSDistricts()

        if(userDetail.permanenetWardNo != null){
            findViewById<AppCompatTextView>(R.id.permanentAddWardNoTV).text =
                    getNepaliText(userDetail.permanenetWardNo!!)
        }

        if(userDetail.permanentVdcCode != null){
            // toInt throws NumberFormatException if the code is not a plain integer string, e.g.
            // "12" works but "12a" does not.
            citizenshipService.getCIMSMunicipalityDetail(
                    userDetail.permanentVdcCode!!.toInt(),
                    findViewById(R.id.permanentAddMunicipalityEngTV)
            )
        }

        // Set even when null; a null text shows as empty.
        findViewById<AppCompatTextView>(R.id.permanentAddWardNoEngTV).text =
                userDetail.permanenetWardNo

        if(userDetail.birthVdcCode != null){
            citizenshipService.getCIMSMunicipalityDetail(
                    userDetail.birthVdcCode!!.toInt(),
                    findViewById(R.id.dobMunicipalityTV)

            )
        }


        // A second lookup for the same permanent code, this time paired with the Nepali
        // municipality view.
        if(userDetail.permanentVdcCode != null){
            citizenshipService.getCIMSMunicipalityDetail(
                    userDetail.permanentVdcCode!!.toInt(),
                    findViewById(R.id.permanentAddMunicipalityTV)
            )
        }

        if(userDetail.birthWardNo != null){
            findViewById<AppCompatTextView>(R.id.dobWardNoTV).text =
                    getNepaliText(userDetail.birthWardNo!!)
        }

        findViewById<AppCompatTextView>(R.id.dobWardNoEngTV).text =
                userDetail.birthWardNo

        findViewById<AppCompatTextView>(R.id.sexNepTV).text =
                userDetail.genderNepali

        findViewById<AppCompatTextView>(R.id.sexEngTV).text =
                userDetail.genderEng

        findViewById<AppCompatTextView>(R.id.issuingOfficerNameTV).text =
                userDetail.approvedBy
        findViewById<AppCompatTextView>(R.id.issuingOfficerPositioinTV).text =
                userDetail.approvedByPosition


        // Code "1" leaves the layout's own text; code "2" sets a fixed Nepali label; any other
        // code also leaves it unchanged.
        when(userDetail.ctznTypeCode){
            "1" -> {}
            "2" -> {
                findViewById<AppCompatTextView>(R.id.ctznTypeTV).text =
                        "बंसज"

            }
        }

        // Each relative block (father, mother, spouse) is shown when that relative has a Nepali
        // name.
        if(userDetail.fatherFullNameNepali != null){
            findViewById<LinearLayout>(R.id.fatherLL).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.fatherNameTV).text =
                    trimAndRemoveMultipleSpace(userDetail.fatherFullNameNepali)

            findViewById<AppCompatTextView>(R.id.fatherCtznNoTV).text =
                    trimAndRemoveMultipleSpace(userDetail.fatherCtznNumber)
        }
        if( userDetail.motherFullNameNepali != null){
            findViewById<LinearLayout>(R.id.motherLL).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.motherNameTV).text =
                    trimAndRemoveMultipleSpace(userDetail.motherFullNameNepali)
            findViewById<AppCompatTextView>(R.id.motherCtznNoTV).text =
                    trimAndRemoveMultipleSpace(userDetail.motherCtznNumber)
        }
        if(userDetail.spouseFullNameNepali != null){
            findViewById<LinearLayout>(R.id.spouseLL).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.spouseNameTV).text =
                    trimAndRemoveMultipleSpace(userDetail.spouseFullNameNepali)

            findViewById<AppCompatTextView>(R.id.spouseCtznNoTV).text =
                    trimAndRemoveMultipleSpace(userDetail.spouseCtznNumber)

        }

        if(userDetail.ctznIssuedDateNepali != null){
            findViewById<AppCompatTextView>(R.id.issueDateTV).text =
                    getNepaliText(userDetail.ctznIssuedDateNepali!!)
        }

    }

    /**
     * Assigns the record first because the district callback started inside populateCitizenDetails
     * reads it.
     */
    override fun onCitizenshipDetailFetchSuccess(detail: CitizenshipDetail) {

        this.citizenshipDetail = detail

        findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.GONE


        // The number and both name forms are passed to checkAndSetValueToStore under fixed keys,
        // alongside the activity.
        checkAndSetValueToStore(
            "citizenship_number",
            detail.citizenshipNumber,
            getActivity()
        )
        checkAndSetValueToStore(
            "full_name",
            detail.fullNameEng,
            getActivity()
        )
        checkAndSetValueToStore(
            "full_namenp",
            detail.fullNameLoc,
            getActivity()
        )

        // The content container is revealed only once data has arrived; the progress bar is hidden
        // just above.
        findViewById<LinearLayout>(R.id.parentLL).visibility = View.VISIBLE

        populateCitizenDetails(detail)

    }

    /**
     * Every municipality result is written into dobMunicipalityTV as its Nepali name.
     */
    override fun onCIMSMinicpalityFetch(cimsMunicipality: CIMSMunicipality) {

        findViewById<AppCompatTextView>(R.id.dobMunicipalityTV)
            .text = cimsMunicipality.municipalityNameNepali

    }

    // Each code present in the detail must match exactly one district in the list.
    override fun onCIMSDistrictsFetchSuccess(cimsDistricts: List<CIMSDistrict>) {

        // Codes are strings in the record and are converted with toInt before comparing, e.g. "27"
        // matches the district whose districtCode is 27.
        if(citizenshipDetail.permanentDistrictCode != null){
            // If no district matches, single throws NoSuchElementException; if more than one
            // matches, it throws IllegalArgumentException.
            val district = cimsDistricts.single {
                it.districtCode == citizenshipDetail.permanentDistrictCode?.toInt()
            }
            findViewById<AppCompatTextView>(R.id.permanentAddDistrictTV).text =
                    district.districtNameNepali
            findViewById<AppCompatTextView>(R.id.permanentAddressDistrictEngTV).text =
                    district.districtNameEnglish
        }

        if(citizenshipDetail.ctznIssuedDistrict != null){
            val district = cimsDistricts.single {
                // Unlike the other codes, ctznIssuedDistrict is compared without toInt, so it must
                // already have the same type and value as districtCode to match.
                it.districtCode == citizenshipDetail.ctznIssuedDistrict
            }
            // The name is prefixed with a comma and space, e.g. ", " followed by the Nepali
            // district name.
            findViewById<AppCompatTextView>(R.id.districtTV).text =
                    ", ${district.districtNameNepali}"
        }

        if(citizenshipDetail.birthDistrictCode != null){
            val district = cimsDistricts.single {
                it.districtCode == citizenshipDetail.birthDistrictCode?.toInt()
            }
            findViewById<AppCompatTextView>(R.id.dobDistrictTV).text =
                    district.districtNameNepali
            findViewById<AppCompatTextView>(R.id.dobDistrictEngTV).text =
                    district.districtNameEnglish
        }

        // The father, mother and spouse address views receive only the Nepali district name, never
        // the English one.
        if(citizenshipDetail.fatherDistrictCode != null){
            val district = cimsDistricts.single {
                it.districtCode == citizenshipDetail.fatherDistrictCode?.toInt()
            }
            findViewById<AppCompatTextView>(R.id.fatherAddressTV).text =
                    district.districtNameNepali
        }

        if(citizenshipDetail.motherDistrictCode != null){
            val district = cimsDistricts.single {
                it.districtCode == citizenshipDetail.motherDistrictCode?.toInt()
            }
            findViewById<AppCompatTextView>(R.id.motherAddressTV).text =
                    district.districtNameNepali
        }

        if(citizenshipDetail.spouseDistrictCode != null){
            val district = cimsDistricts.single {
                it.districtCode == citizenshipDetail.spouseDistrictCode?.toInt()
            }
            findViewById<AppCompatTextView>(R.id.spouseAddressTV).text =
                    district.districtNameNepali
        }
    }

    /**
     * Passes the display label, the fixed "CITIZENSHIP" type string and the inherited
     * identityDetail to the shared confirmation helper.
     */
    override fun unlinkFromNagarikApp() {
        showUnlinkConfirmation(
            resources.getString(R.string.citizenship),
            "CITIZENSHIP",
            this,
            getActivity(),
            identityDetail
        )
    }

}
