/*
 * Feeds a ViewPager from fragments added through addFrag and restyles TabLayout tabs as they
 * change state. A page's position is its index in mFragmentList, so fragments must be added in
 * page order. setOnSelectView and setUnSelectView act on the same titleTV in a tab's custom view:
 * one shows it in white, the other colors it white1 and hides it.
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

class ComplainMenuAdapter(val activity: AppCompatActivity, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * List order is page order; getItem indexes it directly, so a position at or past its size
     * throws.
     */
    val mFragmentList = ArrayList<Fragment>()
    override fun getItem(position: Int) = mFragmentList[position]
    override fun getCount() = mFragmentList.size
    fun addFrag(fragment: Fragment) { mFragmentList.add(fragment) }

    /**
     * POSITION_NONE makes the ViewPager treat every page as gone after notifyDataSetChanged, so it
     * rebuilds pages from mFragmentList instead of keeping them in place.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setOnSelectView(tabLayout: TabLayout, position: Int){
        // Tabs without a custom view are left alone; the view must contain titleTV and iconIV
        // or the casts throw.
        val tabOne = tabLayout.getTabAt(position)?.customView ?: return
        val itemTitle = tabOne.findViewById<View>(R.id.titleTV) as AppCompatTextView
        val itemIcon = tabOne.findViewById<View>(R.id.iconIV) as AppCompatImageView

        itemTitle.visibility = View.VISIBLE
        itemTitle.setTextColor(ContextCompat.getColor(activity, R.color.white))
    }

    /**
     * Reverses setOnSelectView for the tab at position and returns quietly when that tab has no
     * custom view. GONE, unlike INVISIBLE, also frees the title's space in the tab.
     */
    fun setUnSelectView(tabLayout: TabLayout, position: Int){
        val tabOne = tabLayout.getTabAt(position)?.customView ?: return
        val itemTitle = tabOne.findViewById<View>(R.id.titleTV) as AppCompatTextView
        val itemIcon = tabOne.findViewById<View>(R.id.iconIV) as AppCompatImageView
        itemTitle.setTextColor(ContextCompat.getColor(activity, R.color.white1))
        itemTitle.visibility = View.GONE
    }
}
