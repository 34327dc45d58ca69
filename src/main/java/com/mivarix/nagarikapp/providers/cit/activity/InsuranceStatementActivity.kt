/*
 * Reuses the AbakashStatementActivity screen but replaces its tabs with insurance statement pages.
 * There are two tabs, full and mini statement. The fragments passed to addFragment only fix the
 * count and titles, while getItem creates the insurance fragments and fills their arguments from
 * this activity's intent and isCalendarSet. An optional tabPosition extra chooses which tab opens
 * first.
 */
package com.mivarix.nagarikapp.providers.cit.activity

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.cit.fragment.FullStatementFragment
import com.mivarix.nagarikapp.providers.cit.fragment.FullStatementInsuranceFragment
import com.mivarix.nagarikapp.providers.cit.fragment.MiniStatementAbakashFragment
import com.mivarix.nagarikapp.providers.cit.fragment.MiniStatementInsuranceFragment

class InsuranceStatementActivity : AbakashStatementActivity() {

    override fun buildTabLayout() {
        // setup tab layout for statement
        // the added fragments only set the tab count and titles; getItem builds the insurance fragments
        val fragMgr = supportFragmentManager
        val tabLayoutAdapter = TabLayoutAdapter(fragMgr)
        tabLayoutAdapter.addFragment(FullStatementFragment(), resources.getString(R.string.full_statement))
        tabLayoutAdapter.addFragment(MiniStatementAbakashFragment(), resources.getString(R.string.mini_statement))
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = tabLayoutAdapter
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById(R.id.viewpager));
        // The default of 5 marks the extra as absent. For example, tabPosition=1 opens the mini
        // statement, and a missing extra keeps the first tab.
        if (intent.getIntExtra("tabPosition",5)!=5){
            viewPager.currentItem = intent.getIntExtra("tabPosition",0)
        }
    }

    /**
     * Declared inner so getItem can read the activity's intent and isCalendarSet. Inside this
     * class, the name refers to this adapter rather than any other TabLayoutAdapter.
     */
    internal inner class TabLayoutAdapter(fm: FragmentManager) :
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
         * Every tab gets the contributor type this activity was started with (a missing extra
         * passes null) and whether the range was picked.
         */
        override fun getItem(index: Int): Fragment {
            val bundle = Bundle()
            bundle.putString("contirbuter_type", intent.getStringExtra("contirbuter_type"))
            // isCalendarSet is read when the page is created, not when the adapter is built.
            bundle.putBoolean("is_calendar_set", isCalendarSet)
            // Position 0 is the full statement. Every other position gets the mini statement.
            if (index ==0) {
                val fullStatement = FullStatementInsuranceFragment()
                fullStatement.arguments = bundle
                return fullStatement
            } else {
                val miniStatement = MiniStatementInsuranceFragment()
                miniStatement.arguments = bundle
                return miniStatement
            }


        }

        /**
         * Titles come from the order of the addFragment calls: full statement first, then mini
         * statement.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
