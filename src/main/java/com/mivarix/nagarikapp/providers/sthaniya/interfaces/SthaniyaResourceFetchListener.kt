/*
 * Declares success callbacks for lookups of local-government reference data, and every callback
 * has an empty default body, so an implementer overrides only the results it asks for. Nearly
 * every callback receives a SthaniyaResource, while the palika settings and tax payer statistics
 * callbacks receive their own model types. None of the methods takes an error argument, and the
 * interface holds no state.
 */
package com.mivarix.nagarikapp.providers.sthaniya.interfaces

import com.mivarix.nagarikapp.providers.sthaniya.model.PalikaSetting
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerStatistics

/**
 * Because every member has a body, a class or object can implement this listener without
 * overriding anything, and a call to a callback it has not overridden silently does nothing.
 */
open interface SthaniyaResourceFetchListener {
    fun onProvinceFetchSuccess(item: SthaniyaResource) {

    }

    fun onDistrictByStateIdFetchSuccess(item: SthaniyaResource) {

    }

    /**
     * Unlike the plain variants, this callback and the next also carry a nullable addressType with
     * the result, so one implementer that requests several lists can route each one.
     */
    fun onMunicipalityByDistrictIdFetchSuccess(item: SthaniyaResource, addressType: String?) {

    }

    fun onDitrictFetchByProvinceIdFetchSuccess(item: SthaniyaResource, addressType: String?) {

    }

    fun onDistrictFetchSuccess(item: SthaniyaResource) {

    }

    fun onAdvertisementUnitsFetchSuccess(item: SthaniyaResource) {

    }

    fun onAdvertisementTypesFetchSuccess(item: SthaniyaResource) {

    }

    fun onAdvertisementNaturesFetchSuccess(item: SthaniyaResource) {

    }

    fun onRentPurposeFetchSuccess(item: SthaniyaResource) {

    }

    /**
     * Receives the inner DataBean of PalikaSetting rather than a SthaniyaResource, so it cannot
     * share a handler with the list callbacks.
     */
    fun onPalikaSettingsFetchSuccess(item: PalikaSetting.DataBean) {

    }

    fun onTaxPayerStatisticsFetchSuccess(item : TaxPayerStatistics) {

    }

    fun onHouseConstructionTypeFetched(item: SthaniyaResource) {

    }

    fun onHousefloorUsesTypeFetched(item: SthaniyaResource) {

    }

    fun onHouseUsesTypeFetched(item: SthaniyaResource) {

    }

    fun onConstructionTypeFetchSuccess(item: SthaniyaResource) {

    }

    fun onLandUsesTypeFetched(item: SthaniyaResource) {

    }

    fun onLandAcquisitionTypeFetched(item: SthaniyaResource) {

    }

    fun onLandMeasuringUnitFetched(item: SthaniyaResource) {

    }

    fun onLandRoadRelationTypesFetched(item: SthaniyaResource) {

    }

    /**
     * These Sthaniya-prefixed callbacks form a zone, district and municipality chain that is
     * separate from the province-based ones above, so an implementer must override the set that
     * matches the lookups it starts.
     */
    fun onSthaniyaZoneFetchSuccess(item: SthaniyaResource) {

    }
    fun onSthaniyaDistrictByZoneIdFetchSuccess(item: SthaniyaResource) {

    }

    fun onSthaniyaMunicipalityByDistrictIdFetchSuccess(item: SthaniyaResource) {

    }

    fun onGenderFetch(item: SthaniyaResource) {

    }

    fun onRelationTypeFetched(item: SthaniyaResource) {

    }

    fun onLandQualityTypeFetched(item: SthaniyaResource) {

    }

    fun onOccupationFetch(item: SthaniyaResource) {

    }

    fun onReligionFetch(item: SthaniyaResource) {

    }

    fun onBusinessTypeFetchSuccess(item: SthaniyaResource) {

    }

    fun onBusinessNatureFetchSuccess(item: SthaniyaResource) {

    }

    fun onHouseTypeFetched(item: SthaniyaResource) {

    }

    fun onLandNatureFetched(item: SthaniyaResource) {

    }
}
