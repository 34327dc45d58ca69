/*
 * Pager adapter that keeps fragments and tab titles in two lists. addFragment appends to both at
 * the same index, and getItem, getCount and getPageTitle read them by position.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager adapter holding fragments together with their tab titles.
 */
class TabLayoutAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    /**
     * Only this method writes the lists. Each fragment's title stays at the same index, and both
     * lists stay the same length.
     */
    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The title comes from the title list at the same position as its fragment.
        return mFragmentTitleList[position]
    }
}
