/*
 * Callback with three hooks for when an image starts loading, fails to load or loads successfully.
 */
package com.mivarix.nagarikapp.interfaces

interface Acknowledgement {
    fun onImageLoading()
    fun onImageLoadFail()
    fun onImageLoadSuccess()
}
