/*
 * Builds a three-tab dashboard: home, personal details and taxpayer registration. It uses a
 * ViewPager backed by DashboardMenuAdapter and linked to a TabLayout. On creation it clears the
 * cached taxpayer detail and registration request in appController and copies the selected
 * sthaniya. It also gives each tab a custom title-and-icon view and opens the tab given by the
 * "setTabTo" extra. Tab selection changes are forwarded to the adapter, which switches the tab
 * views between their selected and unselected looks.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity

import android.os.Bundle
import android.view.LayoutInflater

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.adapter.DashboardMenuAdapter
import com.mivarix.nagarikapp.model.DashboardItem
import com.mivarix.nagarikapp.providers.sthaniya.fragment.HomeFragment
import com.mivarix.nagarikapp.providers.sthaniya.fragment.MyDetailsFragment
import com.mivarix.nagarikapp.providers.sthaniya.fragment.TaxPayerRegistrationFragment
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaList
import kotlinx.android.synthetic.main.activity_sthaniya_dashboard.*
import kotlinx.android.synthetic.main.custom_tab_item.view.*

class SthaniyaDashboardActivity : ParentAbstractActivity() {
    // Assigned in setupViewPager. This must happen before any setOnSelectView or setUnSelectView
    // call.
    private lateinit var adapter: DashboardMenuAdapter
    var sthaniya: SthaniyaList.Sthaniya? = null
    var items: Array<DashboardItem> = emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_dashboard)
        setupViewPager(viewPager)
        // setupWithViewPager creates one tab per adapter page. setupTab depends on this having
        // run, because getTabAt would otherwise return null.
        navigationTabBar.setupWithViewPager(viewPager)
        // Clearing these cached values means each dashboard opening starts without the taxpayer
        // data from an earlier visit.
        appController.taxPayerDetail = null
        appController.taxPayerIndividualRegistrationRequest = null
        sthaniya = appController.sthaniya
        setupTab()
        // If the "setTabTo" extra is absent, the dashboard opens on position 0, the home tab.
        viewPager.currentItem = intent.getIntExtra("setTabTo", 0)
        // The listener is added only after the starting page is set. The selected look for that
        // first tab is therefore applied here by hand.
        adapter.setOnSelectView(navigationTabBar, intent.getIntExtra("setTabTo", 0))
        navigationTabBar.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                adapter.setOnSelectView(navigationTabBar, tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                adapter.setUnSelectView(navigationTabBar, tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupViewPager(viewPager: ViewPager) {

        adapter = DashboardMenuAdapter(
            activity,
            this@SthaniyaDashboardActivity.supportFragmentManager
        )
        // The order of insertion fixes the page positions: home is 0, details is 1 and taxpayer
        // registration is 2. The positions used in setupTab must match.
        adapter.addFrag(HomeFragment())
        adapter.addFrag(MyDetailsFragment())
        adapter.addFrag(TaxPayerRegistrationFragment())
        viewPager.adapter = adapter
    }

    private fun setupTab() {
        val tabItemHomeTitle = resources.getString(R.string.home)
        setupTabsAtPosition(tabItemHomeTitle, R.drawable.ic_home, 0)
        val tabItemMyDetailsTitle = resources.getString(R.string.my_details)
        setupTabsAtPosition(tabItemMyDetailsTitle, R.drawable.ic_user_details, 1)
        val taxPayerRegistrationTitle = resources.getString(R.string.tax_payer_registration)
        setupTabsAtPosition(
            taxPayerRegistrationTitle,
            R.drawable.ic_tax_payer_registration,
            2
        )
    }

    private fun setupTabsAtPosition(title: String, icon: Int, position: Int) {
        val tabItem = LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null)
        tabItem.titleTV.text = title
        tabItem.iconIV.setImageResource(icon)
        // The !! throws if the tab bar has no tab at this position, for example when the adapter
        // has fewer pages than setupTab expects.
        navigationTabBar.getTabAt(position)!!.customView = tabItem
    }
}
