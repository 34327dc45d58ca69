/*
 * Holds a residency type's description and id.
 */
package com.mivarix.nagarikapp.providers.ird.model

data class ResidencyType(
    var residencyTypeDesc: String? = null,
    var residencyTypeID: String? = null
) {
    override fun toString(): String {
        // A null description prints as an empty string rather than "null".
        return residencyTypeDesc ?: ""
    }
}
