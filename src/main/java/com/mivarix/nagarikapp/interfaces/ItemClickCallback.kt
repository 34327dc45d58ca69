package com.mivarix.nagarikapp.interfaces

import com.mivarix.nagarikapp.providers.loksewa.model.Advertisement

// callback for item view click
interface ItemClickCallback {
    /**
     * Both overloads default to no-op; implement only the one your adapter calls.
     */
    fun onClick(position: Int) {}
    fun onClick(item: Advertisement) {}
}
