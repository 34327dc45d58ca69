/*
 * Holds one advertisement's details as nullable lists of nested beans; every field has a default,
 * so an instance can be built with no arguments.
 */
package com.mivarix.nagarikapp.providers.loksewa.model

/**
 *
 * Advertisement datemodel
 *
 */

data class AdvertisementDetail(

    var advetisementnumber: List<AdvetisementnumberBean>? = null,

    var examcenters: List<ExamcentersBean>? = null,

    var fees: List<FeesBean>? = null,

    var minimunqualification: List<String>? = null,

    var paperfordisplay: List<PaperfordisplayBean>? = null
) {

    data class AdvetisementnumberBean(
        var advertisementcode: String? = null,
        var advertisementnumber: String? = null,
        var category: String? = null,
        var fee: Double = 0.toDouble(),
        var financialYear: String? = null,
        var vacancy: String? = null
    )

    data class ExamcentersBean(
        var label: String? = null,
        var value: String? = null
    ) {
        override fun toString(): String {
            // Throws a NullPointerException when value is null, so any code that prints this bean
            // as text needs value set first.
            return value!!
        }
    }

    data class FeesBean(
        var basicfee: Double = 0.toDouble(),
        var extrafee: Double = 0.toDouble()
    )

    data class PaperfordisplayBean(
        var label: String? = null,
        var value: String? = null
    )
}
