package com.mivarix.nagarikapp.resource.imageslideshow.transformation

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mivarix.nagarikapp.R

class ParallaxPageTransformer : ViewPager.PageTransformer {

	override fun transformPage(view: View, position: Float) {
		val pageWidth = view.width

		// Pages outside [-1,1] only get their alpha reset; their image translation is left as last
		// set.
		if (position < -1) { // [-Infinity,-1)
			view.alpha = 1f // This page is way off-screen to the left.
		} else if (position <= 1) { // [-1,1]
			// A page at position 0.5 with width 400 shifts its image by -100, half of its own
			// offset, giving the parallax.
			view.findViewById<View>(R.id.imageIV).translationX = -position * (pageWidth / 2) //Half the normal speed
		} else { // (1,+Infinity]
			view.alpha = 1f // This page is way off-screen to the right.
		}
	}
}
