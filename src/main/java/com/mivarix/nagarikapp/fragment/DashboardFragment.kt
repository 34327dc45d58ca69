/*
 * Lays out twelve tiles in a three-column grid. The eight tiles with a service-type tag go through
 * ServiceValidatorService, whose answers come back to onServiceValidateSuccess or
 * onServiceValidateError; the other four open by matching their display name. serviceScreens maps
 * each tag to the pair of screens those callbacks choose between, so a tag added to the tiles
 * needs an entry there or getValue throws. The photo path runs from selectImageOption through
 * onActivityResult and a multipart upload to a profile fetch reported to onProfileFetchSuccess.
 */
package com.mivarix.nagarikapp.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.DashBoardRecyclerViewAdapter
import com.mivarix.nagarikapp.interfaces.RecyclerViewClickListener
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.model.DashboardItem
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.providers.cims.CitizenshipActivity
import com.mivarix.nagarikapp.providers.cit.activity.AddCitNumberActivity
import com.mivarix.nagarikapp.providers.cit.activity.CITActivity
import com.mivarix.nagarikapp.providers.companyregistrar.CompanyDetailActivity
import com.mivarix.nagarikapp.providers.ec.activity.AddVoterIdActivity
import com.mivarix.nagarikapp.providers.ec.activity.VoterIdActivity
import com.mivarix.nagarikapp.providers.hellosarkar.activity.ComplainsActivity
import com.mivarix.nagarikapp.providers.hellosarkar.activity.EducationCertificateActivity
import com.mivarix.nagarikapp.providers.ird.activity.AddPanNumberActivity
import com.mivarix.nagarikapp.providers.ird.activity.PanIrdActivity
import com.mivarix.nagarikapp.providers.loksewa.activity.AddLoksewaMasterIdActivity
import com.mivarix.nagarikapp.providers.loksewa.activity.MyLoksewaProfileActivity
import com.mivarix.nagarikapp.providers.passport.activity.AddPassportNumberActivity
import com.mivarix.nagarikapp.providers.passport.activity.PassportActivity
import com.mivarix.nagarikapp.providers.pf.activity.AddPfNumberActivity
import com.mivarix.nagarikapp.providers.pf.activity.PfActivity
import com.mivarix.nagarikapp.providers.ssf.activity.AddSsfNumberActivity
import com.mivarix.nagarikapp.providers.ssf.activity.SSFActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaListActivity
import com.mivarix.nagarikapp.resource.apptext.CIT
import com.mivarix.nagarikapp.resource.apptext.CITIZENSHIP
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.resource.apptext.IDENTITY_DETAIL
import com.mivarix.nagarikapp.resource.apptext.LOK_SEWA
import com.mivarix.nagarikapp.resource.apptext.PAN
import com.mivarix.nagarikapp.resource.apptext.PASSPORT
import com.mivarix.nagarikapp.resource.apptext.PF
import com.mivarix.nagarikapp.resource.apptext.SSF
import com.mivarix.nagarikapp.resource.apptext.UPDATE_IMAGE
import com.mivarix.nagarikapp.resource.apptext.UPLOAD_IMAGE
import com.mivarix.nagarikapp.resource.apptext.VOTER_ID
import com.mivarix.nagarikapp.utility.BitmapProcessing
import com.mivarix.nagarikapp.utility.IMAGE_REQUEST_CODE_CAMERA
import com.mivarix.nagarikapp.utility.IMAGE_REQUEST_CODE_GALARY
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.showNetworkImage
import com.mivarix.nagarikapp.utility.startActivityWithIntent
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.ProfileFetchService
import com.mivarix.nagarikapp.webservices.ServiceValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener
import com.mivarix.nagarikapp.webservices.interfaces.ProfileFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator
import org.json.JSONObject

/**
 * The services tab: a tile per service. A linked service's tile opens its screen, an unlinked one
 * its add screen. Also the base of ProfileFragment, which shows the fetched profile and uploads the
 * photo picked here.
 */
open class DashboardFragment : Fragment(), RecyclerViewClickListener, ServiceValidator, ProfileFetchListener {

    /**
     * Inflated in onCreateView; onProfileFetchSuccess looks up nameTV and userIV inside it.
     */
    lateinit var mView: View
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AppCompatActivity
    /**
     * Not assigned in this class; it must be set before selectImageOption or onActivityResult
     * runs.
     */
    lateinit var imageUtil: UploadImageUtil
    /**
     * The upload's file part. It lives as long as the fragment, so "file" keeps the last decoded
     * file until the next upload overwrites it.
     */
    var multipartMap = HashMap<String, Any?>()

    /**
     * Per service type: the screen of the linked service and the screen that links it.
     */
    private val serviceScreens = mapOf(
        CITIZENSHIP to (CitizenshipActivity::class.java to AddCtznshipNumberActivity::class.java),
        PAN to (PanIrdActivity::class.java to AddPanNumberActivity::class.java),
        VOTER_ID to (VoterIdActivity::class.java to AddVoterIdActivity::class.java),
        PASSPORT to (PassportActivity::class.java to AddPassportNumberActivity::class.java),
        PF to (PfActivity::class.java to AddPfNumberActivity::class.java),
        SSF to (SSFActivity::class.java to AddSsfNumberActivity::class.java),
        CIT to (CITActivity::class.java to AddCitNumberActivity::class.java),
        LOK_SEWA to (MyLoksewaProfileActivity::class.java to AddLoksewaMasterIdActivity::class.java)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host's menu items (profile, setting) reach the fragments' onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view.
        mView = inflater.inflate(R.layout.fragment_dashboard, container, false)
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        mActivity = activity as AppCompatActivity

        // A tile tagged with a service type is checked for its link; the others open directly.
        val items = arrayOf(
            DashboardItem(R.drawable.ic_citizenship, resources.getString(R.string.citizenship), CITIZENSHIP),
            DashboardItem(R.drawable.ic_pan, resources.getString(R.string.my_pancard), PAN),
            DashboardItem(R.drawable.ic_voter_id, resources.getString(R.string.voter_id), VOTER_ID),
            DashboardItem(R.drawable.ic_passport, resources.getString(R.string.passport), PASSPORT),
            DashboardItem(R.drawable.ic_pf, resources.getString(R.string.my_pf), PF),
            DashboardItem(R.drawable.ic_ssf, resources.getString(R.string.my_ssf), SSF),
            DashboardItem(R.drawable.ic_cit, resources.getString(R.string.my_cit), CIT),
            DashboardItem(R.drawable.ic_lok_sewa, resources.getString(R.string.lok_sewa), LOK_SEWA),
            DashboardItem(R.drawable.ic_comment, resources.getString(R.string.my_complains)),
            DashboardItem(R.drawable.ic_education, resources.getString(R.string.education_certificate)),
            DashboardItem(R.drawable.ic_business, resources.getString(R.string.company_name)),
            DashboardItem(R.drawable.ic_house_blue, resources.getString(R.string.sthaniya_palika))
        )
        val dashboardRV = mView.findViewById<RecyclerView>(R.id.dashboardRV)
        // Three columns, so the twelve tiles fill four rows.
        dashboardRV.layoutManager = GridLayoutManager(mActivity, 3)
        dashboardRV.adapter = DashBoardRecyclerViewAdapter(items, this)

        return mView
    }

    override fun recyclerViewListClicked(v: View?, position: Int, dashboardItem: DashboardItem?) {
        // Tagged tiles end here after the check; tapping the PAN tile, for one, only calls
        // checkService(PAN).
        if (dashboardItem?.tag != null) {
            ServiceValidatorService(this, mActivity).checkService(dashboardItem.tag)
            return
        }
        // Untagged tiles are matched on names built from the same string resources as in
        // onCreateView, so they agree in any language; a tile matching none does nothing.
        when (dashboardItem?.itemName) {
            resources.getString(R.string.my_complains) -> startNextActivity(mActivity, ComplainsActivity::class.java)
            resources.getString(R.string.education_certificate) -> startNextActivity(mActivity, EducationCertificateActivity::class.java)
            resources.getString(R.string.company_name) -> startNextActivity(mActivity, CompanyDetailActivity::class.java)
            resources.getString(R.string.sthaniya_palika) -> startNextActivity(mActivity, SthaniyaListActivity::class.java)
        }
    }

    /**
     * Linked: the service's screen, handed the linked record it unlinks with.
     */
    override fun onServiceValidateSuccess(serviceType: String, identityDetail: IdentityDetail) {
        // The record goes as JSON under IDENTITY_DETAIL; CIT, for one, opens CITActivity. getValue
        // throws NoSuchElementException for a type that has no entry.
        startActivityWithIntent(mActivity, serviceScreens.getValue(serviceType).first, Gson().toJson(identityDetail), IDENTITY_DETAIL)
    }

    /**
     * A 400 means the service is not linked: its add screen opens. Other failures go to the
     * common error handler.
     */
    override fun onServiceValidateError(serviceType: String, activity: AppCompatActivity, error: VolleyError) {
        // Runs before either branch.
        dismissDialog()
        // The status is read from the errorCode kept on the app controller, not from error; a 400
        // for PASSPORT opens AddPassportNumberActivity.
        if (getAppController(activity).errorCode == HTTP_RESPONSE_CODE_400)
            startNextActivity(activity, serviceScreens.getValue(serviceType).second)
        else
            handleErrorResponse(activity, error)
    }

    override fun onProfileFetchSuccess(citizenBasicDetail: CitizenBasicDetail) {
        // Picks fullNameEng when isLanguageEnglish holds, otherwise fullNameNp.
        mView.findViewById<AppCompatTextView>(R.id.nameTV).text = if (isLanguageEnglish(mActivity))
            citizenBasicDetail.fullNameEng
        else
            citizenBasicDetail.fullNameNp
        showNetworkImage(mActivity, citizenBasicDetail.profileImage, mView.findViewById(R.id.userIV),
            R.drawable.user_placeholder_image, R.drawable.user_placeholder_image)
    }

    /**
     * Throws if imageUtil was never set.
     */
    fun selectImageOption() {
        imageUtil.selectImageOption()
    }

    /**
     * The picked photo is uploaded (replacing the one the profile names, if any); the host activity
     * hands the camera and gallery results on to here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery results take the same path; a cancelled pick or a finishing activity
        // uploads nothing.
        if ((requestCode == IMAGE_REQUEST_CODE_CAMERA || requestCode == IMAGE_REQUEST_CODE_GALARY)
            && resultCode == Activity.RESULT_OK && !mActivity.isFinishing) {
            // When the result carries no data URI, the URI already held in imageUtil.imageUri is
            // used.
            if (data?.data != null) imageUtil.imageUri = data.data!!
            // Nothing is uploaded when decoding gives null.
            val bitmaps = BitmapProcessing.decodeSampledBitmapFromResourceHashMap(mActivity, imageUtil.imageUri) ?: return
            // Every decoded file is written under the one key "file", so with several entries only
            // the last one is sent.
            for ((file, _) in bitmaps) multipartMap["file"] = file
            // With no cached profile or no profileImage the upload goes to UPLOAD_IMAGE, otherwise
            // to UPDATE_IMAGE.
            val url = if (getAppController(mActivity).profileDetail?.profileImage == null) UPLOAD_IMAGE else UPDATE_IMAGE
            // A single empty JSON object travels beside the file part.
            MultipartEntityRequest(mActivity, url, arrayOf(JSONObject()), multipartMap, onImageUploadSuccess())
        }
    }

    /**
     * The profile is fetched again, so it names and shows the photo just uploaded.
     */
    private fun onImageUploadSuccess() = object : MultipartSuccessListener {
        override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
            // Clearing the cached profile means that until the fetch answers, a further upload
            // chooses UPLOAD_IMAGE.
            getAppController(mActivity).profileDetail = null
            // This fragment is the listener, so the fetched profile comes back to
            // onProfileFetchSuccess, which redraws the name and photo.
            ProfileFetchService(this@DashboardFragment, mActivity, null).fetchProfile()
        }
    }
}
