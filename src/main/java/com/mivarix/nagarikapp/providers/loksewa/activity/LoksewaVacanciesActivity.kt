/*
 * Shows a list of Loksewa vacancy advertisements and lets the user apply for one through a details
 * dialog. LoksewaService loads the list and passes it to onAdveritisementFetchSuccess. Tapping a
 * row calls onClick, which stores the advertisement and builds a detail request. The detail
 * listener then opens the dialog. While the dialog is open, check and uncheck events from the
 * number list update selectedAds and totalAmount. Apply turns these into a JSON POST body. onClick
 * must run before the detail listener, and the dialog must be set up before check events, because
 * those steps fill the lateinit state the later ones read.
 */
package com.mivarix.nagarikapp.providers.loksewa.activity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.providers.loksewa.adapter.AdvertisementNumberRecyclerAdapter
import com.mivarix.nagarikapp.providers.loksewa.adapter.AdvertisementRecyclerAdapter
import com.mivarix.nagarikapp.providers.loksewa.interfaces.OnAdChecked
import com.mivarix.nagarikapp.providers.loksewa.model.Advertisement
import com.mivarix.nagarikapp.providers.loksewa.model.AdvertisementDetail
import com.mivarix.nagarikapp.providers.loksewa.model.AdvertisementDetail.AdvetisementnumberBean
import com.mivarix.nagarikapp.providers.loksewa.model.AdvertisementDetail.FeesBean
import com.mivarix.nagarikapp.providers.loksewa.model.ApplyForPost
import com.mivarix.nagarikapp.resource.apptext.ADVERTISEMENT_DETAILS
import com.mivarix.nagarikapp.resource.apptext.APPLY_FOR_ADVERTISEMENT
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.showNormalToast
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.LoksewaService
import com.mivarix.nagarikapp.webservices.interfaces.LokSewaFetchListener

import kotlinx.android.synthetic.main.activity_loksewa_advertisements.*
import kotlinx.android.synthetic.main.dialog_advertisement_details.advrCodeTV
import kotlinx.android.synthetic.main.dialog_advertisement_details.applyBtn
import kotlinx.android.synthetic.main.dialog_advertisement_details.cancelBtn
import kotlinx.android.synthetic.main.dialog_advertisement_details.examCenterSpinner
import kotlinx.android.synthetic.main.dialog_advertisement_details.minimumQualificatnSpinner
import kotlinx.android.synthetic.main.dialog_advertisement_details.parentLL
import kotlinx.android.synthetic.main.dialog_advertisement_details.positionTV
import kotlinx.android.synthetic.main.dialog_advertisement_details.totalAmountTV

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as listener for list-row clicks, checkbox events from the advertisement-number list and
 * LoksewaService fetch results.
 */
class LoksewaVacanciesActivity : IdentityDetailParentActivity(), ItemClickCallback, OnAdChecked, LokSewaFetchListener {

    lateinit var response: IndividualReport
    lateinit var totalItems: List<Advertisement>
    /**
     * Set in onClick, then read by the dialog and by applyForPost.
     */
    lateinit var advertisement: Advertisement
    lateinit var advertisementDetail: AdvertisementDetail
    /**
     * Running fee sum for the numbers checked in the open dialog. It is reset to 0.0 each time the
     * dialog opens.
     */
    var totalAmount: Double = 0.0
    /**
     * Created only in showAdvertisementDetails, so a check event before the first dialog would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var selectedAds: ArrayList<AdvetisementnumberBean>
    lateinit var alertDialog: Dialog
    /**
     * The first entry of the detail's fees. Its basicfee and extrafee drive every total change.
     */
    lateinit var amountCost: FeesBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loksewa_advertisements)
        totalItems = ArrayList()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        populateToolbar(activity, toolbar, resources.getString(R.string.vacancy))
        // Passes this activity as the listener, so results arrive in onAdveritisementFetchSuccess.
        // The progressBar is handed over for the loading state.
        LoksewaService(this, activity).getAdvertisementsList(progressBar)

    }

    override fun onAdveritisementFetchSuccess(advertisements: List<Advertisement>) {
        progressBar.visibility=View.GONE
        noItemView.visibility=View.GONE
        // For an empty list only noItemView is shown, and the recycler keeps whatever adapter it
        // had.
        if(advertisements.isNotEmpty()){
            val adapter = AdvertisementRecyclerAdapter(activity, this, advertisements)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = adapter
        }else{
            noItemView.visibility=View.VISIBLE
        }
    }

    private fun showAdvertisementDetails() {
        // The detail response can arrive after the activity has begun finishing, and showing a
        // dialog then is skipped.
        if (activity.isFinishing) return
        // Selection and total start fresh for each dialog, so a previous advertisement's picks do
        // not carry over.
        selectedAds = ArrayList()
        totalAmount = 0.0
        val view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_advertisement_details, null, false)
        alertDialog = activity.showAlertDialog(view)
        alertDialog.positionTV.setText(advertisement.postname)
        alertDialog.advrCodeTV.setText(advertisement.advertisementcode)
        val clearSubmitValidationMaterialDesign = ClearSubmitValidationMaterialDesign(alertDialog.parentLL)
        // Validation covers the fields inside the dialog's parentLL. It is checked again in the
        // apply handler.
        this.setClearSubmitValidation(clearSubmitValidationMaterialDesign)
        // Throws if fees is null or empty. Only the first fee entry is ever used.
        amountCost = advertisementDetail.fees!![0]

        // The adapter reports checkbox changes back through onChecked and unChecked. A null
        // advetisementnumber throws here.
        val adapter = AdvertisementNumberRecyclerAdapter(activity, advertisementDetail.advetisementnumber!!, this)
        alertDialog.recyclerView.layoutManager = LinearLayoutManager(activity)
        alertDialog.recyclerView.adapter = adapter

        alertDialog.examCenterSpinner.setAdapter(activity, advertisementDetail.examcenters)
        alertDialog.minimumQualificatnSpinner.setAdapter(activity, advertisementDetail.minimunqualification)

        alertDialog.applyBtn.setOnClickListener {
            // Applying needs valid fields and at least one checked number. If validation fails
            // while numbers are checked, this handler shows no toast.
            if (clearSubmitValidation.validate() && selectedAds.size > 0) {
                applyForPost()
            } else if (selectedAds.size == 0) {
                activity.showNormalToast("Please select on the ad option")
            }
        }
        alertDialog.cancelBtn.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    override fun onClick(item: Advertisement) {
        // Stored before the fetch because the dialog and applyForPost read this field, not the
        // parameter.
        advertisement = item
        getAdvertisementDetail(item)
    }

    private fun getAdvertisementDetail(advertisement: Advertisement) {
        var url = ADVERTISEMENT_DETAILS
        // A null advertisementcode throws NullPointerException here.
        val code = advertisement.advertisementcode!!
        // the detail endpoint takes only the part of the code before the first "/"
        url = url.replace("{code}", code.split("/")[0])
        // GET request parsed into AdvertisementDetail, with advertisementDetailListener as its
        // success listener and progressBar for loading.
        val request = GsonRequest(
            activity, Request.Method.GET,
            url, AdvertisementDetail::class.java, null, null,
            this.advertisementDetailListener(), progressBar
        )
    }

    private fun advertisementDetailListener(): Response.Listener<AdvertisementDetail> {
        return Response.Listener { response ->
            progressBar.visibility = View.GONE
            // Must be assigned before showAdvertisementDetails, which reads its fees, numbers,
            // exam centres and qualifications.
            advertisementDetail = response
            showAdvertisementDetails()
        }
    }

    private fun applyForPost() {
        val applyPostData = JSONObject()
        val applyDetails = JSONObject()

        // The per-advertisement part of the body takes the code and the spinner selections. The
        // remaining keys use fixed strings.
        applyDetails.put("advertisementcode", advertisement.advertisementcode)
        applyDetails.put("facMinQualification", alertDialog.minimumQualificatnSpinner.text())
        applyDetails.put("mainSubject", alertDialog.minimumQualificatnSpinner.text())
        applyDetails.put("qusForQualification", "yes")
        applyDetails.put("scrutinyoffice", alertDialog.examCenterSpinner.text())
        applyDetails.put("serviceOptionOne", "NA")
        applyDetails.put("serviceOptionTwo", "NA")
        applyPostData.put("candidateappearagainstadvtcodeEntity", applyDetails)

        val advertisementToNumberJSONArray = JSONArray()
        for (item in selectedAds) {
            val advertisementToNumberJSON = JSONObject()
            advertisementToNumberJSON.put("advertisementnumber", item.advertisementnumber)
            // Every entry gets the whole running total. For example, with basicfee 1000 and
            // extrafee 500, two checked numbers each carry totalfee 1500.0.
            advertisementToNumberJSON.put("totalfee", totalAmount)
            advertisementToNumberJSONArray.put(advertisementToNumberJSON)
        }
        applyPostData.put("candidateappeartoadvtnumberEntityList", advertisementToNumberJSONArray)

        val request = GsonRequest(
            activity, Request.Method.POST,
            APPLY_FOR_ADVERTISEMENT, ApplyForPost::class.java,
            null, applyPostData, onAppliedForAdvt()
        )
    }

    private fun onAppliedForAdvt(): Response.Listener<ApplyForPost> {
        return Response.Listener { response ->
            alertDialog.dismiss()
            showSuccessToast(activity, resources.getString(R.string.applied_for_vacancy))
        }
    }

    override fun onChecked(advertisement: AdvetisementnumberBean) {
        // Repeated check events for an entry already in the list change nothing.
        if (!selectedAds.contains(advertisement)) {
            // The first checked number costs basicfee, and each later one costs extrafee. With
            // basicfee 1000 and extrafee 500, checking A gives 1000.0 and then checking B gives
            // 1500.0.
            if (selectedAds.size == 0) {
                totalAmount += amountCost.basicfee
                advertisement.fee = amountCost.basicfee
            } else {
                totalAmount += amountCost.extrafee
                advertisement.fee = amountCost.extrafee
            }
            selectedAds.add(advertisement)
            alertDialog.totalAmountTV.text = totalAmount.toString() + ""
        }
    }

    override fun unChecked(advertisement: AdvetisementnumberBean) {
        // The amount to subtract is chosen from the size before removal. From 1500.0 with two
        // selected, unchecking subtracts 500 to give 1000.0. With one selected, unchecking
        // subtracts basicfee to give 0.0.
        if (selectedAds.size == 1) {
            totalAmount -= amountCost.basicfee
        } else {
            totalAmount -= amountCost.extrafee
        }
        if (selectedAds.contains(advertisement)) {
            selectedAds.remove(advertisement)
        }
        // When exactly one entry remains, it takes the fee value of the entry just unchecked.
        if (selectedAds.size == 1){
            selectedAds[0].fee = advertisement.fee
        }
        alertDialog.totalAmountTV.setText(totalAmount.toString() + "")
    }

    override fun unlinkFromNagarikApp() {
        // Asks for confirmation before unlinking, passing the "LOK_SEWA" key and the current
        // identityDetail.
        showUnlinkConfirmation(
            resources.getString(R.string.lok_sewa),
            "LOK_SEWA",
            this, activity, identityDetail)
    }
}
