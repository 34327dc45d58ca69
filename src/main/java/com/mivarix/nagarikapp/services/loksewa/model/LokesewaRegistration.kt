/*
 * Holds three nullable, mutable strings, all defaulting to null.
 */
package com.mivarix.nagarikapp.services.loksewa.model

data class LokesewaRegistration(
    var masterId: String? = null,
    var password: String? = null,
    var screenName: String? = null
)
