/*
 * Measures its children before itself, then fixes its own height to that of the tallest child.
 */
package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose height is that of its tallest page.
 */
class WrapContentViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // An unspecified height lets each attached page report its natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            height = Math.max(height, child.measuredHeight)
        }
        // With no children, or only children of height 0, the parent's height spec is kept
        // unchanged.
        super.onMeasure(
            widthMeasureSpec,
            if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec
        )
    }
}
