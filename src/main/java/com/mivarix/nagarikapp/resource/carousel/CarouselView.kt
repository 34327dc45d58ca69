/*
 * Keeps pageCount and the two listeners; an inner adapter builds each page on demand from them.
 */
package com.mivarix.nagarikapp.resource.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mivarix.nagarikapp.resource.carousel.listener.CarouselImageClickListener
import com.mivarix.nagarikapp.resource.carousel.listener.ViewListener

/**
 * Swipeable banner pages. Each page comes from the view listener, and setting pageCount builds
 * the pages; a tap on a page goes to the image click listener with its position.
 */
class CarouselView : ViewPager {
    private var viewListener: ViewListener? = null
    private var imageClickListener: CarouselImageClickListener? = null

    /**
     * Each assignment installs a new adapter, so setViewListener has to be called first, because
     * building pages needs it.
     */
    var pageCount = 0
        set(value) {
            field = value
            adapter = CarouselPagerAdapter()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setViewListener(viewListener: ViewListener) {
        this.viewListener = viewListener
    }

    fun setImageClickListener(imageClickListener: CarouselImageClickListener) {
        this.imageClickListener = imageClickListener
    }

    private inner class CarouselPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = pageCount

        /**
         * The page view itself is the key object that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Throws if no view listener was set.
            val page = viewListener!!.setViewForPosition(position)
            // Taps are ignored while no image click listener is set; position is the page index,
            // counted from 0.
            page.setOnClickListener { imageClickListener?.onClick(position) }
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Detaches the pages the pager no longer keeps.
            container.removeView(`object` as View)
        }
    }
}
