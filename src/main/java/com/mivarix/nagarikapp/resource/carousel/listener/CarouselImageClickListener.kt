/*
 * Receives the position of the carousel page that was tapped.
 */
package com.mivarix.nagarikapp.resource.carousel.listener

interface CarouselImageClickListener {
    fun onClick(position: Int)
}
