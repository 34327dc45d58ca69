/*
 * Supplies the onboarding pager with a fixed five pages. Each page is an OnboardingFragment built
 * for its position, 0 through 4.
 */
package com.mivarix.nagarikapp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mivarix.nagarikapp.fragment.OnboardingFragment

class OnboardingAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return OnboardingFragment.newInstance(position)
    }

    override fun getCount(): Int {
        // The page count is fixed, so OnboardingFragment must handle positions 0 to 4.
        return 5
    }
}
