/*
 * Shows the user's CIT records as swipeable tabs. On creation it asks CitService for every record,
 * and the result comes back through onAllCitList, which builds the ViewPager and binds it to the
 * TabLayout. The layout depends on how many records there are. A single record gets a fixed
 * ABAKASH tab plus an insurance tab. Any other count gets one tab per record, sorted by
 * contributor type, with pages built on demand by OnlyDisplayFragmentAdapter. Unlinking first runs
 * a service check, and its success callback shows the confirmation.
 */
package com.mivarix.nagarikapp.providers.cit.activity

import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.providers.cit.fragment.CitAddInsuranceFragment
import com.mivarix.nagarikapp.providers.cit.fragment.CitFragment
import com.mivarix.nagarikapp.providers.cit.model.CitDetail
import com.mivarix.nagarikapp.providers.cit.model.CitList
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.TabLayoutAdapter
import com.mivarix.nagarikapp.resource.apptext.getNepaliTextTextCitTypes
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.webservices.CitService
import com.mivarix.nagarikapp.webservices.ServicesValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.CitDetailFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ServicesValidator

class CITActivity : IdentityDetailParentActivity(), CitDetailFetchListener, ServicesValidator {
    internal var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cit)
        val activity = getActivity()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        populateToolbar(activity, toolbar, resources.getString(R.string.my_cit_short_form))

        // This activity is passed in as the listener, so the fetched records arrive in
        // onAllCitList.
        CitService(this, getActivity(), null).getAllCitDetails()
    }

    override fun onAllCitList(details: Array<CitList>) {
        // Sorts ascending by contributorType, so tab order follows the type codes. For example,
        // records of types B and A become tabs A then B.
        val itemsSorted = details.sortedWith(compareBy { it.contributorType })
        // In this branch the single record's own type is never read. Its tab is always built for
        // ABAKASH, and a second tab is added for insurance.
        if (itemsSorted.size == 1) {
            // if there is only one type of insurance
            val fragMgr = supportFragmentManager
            val tabLayoutAdapter = TabLayoutAdapter(fragMgr)

            // build citfragment for ABAKASH
            val bundle = Bundle()
            // The fragment gets both the raw type code and its Nepali display text, under keys
            // spelled exactly as the fragment side expects.
            bundle.putString("contirbuter_type", "ABAKASH")
            bundle.putString("contirbuter_type_display", getNepaliTextTextCitTypes(getActivity(),"ABAKASH"))
            val citFragment = CitFragment()
            citFragment.arguments = bundle
            tabLayoutAdapter.addFragment(citFragment, resources.getString(R.string.abakash))

            // add insurance Fragment
            val citAddInsurance: Fragment = CitAddInsuranceFragment()
            tabLayoutAdapter.addFragment(citAddInsurance, resources.getString(R.string.insurance))

            val viewPager = findViewById<ViewPager>(R.id.viewpager)
            viewPager.adapter = tabLayoutAdapter
        } else {
            val fragMgr = supportFragmentManager
            val tabLayoutAdapter = OnlyDisplayFragmentAdapter(itemsSorted, fragMgr)
            // These fragments only set the tab count and titles. getItem creates the fragments
            // that are actually shown, so the count must match citlist one for one.
            for (i in itemsSorted.indices) {
                val citFragment = CitFragment()
                tabLayoutAdapter.addFragment(citFragment, getNepaliTextTextCitTypes(getActivity(),itemsSorted[i].contributorType!!))
            }
            val viewPager = findViewById<ViewPager>(R.id.viewpager)
            viewPager.adapter = tabLayoutAdapter
        }
        // The TabLayout is bound after the adapter is set, so each tab takes its text from
        // getPageTitle.
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById(R.id.viewpager));
    }

    /**
     * Required by CitDetailFetchListener. This screen does nothing with single-record results.
     */
    override fun onCitDetailFetchSuccess(detail: CitDetail) {
    }

    override fun unlinkFromNagarikApp() {
        // Checks the CIT service for linked identities. A successful check calls
        // onServiceValidateSuccess, which asks the user to confirm the unlink.
        ServicesValidatorService(this, getActivity()).checkServices("CIT")
    }

    override fun onServiceValidateSuccess(serviceType: String, identityDetails: List<IdentityDetail>) {
        showUnlinkConfirmation(resources.getString(R.string.cit_account), "CIT", this, getActivity(), identityDetails)
    }

    /**
     * Pairs titles supplied through addFragment with records from citlist by position. Position i
     * is titled by the i-th added title and built from citlist[i].
     */
    inner class OnlyDisplayFragmentAdapter(
        val citlist: List<CitList>,
        fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val mFragmentList: MutableList<Fragment> = java.util.ArrayList<Fragment>()
        private val mFragmentTitleList: MutableList<String> = java.util.ArrayList()

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * FragmentPagerAdapter keeps the fragment it gets for each position, so a new CitFragment
         * is normally made once per tab.
         */
        override fun getItem(index: Int): Fragment {
            // build citfragment for the contributor type at this position
            val bundle = Bundle()
            bundle.putString("contirbuter_type", citlist[index].contributorType)
            bundle.putString("contirbuter_type_display", getNepaliTextTextCitTypes(getActivity(),citlist[index].contributorType!!))
            val citFragment = CitFragment()
            citFragment.arguments = bundle
            return citFragment
        }

        override fun getPageTitle(index: Int): CharSequence? {
            return mFragmentTitleList[index]
        }
    }
}
