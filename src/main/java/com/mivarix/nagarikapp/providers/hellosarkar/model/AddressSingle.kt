package com.mivarix.nagarikapp.providers.hellosarkar.model

import com.google.gson.annotations.SerializedName

/**
 * Holds a single address; the address prints as its name.
 */

data class AddressSingle(val data: AddressBean? = null) {
    /**
     * Same shape as Address.AddressBean, but a separate type, so the two are not interchangeable.
     */
    data class AddressBean(val id: Int? = null,
                           val name: String? = null,
                           @SerializedName("name_np")
                           val nameNep: String? = null) {
        override fun toString(): String {
            return name ?: ""
        }
    }
}
