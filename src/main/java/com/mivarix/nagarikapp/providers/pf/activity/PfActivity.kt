/*
 * Shows a provident fund record as a header block, a date range in the toolbar, and two tabs for
 * regular contributions and special loans. onCreate sets the range, either from intent extras or
 * from the start of the fiscal year, then starts the PF fetch, builds the tabs and starts a
 * profile fetch. The fetch results come back through the listener methods and fill in the header.
 * Pull-to-refresh repeats the PF fetch and rebuilds the tabs. Picking a date restarts the activity
 * with the new range and the current tab as extras, and the next onCreate reads them back.
 */
package com.mivarix.nagarikapp.providers.pf.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.interfaces.DateSelectCallback
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.TabLayoutAdapter
import com.mivarix.nagarikapp.providers.pf.fragment.PFRegularContributionFragment
import com.mivarix.nagarikapp.providers.pf.fragment.PFSpecialLoanFragment
import com.mivarix.nagarikapp.providers.pf.model.PFDetail
import com.mivarix.nagarikapp.resource.customview.WrapContentViewPager
import com.mivarix.nagarikapp.utility.CalendarUtil
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import com.mivarix.nagarikapp.utility.getNepaliFormattedDate
import com.mivarix.nagarikapp.utility.getStartOfFiscalYearTime
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showByteArray
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.webservices.PfService
import com.mivarix.nagarikapp.webservices.ProfileFetchService
import com.mivarix.nagarikapp.webservices.interfaces.PfDetailFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ProfileFetchListener
import java.util.Locale

class PfActivity : IdentityDetailParentActivity(), DateSelectCallback, PfDetailFetchListener,
    ProfileFetchListener {
    /**
     * Assigned in setCalendar during onCreate; onSelect later reads its fromDate and toDate to
     * build the restart intent.
     */
    lateinit var calendarUtil: CalendarUtil
    /**
     * Set true only when the range came from intent extras.
     */
    var isCalendarSet = false
    var checkYear: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pf)
        populateToolbar(activity, findViewById(R.id.toolbar), resources.getString(R.string.my_pf_short_form))
        setCalendar()
        // This activity is passed as the listener, so a successful result arrives in
        // onPfDetailFetchSuccess; the refresh layout is handed to the service along with it.
        PfService(this, activity, findViewById<View>(R.id.pullToRefresh) as SwipeRefreshLayout).getPfDetails()
        setupViewPager()
        // Each refresh creates a new service and a new adapter with fresh fragment instances,
        // rather than reusing the ones from onCreate.
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            PfService(this, activity, findViewById(R.id.pullToRefresh)).getPfDetails()
            setupViewPager()
        }
        // The profile fetch gets null where the PF fetch gets the refresh layout; its result
        // arrives in onProfileFetchSuccess.
        ProfileFetchService(this, activity, null).fetchProfile()
    }

    private fun setupViewPager() {
        val adapter = TabLayoutAdapter(supportFragmentManager)
        adapter.addFragment(PFRegularContributionFragment(), resources.getString(R.string.pf_regular_contribution))
        adapter.addFragment(PFSpecialLoanFragment(), resources.getString(R.string.pf_special_loan))
        findViewById<WrapContentViewPager>(R.id.viewpager).adapter = adapter
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById(R.id.viewpager))
        // 5 means no tab position was passed in
        if (intent.getIntExtra("tabPosition", 5)!=5)
            // For example, onSelect passing 1 reopens on the special loan tab, since the tabs are
            // added regular first and special loan second; the default of 0 is never used because
            // this line runs only after the extra has been found.
            findViewById<WrapContentViewPager>(R.id.viewpager).currentItem = intent.getIntExtra("tabPosition",0)
    }

    private fun setCalendar() {
        calendarUtil = CalendarUtil(
            activity,
            findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.fromDateTV),
            findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.toDateTV),
            2, this
        )
        // onSelect always puts fromDate and toDate together, so when fromDate is present toDate is
        // expected as well.
        if (intent.getStringExtra("fromDate") != null) {
            isCalendarSet = true
            calendarUtil.fromDate = intent.getStringExtra("fromDate")!!
            calendarUtil.toDate = intent.getStringExtra("toDate")!!
            findViewById<AppCompatTextView>(R.id.fromDateTV).text =
                getNepaliFormattedDate(intent.getStringExtra("fromDate"))
            findViewById<AppCompatTextView>(R.id.toDateTV).text =
                getNepaliFormattedDate(intent.getStringExtra("toDate"))
        } else {
            // Only fromDate is set in this branch; toDate keeps whatever value CalendarUtil
            // already holds.
            calendarUtil.fromDate = getStartOfFiscalYearTime()!!
            findViewById<AppCompatTextView>(R.id.fromDateTV).text =
                getNepaliFormattedDate(calendarUtil.fromDate)
            findViewById<AppCompatTextView>(R.id.toDateTV).text =
                getNepaliFormattedDate(calendarUtil.toDate)
        }
    }

    /**
     * CalendarUtil calls this because the activity was passed to it as the DateSelectCallback. The
     * range is applied by restarting the activity instead of refreshing in place, and finish
     * removes the old instance so only one is left in the back stack.
     */
    override fun onSelect() {
        val intent = Intent(activity, PfActivity::class.java)
        intent.putExtra("fromDate", calendarUtil.fromDate)
        intent.putExtra("toDate", calendarUtil.toDate)
        intent.putExtra("tabPosition",findViewById<WrapContentViewPager>(R.id.viewpager).currentItem)
        startActivity(intent)
        finish()
    }

    override fun onPfDetailFetchSuccess(detail: PFDetail) {
        // The details block is shown only after a successful fetch.
        findViewById<LinearLayout>(R.id.pfDetailsLL).visibility = View.VISIBLE
        // A null fullName leaves the text null.
        findViewById<AppCompatTextView>(R.id.nameInBlockTV).text = detail.fullName?.uppercase(Locale.getDefault())
        checkLanguageAndSetNumberText(
            activity,
            findViewById(R.id.pfNumber),
            detail.ucin
        )
        // A missing image is skipped here and the image view is left as it is. Its earlier lines have already
        // shown the details block, name and number.
        detail.image?.showByteArray(findViewById(R.id.userImageIV))
    }

    override fun unlinkFromNagarikApp() {
        // The "PF" label and the identityDetail from the parent class name the identity to unlink.
        showUnlinkConfirmation(
            resources.getString(R.string.my_pf),
            "PF",
            this,
            activity,
            identityDetail
        )
    }

    override fun onProfileFetchSuccess(citizenBasicDetail: CitizenBasicDetail) {
        // The Nepali name is preferred, and the English name is used only when the Nepali one is
        // null.
        if (citizenBasicDetail.fullNameNp != null)
            findViewById<AppCompatTextView>(R.id.nameNepTV).text = citizenBasicDetail.fullNameNp
        else findViewById<AppCompatTextView>(R.id.nameNepTV).text = citizenBasicDetail.fullNameEng
        findViewById<AppCompatTextView>(R.id.genderTV).text = citizenBasicDetail.gender
        // The date of birth goes through the same number formatting helper as the PF number.
        checkLanguageAndSetNumberText(
            activity,
            findViewById<AppCompatTextView>(R.id.dobTV),
            citizenBasicDetail.dateOfBirthNepali
        )

    }


}
