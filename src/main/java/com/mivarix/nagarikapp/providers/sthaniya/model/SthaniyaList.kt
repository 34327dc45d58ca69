/*
 * Gson target for one page of sthaniya results: the JSON "results" array fills sthaniyas,
 * alongside the paging counts.
 */
package com.mivarix.nagarikapp.providers.sthaniya.model

import com.google.gson.annotations.SerializedName
import com.mivarix.nagarikapp.model.NADistrict
import com.mivarix.nagarikapp.model.NAMunicipality
import com.mivarix.nagarikapp.model.NAState

data class SthaniyaList (
        var page: Int = 0,
        var totalResult: Int = 0,
        var totalPages: Int = 0,
        @SerializedName("results") var sthaniyas: List<Sthaniya>? = null
) {
    /**
     * Each entry pairs a sthaniya_id with municipality, district and state objects, which stay
     * null when their keys are absent.
     */
    data class Sthaniya(
            @SerializedName("sthaniya_id") var sthaniyaId: Int = 0,
            var municipality: NAMunicipality? = null,
            var district: NADistrict? = null,
            var state: NAState? = null
    )
}
