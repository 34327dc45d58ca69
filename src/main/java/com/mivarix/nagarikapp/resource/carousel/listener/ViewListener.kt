/*
 * Supplies the view CarouselView shows for each page position.
 */
package com.mivarix.nagarikapp.resource.carousel.listener

import android.view.View

interface ViewListener {
    fun setViewForPosition(position: Int): View
}
