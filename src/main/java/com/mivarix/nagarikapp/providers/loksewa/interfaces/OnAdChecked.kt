/*
 * Callbacks reporting that an advertisement number entry was selected or deselected.
 */
package com.mivarix.nagarikapp.providers.loksewa.interfaces

import com.mivarix.nagarikapp.providers.loksewa.model.AdvertisementDetail

interface OnAdChecked {
    fun onChecked(item: AdvertisementDetail.AdvetisementnumberBean)
    fun unChecked(item: AdvertisementDetail.AdvetisementnumberBean)
}
