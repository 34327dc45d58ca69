package com.mivarix.nagarikapp.providers.hellosarkar.model

import com.google.gson.annotations.SerializedName

/**
 * Holds a list of addresses; each address prints as its name.
 */

data class Address(val data: List<AddressBean>? = null) {
    /**
     * Every field defaults to null, so Gson can leave out any of them without failing.
     */
    data class AddressBean(val id: Int? = null,
                           val name: String? = null,
                           @SerializedName("name_np")
                           val nameNep: String? = null) {
        /**
         * Printing an address shows its name, or an empty string when there is no name.
         */
        override fun toString(): String {
            return name ?: ""
        }
    }
}
