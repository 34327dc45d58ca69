/*
 * Fetches lookup lists for local-government forms from backend endpoints with HTTP GET: provinces,
 * districts, municipalities, zones, genders, religions, occupations, and land, house, business,
 * advertisement, rent and relation categories, plus palika settings and taxpayer statistics. Each
 * public method builds an endpoint string, passes it through addSthaniyaId or
 * addSthaniyaTaxpayerId with the activity, and constructs a GsonRequest that parses the body into
 * SthaniyaResource, PalikaSetting or TaxPayerStatistics. A matching private factory returns a
 * Volley Response.Listener that hands a non-null result to the single
 * SthaniyaResourceFetchListener given at construction. Results come back only through that
 * listener, never as return values, and no method here needs another to have run first.
 */
package com.mivarix.nagarikapp.providers.sthaniya.webservice

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.PalikaSetting
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerStatistics
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.addSthaniyaTaxpayerId
import com.mivarix.nagarikapp.volley.GsonRequest

/**
 * Holds the two values every request needs. Each response is delivered to
 * sthaniyaResourceFetchListener, and activity is passed both to the id helper extensions and to
 * each GsonRequest. The class keeps no other state, so calls are independent and may overlap.
 */
class SthaniyaRegistrationResourceService(private val sthaniyaResourceFetchListener: SthaniyaResourceFetchListener,
                                          val activity: AppCompatActivity) {


    /**
     * Unlike every other method here, this one uses addSthaniyaTaxpayerId. Its template carries a
     * {taxpayerId} path segment as well as the {sthaniyaId} query value, and it is passed whole to
     * that helper with no replace step in this class.
     */
    fun getTaxPayerStatistics() {
        val localZoneEndpoint = "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/taxpayer_statistics/{taxpayerId}?sthaniya_id={sthaniyaId}"

        val sthaniyaTaxpayerEndpoint = localZoneEndpoint.addSthaniyaTaxpayerId(activity)

        // The GsonRequest is built and not kept in any field. Every method in this class passes
        // the same positional arguments around its listener (null, null before it and null, false
        // after it), and none of them reports a failure back to sthaniyaResourceFetchListener.
        GsonRequest(activity, Request.Method.GET, sthaniyaTaxpayerEndpoint,
                TaxPayerStatistics::class.java, null, null,
                onTaxPayerStatisticsFetchSuccess(), null, false)
    }

    private fun onTaxPayerStatisticsFetchSuccess(): Response.Listener<TaxPayerStatistics> {
        // Only the response object itself is null-checked here. No inner field is examined, unlike
        // the SthaniyaResource handlers, which also require sthaniyaResourceBeans to be non-null.
        return Response.Listener { taxPayerStatuses ->
            if (taxPayerStatuses != null) {
                sthaniyaResourceFetchListener.onTaxPayerStatisticsFetchSuccess(taxPayerStatuses)
            }
        }
    }

    /**
     * Takes no parent id: the province list depends only on whatever addSthaniyaId produces from
     * the activity.
     */
    fun getSthaniyaProvince() {
        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/provinces?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null,
                onProvinceFetched(), null, false)


    }

    private fun onProvinceFetched(): Response.Listener<SthaniyaResource> {

        // A response that is null, or whose sthaniyaResourceBeans is null, is dropped without any
        // callback, so the caller cannot tell it apart from a request still in flight. A non-null
        // but empty list is still forwarded. The same rule holds for every SthaniyaResource
        // handler in this class.
        return Response.Listener { resource ->
            if (resource?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onProvinceFetchSuccess(resource)

            }
        }
    }

    /**
     * The {id} placeholder is filled before addSthaniyaId runs. For example, provinceId 3 gives
     * the path districts/3?sthaniya_id={sthaniyaId}, which then goes to addSthaniyaId. The
     * optional addressType is not sent to the server; it only travels to the callback.
     */
    fun getDistrictById(provinceId: Int, addressType: String? = null) {
        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/districts/{id}?sthaniya_id={sthaniyaId}"
                        .replace("{id}", provinceId.toString())
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onDistrictFetchById(addressType), null, false)
    }

    /**
     * Each call creates a new listener, and addressType is captured in its closure. Two
     * overlapping requests with different addressType values (or null, the default) therefore each
     * hand back their own tag with their own result.
     */
    private fun onDistrictFetchById(addressType:String?): Response.Listener<SthaniyaResource?> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onDitrictFetchByProvinceIdFetchSuccess(resources, addressType)

            }
        }
    }

    /**
     * Uses the districts path without an id segment, so the result is not narrowed to one
     * province. It is reported through onDistrictFetchSuccess, which is separate from both
     * id-based district callbacks.
     */
    fun getSthaniyaAllDistricts() {
        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/districts?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null, onDistrictFetched(), null, false)

    }

    private fun onDistrictFetched(): Response.Listener<SthaniyaResource?> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onDistrictFetchSuccess(resources)

            }
        }
    }

    /**
     * Builds the same districts/{id} path as getDistrictById, with a differently named
     * placeholder. For example, stateId 5 yields districts/5?sthaniya_id={sthaniyaId}. The two
     * methods differ only in the callback that receives the list, and this one carries no
     * addressType.
     */
    fun getSthaniyaDistrictByStateId(stateId: Int) {
        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/districts/{provinceId}?sthaniya_id={sthaniyaId}"
                        .replace("{provinceId}",stateId.toString())
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null, onDistrictByStateIdFetchSuccess(), null, false)
    }

    /**
     * Routes to onDistrictByStateIdFetchSuccess, so a caller that uses both district-by-id methods
     * gets each list on its own callback even though the request paths match.
     */
    private fun onDistrictByStateIdFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onDistrictByStateIdFetchSuccess(resources)

            }
        }
    }

    /**
     * The district id is sent as a query parameter, not as a path segment. For example, districtId
     * 27 produces vdc_mun?district_id=27&sthaniya_id={sthaniyaId} before addSthaniyaId is applied.
     * As with getDistrictById, addressType is kept only for the callback.
     */
    fun getSthaniyaMunipality(districtId: Int, addressType: String? = null) {
        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/vdc_mun?district_id={districtId}&sthaniya_id={sthaniyaId}"
                        .replace("{districtId}", districtId.toString())
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null,
                onTaMunicipalityFetched(addressType), null, false)

    }

    /**
     * Returns addressType unchanged with the municipality list, so a form holding more than one
     * address block can place each response in the block that asked for it.
     */
    private fun onTaMunicipalityFetched(addressType: String?): Response.Listener<SthaniyaResource?> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onMunicipalityByDistrictIdFetchSuccess(resources, addressType)

            }
        }
    }

    /**
     * Requests the genders list. It takes no parameters, and its result arrives through
     * onGenderFetch.
     */
    fun  fetchGenders() {
        GsonRequest(activity, Request.Method.GET,
                        "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/genders?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onGenderFetched(), null, false)

    }

    /**
     * Like the other parameterless lookups, this forwards the whole SthaniyaResource, not just its
     * sthaniyaResourceBeans list, so the receiver gets any other fields the response model holds.
     */
    private fun onGenderFetched(): Response.Listener<SthaniyaResource?> {
        return Response.Listener { resource ->
            if (resource?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onGenderFetch(resource)
            }
        }
    }

    /**
     * Requests the religions list. The only input is the activity-based id added by addSthaniyaId.
     */
    fun getSthaniyaReligions() {

        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/religions?sthaniya_id={sthaniyaId}".addSthaniyaId(activity), SthaniyaResource::class.java,
                null, null, onReligionFetched(), null, false)

    }

    private fun onReligionFetched(): Response.Listener<SthaniyaResource?> {
        return Response.Listener { resources ->

            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onReligionFetch(resources)

            }
        }
    }

    /**
     * Requests the occupations list, with the same argument layout as the other parameterless
     * lookups.
     */
    fun getSthaniyaOccupations() {

        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/occupations?sthaniya_id={sthaniyaId}".addSthaniyaId(activity), SthaniyaResource::class.java, null, null, onOccupationFetched(), null, false)

    }

    private fun onOccupationFetched(): Response.Listener<SthaniyaResource?> {
        return Response.Listener { resources ->

            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onOccupationFetch(resources)

            }
        }
    }

    /**
     * Requests land measuring units. The callback name here matches the factory name,
     * onLandMeasuringUnitFetched.
     */
    fun getLandMeasuringUnit() {

        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/land_measuring_units?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity), SthaniyaResource::class.java,
                null, null, onLandMeasuringUnitFetched(), null, false)

    }


    /**
     * Declared as Listener<SthaniyaResource>, not the nullable form some earlier handlers use. The
     * safe-call check still guards against a null response either way.
     */
    private fun onLandMeasuringUnitFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onLandMeasuringUnitFetched(resources)

            }
        }
    }


    /**
     * Requests land natures. The result is forwarded to onLandNatureFetched, which is singular
     * even though the method and endpoint names are plural.
     */
    fun getLandNatures() {
        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/land_natures?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity), SthaniyaResource::class.java,
                null, null, onLandNaturesFetched(), null, false)
    }

    private fun onLandNaturesFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onLandNatureFetched(resources)

            }
        }
    }

    /**
     * Requests land quality types from the land_qualities path.
     */
    fun getLandQualityType() {
        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/land_qualities?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity), SthaniyaResource::class.java,
                null, null, onLandQualityTypeFetched(), null, false)

    }

    private fun onLandQualityTypeFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onLandQualityTypeFetched(resources)

            }
        }
    }


    /**
     * Requests land use types, which are delivered through onLandUsesTypeFetched.
     */
    fun getLandUsesType() {
        GsonRequest(activity, Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/land_uses?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onLandUsesTypeFetched(), null, false)


    }

    private fun onLandUsesTypeFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { sthaniyaLandUsesTypes ->
            if (sthaniyaLandUsesTypes?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onLandUsesTypeFetched(sthaniyaLandUsesTypes)
            }
        }
    }


    /**
     * Requests the categories for a plot's relation to roads, from the land_relations_with_road
     * path.
     */
    fun getLandRoadRelationTypes() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/land_relations_with_road?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onLandRoadRelationTypesFetched(), null, false)

    }

    private fun onLandRoadRelationTypesFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { roadRelationTypes ->
            if (roadRelationTypes?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onLandRoadRelationTypesFetched(roadRelationTypes)

            }
        }
    }


    /**
     * Requests the land acquisition types, which are delivered through
     * onLandAcquisitionTypeFetched.
     */
    fun getLandAcquisitionTypes() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/land_qualities?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onLandAcquisitionTypesFetched(), null, false)

    }

    private fun onLandAcquisitionTypesFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { acquisitionTypes ->
            if (acquisitionTypes?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onLandAcquisitionTypeFetched(acquisitionTypes)

            }
        }
    }


    /**
     * Deserializes into PalikaSetting instead of SthaniyaResource, so this response has a
     * different shape from the lookup lists.
     */
    fun getPalikaSettings() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/palika_settings?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                PalikaSetting::class.java,
                null, null, onPalikaSettingsFetchSuccess(), null, false)

    }

    private fun onPalikaSettingsFetchSuccess(): Response.Listener<PalikaSetting> {
        // Checks palikaSettings.data, not sthaniyaResourceBeans, and forwards only that inner data
        // value, not the wrapper. A response with null data produces no callback.
        return Response.Listener { palikaSettings ->
            if (palikaSettings?.data != null) {
                sthaniyaResourceFetchListener.onPalikaSettingsFetchSuccess(palikaSettings.data)

            }
        }
    }


    /**
     * Requests house types from the house_types path.
     */
    fun getHouseType() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/house_types?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onHouseTypeFetched(), null, false)

    }

    private fun
            onHouseTypeFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onHouseTypeFetched(resources)

            }
        }
    }


    /**
     * Requests house use types from the house_uses path, delivered through onHouseUsesTypeFetched.
     */
    fun getHouseUsesType() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/house_uses?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onHouseUsesTypeFetched(), null, false)

    }

    private fun onHouseUsesTypeFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onHouseUsesTypeFetched(resources)

            }
        }
    }


    /**
     * Requests house construction types. This is a separate path and callback from
     * getConstructionType below.
     */
    fun getHouseConstructionType() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/house_construction_types?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onHouseConstructionTypeFetched(), null, false)

    }

    private fun onHouseConstructionTypeFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onHouseConstructionTypeFetched(resources)

            }
        }
    }


    /**
     * Sends the same house_uses request as getHouseUsesType. The only difference is that the
     * result reaches onHousefloorUsesTypeFetched instead, so the two calls fill different
     * receivers from one list.
     */
    fun getHousefloorUsesType() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/house_uses?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onHousefloorUsesTypeFetched(), null, false)

    }

    private fun onHousefloorUsesTypeFetched(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resources ->
            if (resources?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onHousefloorUsesTypeFetched(resources)

            }
        }
    }

    /**
     * Requests general construction types from the construction_type path, which is distinct from
     * house_construction_types.
     */
    fun getConstructionType() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/construction_type?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onConstructionTypeFetchSuccess(), null, false)

    }

    private fun onConstructionTypeFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { constructionType ->
            if (constructionType?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onConstructionTypeFetchSuccess(constructionType)

            }
        }
    }

    /**
     * Requests relation types, which are delivered through onRelationTypeFetched.
     */
    fun getRelationTypes() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/relation_types?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onRelationTypes(), null, false)

    }

    private fun onRelationTypes(): Response.Listener<SthaniyaResource> {
        return Response.Listener { resource ->
            if (resource?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onRelationTypeFetched(resource)

            }
        }
    }

    /**
     * Requests business types. Together with getBusinessNature, this supplies two independent
     * lists that a caller may load in either order.
     */
    fun getBusinessTypes() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/business_types?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onBusinessTypeFetchSuccess(), null, false)

    }

    private fun onBusinessTypeFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { businessTypes ->
            if (businessTypes?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onBusinessTypeFetchSuccess(businessTypes)

            }
        }
    }

    /**
     * Requests business natures from the business_natures path.
     */
    fun getBusinessNature() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/business_natures?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onBusinessNatureFetchSuccess(), null, false)
    }

    private fun onBusinessNatureFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { businessNatures ->
            if (businessNatures?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onBusinessNatureFetchSuccess(businessNatures)

            }
        }
    }

    /**
     * Requests advertisement types, the first of three advertisement lookups (types, units,
     * natures). Each of the three is fetched and reported separately.
     */
    fun getAdvertisementTypes() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/advertisement_types?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onAdvertisementTypesFetchSuccess(), null, false)


    }

    private fun onAdvertisementTypesFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { advertisementTypes ->
            if (advertisementTypes?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onAdvertisementTypesFetchSuccess(advertisementTypes)

            }
        }

    }

    /**
     * Requests advertisement units, which are delivered through onAdvertisementUnitsFetchSuccess.
     */
    fun getAdvertisementUnits() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/advertisement_units?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
                SthaniyaResource::class.java,
                null, null, onAdvertisementUnitsFetchSuccess(), null, false)


    }

    private fun onAdvertisementUnitsFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { advertisementUnits ->
            if (advertisementUnits?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onAdvertisementUnitsFetchSuccess(advertisementUnits)
            }
        }

    }

    /**
     * This path uses a hyphen (advertisement-natures), while every other resource path here uses
     * underscores. Keep it exactly as written when editing.
     */
    fun getAdvertisementNature() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/advertisement-natures?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null, onAdvertisementNaturesFetchSuccess(), null, false)

    }

    private fun onAdvertisementNaturesFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { advertisementNatures ->
            if (advertisementNatures?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onAdvertisementNaturesFetchSuccess(advertisementNatures)

            }
        }

    }

    /**
     * Requests rent purposes from the rental_purposes path.
     */
    fun getRentPurposes() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/rental_purposes?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null, onRentPurposeFetchSuccess(), null, false)

    }

    private fun onRentPurposeFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { rentPurposes ->
            if (rentPurposes?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onRentPurposeFetchSuccess(rentPurposes)

            }
        }

    }

    /**
     * Requests zones. This is the start of a second address chain (zone, old district, old VDC),
     * parallel to the province, district and municipality chain above.
     */
    fun getSthaniyaZone() {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/zones?sthaniya_id={sthaniyaId}"
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null, onSthaniyaZoneFetchSuccess(), null, false)

    }

    private fun onSthaniyaZoneFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { zones ->
            if (zones?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onSthaniyaZoneFetchSuccess(zones)

            }
        }

    }

    /**
     * Places the zone id in a zone_id query parameter. For example, zoneId 4 gives
     * old_district?zone_id=4&sthaniya_id={sthaniyaId} before addSthaniyaId. The result goes to its
     * own callback, separate from every province-based district callback.
     */
    fun getSthaniyaDistrictByZoneId(zoneId: Int) {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/old_district?zone_id={zone_id}&sthaniya_id={sthaniyaId}"
                        .replace("{zone_id}", zoneId.toString())
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null, onSthaniyaDistrictByZoneIdFetchSuccess(), null, false)

    }

    private fun onSthaniyaDistrictByZoneIdFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { districts ->
            if (districts?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onSthaniyaDistrictByZoneIdFetchSuccess(districts)

            }
        }

    }

    /**
     * Uses the old_vdc path with a district_id query parameter. For example, districtId 12 gives
     * old_vdc?district_id=12&sthaniya_id={sthaniyaId}. The callback is distinct from
     * onMunicipalityByDistrictIdFetchSuccess, so results from the old and current chains never
     * mix.
     */
    fun getSthaniyaMunicipalityByDistrictId(districtId: Int) {
        GsonRequest(activity,
                Request.Method.GET,
                "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/resources/old_vdc?district_id={district_id}&sthaniya_id={sthaniyaId}"
                        .replace("{district_id}", districtId.toString())
                        .addSthaniyaId(activity),
                SthaniyaResource::class.java, null, null, onSthaniyaMunicipalityByDistrictIdFetchSuccess(), null, false)

    }

    /**
     * Follows the same null rule as the other list handlers: a null response or null
     * sthaniyaResourceBeans produces no callback, while an empty list is still forwarded.
     */
    private fun onSthaniyaMunicipalityByDistrictIdFetchSuccess(): Response.Listener<SthaniyaResource> {
        return Response.Listener { municipalities ->
            if (municipalities?.sthaniyaResourceBeans != null) {
                sthaniyaResourceFetchListener.onSthaniyaMunicipalityByDistrictIdFetchSuccess(municipalities)

            }
        }

    }
}
