/*
 * Shows education certificate lookups in two tabs, an HSEBFragement page and an SlcFragment page,
 * inside a pager linked to a tab strip. onCreate sets the layout and toolbar title, then
 * setupViewPager builds the tabs. The complaint-related fields are declared but play no part in
 * the screen's flow here.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.adapter.ComplainMenuAdapter
import com.mivarix.nagarikapp.providers.educationboard.fragment.HSEBFragement
import com.mivarix.nagarikapp.providers.educationboard.fragment.SlcFragment
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.MyComplainsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.TabLayoutAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.Complain
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.utility.populateToolbar

class EducationCertificateActivity : ParentAbstractActivity(){

    internal lateinit var totalItems: List<Complain.LogsBean>
    internal var mAdapter: MyComplainsRecyclerAdapter? = null

    internal lateinit var linearLayoutManager: LinearLayoutManager

    var status:String = ""

    private var adapter : ComplainMenuAdapter? =null

    lateinit var response : IndividualReport

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edu_hseb)
        populateToolbar(getActivity(),findViewById(R.id.toolbar),resources.getString(R.string.education_certificate))

        // Setting the lateinit list to an empty ArrayList means any later read finds a list
        // instead of throwing.
        totalItems = ArrayList()

        setupViewPager()

    }

    private fun setupViewPager() {
        val adapter = TabLayoutAdapter(supportFragmentManager)

        // Fragment order sets tab order: the HSEBFragement tab is first and the SlcFragment tab
        // second, each labelled with the string passed alongside it.
        adapter.addFragment(HSEBFragement(), resources.getString(R.string.edu_board_hsed))
        adapter.addFragment(SlcFragment(), resources.getString(R.string.edu_board_sls))
        findViewById<ViewPager>(R.id.pager).setAdapter(adapter)

        findViewById<TabLayout>(R.id.navigationTabBar).setupWithViewPager(findViewById<ViewPager>(R.id.pager))

    }
}
