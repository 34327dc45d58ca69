/*
 * Shows the user's Lok Sewa candidate profile, loaded from LoksewaService. A fetch starts as soon
 * as the screen is created, and again on each pull-to-refresh. Both fetches report back through
 * onLoksewaProfileFetchSuccess. That callback stops the refresh spinner, hides the progress bar,
 * reveals the content layout and then fills in every field and the education list. A floating
 * button opens the vacancies screen. The unlink action asks for confirmation under the "LOK_SEWA"
 * key.
 */
package com.mivarix.nagarikapp.providers.loksewa.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.providers.loksewa.adapter.CandidateEducationQualificationRecyclerAdapter
import com.mivarix.nagarikapp.providers.loksewa.model.MyLokSewaProfile
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.webservices.LoksewaService
import com.mivarix.nagarikapp.webservices.interfaces.LokSewaFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ServiceUnlinkListener

class MyLoksewaProfileActivity : IdentityDetailParentActivity(), LokSewaFetchListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_loksewa)
        val activity = activity
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        populateToolbar(activity, toolbar, resources.getString(R.string.lok_sewa))

        // The service is given the SwipeRefreshLayout along with the listener and activity. The
        // profile request is sent straight away, so the first load needs no user action.
        val loksewaService = LoksewaService(this, activity, findViewById<View>(R.id.pullToRefresh) as SwipeRefreshLayout)
        loksewaService.getLokSewaProfile()

        (findViewById<View>(R.id.applyForVacancyBtn) as SthaniyaBottomRightAddButton).setOnClickListener { startNextActivity(activity, LoksewaVacanciesActivity::class.java) }

        (findViewById<View>(R.id.pullToRefresh) as SwipeRefreshLayout).setOnRefreshListener {
            // Each refresh builds a new service bound to the same SwipeRefreshLayout. Its result
            // goes to the same success callback as the first load.
            val lokSewaService = LoksewaService(this@MyLoksewaProfileActivity, activity, findViewById<View>(R.id.pullToRefresh) as SwipeRefreshLayout)
            lokSewaService.getLokSewaProfile()
        }
    }

    /**
     * The callback resets both loading indicators every time, whether it follows the first load or
     * a refresh. This keeps the spinner from staying on after a pull-to-refresh.
     */
    override fun onLoksewaProfileFetchSuccess(detail: MyLokSewaProfile) {
        (findViewById<View>(R.id.pullToRefresh) as SwipeRefreshLayout).isRefreshing = false
        (findViewById<View>(R.id.progressBar) as ProgressBar).visibility = View.GONE
        (findViewById<View>(R.id.parentLL) as LinearLayout).visibility = View.VISIBLE
        // The fields are filled only after the parent layout has been made visible.
        populateCandidateDetails(detail)
    }

    /**
     * Each name field joins the first, middle and last parts with one space each, and any null
     * part becomes an empty string. For example, first "Ram", middle null and last "Thapa" gives
     * "Ram  Thapa" with two spaces. A null candidateEntity turns every name into two spaces.
     * Single-value fields such as gender, mobile and email are passed through as they are,
     * nullable. The two birth dates get " BS" and " AD" appended.
     */
    private fun populateCandidateDetails(response: MyLokSewaProfile) {
        (findViewById<View>(R.id.fullNameTV) as KeyValueHorizontalCustomTextView).setText((if (response.candidateEntity?.firstName != null) response.candidateEntity?.firstName else "") + " " + (if (response.candidateEntity?.middleName != null) response.candidateEntity?.middleName else "") + " " + (response.candidateEntity?.lastName ?: ""))
        (findViewById<View>(R.id.genderTV) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.gender)
        (findViewById<View>(R.id.dobBS) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.dateOfBirthN + " BS")
        (findViewById<View>(R.id.dobAD) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.dateofbirthinad + " AD")
        (findViewById<View>(R.id.fatherNameTV) as KeyValueHorizontalCustomTextView).setText(
                "" + (if (response.candidateEntity?.fatherFName != null) response.candidateEntity?.fatherFName else "") + " " +
                        (if (response.candidateEntity?.fatherMName != null) response.candidateEntity?.fatherMName else "") + " " +
                        (if (response.candidateEntity?.fatherLName != null) response.candidateEntity?.fatherLName else ""))
        (findViewById<View>(R.id.grandFatherNameTV) as KeyValueHorizontalCustomTextView).setText("" +
                (if (response.candidateEntity?.grandFFName != null) response.candidateEntity?.grandFFName else "") + " " +
                (if (response.candidateEntity?.grandFMName != null) response.candidateEntity?.grandFMName else "") + " " +
                (if (response.candidateEntity?.grandFLName != null) response.candidateEntity?.grandFLName else ""))
        (findViewById<View>(R.id.motherNameTV) as KeyValueHorizontalCustomTextView).setText("" +
                (if (response.candidateEntity?.motherFName != null) response.candidateEntity?.motherFName else "") + " " +
                (if (response.candidateEntity?.motherMName != null) response.candidateEntity?.motherMName else "") + " " +
                (if (response.candidateEntity?.motherLName != null) response.candidateEntity?.motherLName else ""))
        (findViewById<View>(R.id.mobileNumberTV) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.mobileno)
        (findViewById<View>(R.id.emailTV) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.emailId)
        (findViewById<View>(R.id.castGroupTV) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.castgroup)
        (findViewById<View>(R.id.religionTV) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.religion)
        (findViewById<View>(R.id.geographicalRegionTv) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.geographicalregion)
        (findViewById<View>(R.id.maritialstatusTV) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.maritalStatus)
        (findViewById<View>(R.id.stateTV) as KeyValueHorizontalCustomTextView).setText(response.candidateEntity?.pradesh)

        // A profile without education details leaves the education list without an adapter. It is
        // reached only after the progress bar has been hidden and the parent layout shown.
        val educationQualificationRecyclerAdapter = response.educationdetailsEntity?.let { CandidateEducationQualificationRecyclerAdapter(it) }
        (findViewById<View>(R.id.educationRV) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        (findViewById<View>(R.id.educationRV) as RecyclerView).adapter = educationQualificationRecyclerAdapter
    }

    /**
     * Unlinking needs the user's confirmation. The lok_sewa string, also used as the toolbar
     * title, names the service in the prompt.
     */
    override fun unlinkFromNagarikApp() {
        val messageTv = resources.getString(R.string.lok_sewa)
        // "LOK_SEWA" is the service key passed with identityDetail. The activity is cast to
        // ServiceUnlinkListener, so the unlink result comes back to this object.
        showUnlinkConfirmation(messageTv, "LOK_SEWA", this as ServiceUnlinkListener, activity, identityDetail)
    }

}
