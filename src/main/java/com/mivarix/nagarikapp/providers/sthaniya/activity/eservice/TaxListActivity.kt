/*
 * Shows a tax screen with two swipeable tabs: taxes already paid and taxes still to pay. onCreate
 * sets the layout and toolbar title, then builds the pager. The tab bar takes its tabs and titles
 * from the pager's adapter. setupTabsAtPosition can swap a tab's default title for a custom view
 * with a title and an icon.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.eservice

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.TabLayoutAdapter
import com.mivarix.nagarikapp.providers.sthaniya.fragment.TaxPaidFragment
import com.mivarix.nagarikapp.providers.sthaniya.fragment.TaxToPayFragment
import com.mivarix.nagarikapp.utility.populateToolbar

class TaxListActivity : ParentAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tax_payment)
        populateToolbar(findViewById(R.id.toolbar), resources.getString(R.string.tax_payment))
        setupViewPager()
    }

    private fun setupViewPager() {
        // Tab order follows the order of addFragment calls, so index 0 is the paid list and index
        // 1 is the list still to pay.
        val viewPagerAdapter = TabLayoutAdapter(supportFragmentManager)
        viewPagerAdapter.addFragment(TaxPaidFragment(), resources.getString(R.string.tax_paid))
        viewPagerAdapter.addFragment(TaxToPayFragment(), resources.getString(R.string.tax_remaining_to_pay))
        // The adapter is set before setupWithViewPager so the tab bar can build one tab per
        // fragment with the titles given above.
        findViewById<ViewPager>(R.id.pager).adapter = viewPagerAdapter
        findViewById<TabLayout>(R.id.navigationTabBar).setupWithViewPager(findViewById(R.id.pager))
    }
    /**
     * The tab bar must already be linked to the pager, because getTabAt returns null for a missing
     * position and the !! would then throw.
     */
    private fun setupTabsAtPosition(title: String, icon: Int, position: Int) {
        val tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null)
        val textView = tabView.findViewById<AppCompatTextView>(R.id.titleTV)
        textView.text = title
        tabView.findViewById<AppCompatImageView>(R.id.iconIV).setImageResource(icon)
        findViewById<TabLayout>(R.id.navigationTabBar).getTabAt(position)!!.customView = tabView
    }
}
