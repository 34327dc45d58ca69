/*
 * Gives onboarding slides a parallax swipe. While a page is partly on screen, some text views
 * slide by a fraction of the page offset and others fade.
 */
package com.mivarix.nagarikapp.fragment

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mivarix.nagarikapp.R

class OnboardingPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {

        val pageWidth = page.width
        // Throws unless the page's tag is an Int, which OnboardingFragment sets.
        val viewTag = page.tag as Int

        val pageWidthTimesPosition = pageWidth * position
        val absPosition = Math.abs(position)

        if (position <= -1.0f || position >= 1.0f) {
            // This page is fully off-screen.
        } else if (position == 0.0f) {
            // This page is centered.
        } else {

            // Views missing from this slide's layout come back null and are skipped by ?. With a
            // width of 1000 and a position of 0.5, the offset is 500, so title1 moves 350 and
            // desc1 moves 150.
            val titleTag = page.findViewById<View>(R.id.title1)
            titleTag?.translationX = pageWidthTimesPosition * 0.70f
            val descTag = page.findViewById<View>(R.id.desc1)
            descTag?.translationX = 0.3f * pageWidthTimesPosition

            val title2Tag = page.findViewById<View>(R.id.title2)
            // Alpha falls by twice the distance from centre, so at position 0.25 it is 0.5.
            title2Tag?.alpha = 1.0f - 2 * absPosition

            val desc2Tag = page.findViewById<View>(R.id.desc2)
            desc2Tag?.translationX = pageWidthTimesPosition * 0.70f

            val title3Tag = page.findViewById<View>(R.id.title3)
            title3Tag?.alpha = 1.0f - 2 * absPosition

            val desc3Tag = page.findViewById<View>(R.id.desc3)
            desc3Tag?.translationX = pageWidthTimesPosition * 0.70f

        }
    }

}
