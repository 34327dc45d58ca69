/*
 * Backs a ViewPager with fragments registered through addFrag and styles the matching TabLayout
 * tabs. Page positions are indexes into mFragmentList, so addFrag must be called in page order
 * before the pager asks for items. On selection the tab's titleTV becomes visible in white; on
 * unselection it is recolored white1 and hidden.
 */
package com.mivarix.nagarikapp.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R

class DashboardMenuAdapter(val activity: AppCompatActivity, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * getItem reads this list by index with no bounds check, so getCount must stay its size.
     */
    val mFragmentList = ArrayList<Fragment>()
    override fun getItem(position: Int) = mFragmentList[position]
    override fun getCount() = mFragmentList.size
    fun addFrag(fragment: Fragment) { mFragmentList.add(fragment) }

    /**
     * With POSITION_NONE every page counts as removed on notifyDataSetChanged, so the pager
     * rebuilds all of them from the list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setOnSelectView(tabLayout: TabLayout, position: Int){
        // Returns quietly if the tab or its custom view is missing; otherwise titleTV and
        // iconIV must exist.
        val tabOne = tabLayout.getTabAt(position)?.customView ?: return
        val itemTitle = tabOne.findViewById<View>(R.id.titleTV) as AppCompatTextView
        val itemIcon = tabOne.findViewById<View>(R.id.iconIV) as AppCompatImageView

        itemTitle.visibility = View.VISIBLE
        itemTitle.setTextColor(ContextCompat.getColor(activity, R.color.white))
    }

    /**
     * Counterpart to setOnSelectView: a missing tab or custom view ends it at once, otherwise the
     * title is recolored and then removed from layout with GONE.
     */
    fun setUnSelectView(tabLayout: TabLayout, position: Int){
        val tabOne = tabLayout.getTabAt(position)?.customView ?: return
        val itemTitle = tabOne.findViewById<View>(R.id.titleTV) as AppCompatTextView
        val itemIcon = tabOne.findViewById<View>(R.id.iconIV) as AppCompatImageView
        itemTitle.setTextColor(ContextCompat.getColor(activity, R.color.white1))
        itemTitle.visibility = View.GONE
    }
}
