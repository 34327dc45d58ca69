/*
 * Fetches a tax payer's e-service records with GET GsonRequests whose URLs are completed by
 * addSthaniyaId. Each parsed body or Volley error goes to the EServiceListener, and failures also
 * carry the activity. The two tax payer lookups keep the fetched TaxPayerDetail in the app
 * controller, and once it is set they answer from it without a request. The record fetches decode
 * JSON arrays and hand them on as lists. Each public fetch only builds a GsonRequest with
 * listeners from the private builders below, so results arrive later through those listeners
 * rather than as return values.
 */
package com.mivarix.nagarikapp.providers.sthaniya.webservice

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.EServiceListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests.AdvertisementDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests.BusinessDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests.HouseFloorDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests.HouseDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests.LandDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests.RelativeDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests.RentalDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerDetail
import com.mivarix.nagarikapp.resource.apptext.GET_REGISTERED_ADVERTISEMENT
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest

/**
 * eServiceListener receives every result; activity supplies the app controller cache and goes into
 * each request and each failure callback.
 */
class SthaniyaEService(private val eServiceListener : EServiceListener, val activity:AppCompatActivity) {
    /**
     * A cached detail is reported through onTaxpayerinbyIdentityDetailEserviceSuccess, while a
     * fetched one arrives through onTaxPayerFetchByIdentitytDetailSuccess, so the listener can
     * tell the two apart. The fetch shows no progress dialog.
     */
    fun checkTaxPayerbyIdentityDetail() {
        if (activity.getAppController().taxPayerDetail== null) {
            GsonRequest(activity, Request.Method.GET, addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/detail?sthaniya_id={sthaniyaId}", activity),
                    TaxPayerDetail::class.java,
                    null, null, onTaxPayerFetchByIdentitytDetailSuccess(), null, showProgressDialog=false,
                    errorListener = onTaxPayerFetchByIdentitytDetailFailure())
        } else {
            eServiceListener.onTaxpayerinbyIdentityDetailEserviceSuccess(activity.getAppController().taxPayerDetail!!)
        }
    }


    /**
     * A null body is dropped without any callback. Otherwise the detail is cached before the
     * listener is told, so any calls the listener makes in response already find it set.
     */
    private fun onTaxPayerFetchByIdentitytDetailSuccess(): Response.Listener<TaxPayerDetail> = Response.Listener {
        it?.let {
            activity.getAppController().taxPayerDetail = it
            eServiceListener.onTaxPayerFetchByIdentitytDetailSuccess(it)
        }
    }

    /**
     * The failure goes out with the activity and the Volley error, and nothing is cached.
     */
    private fun onTaxPayerFetchByIdentitytDetailFailure(): Response.ErrorListener = Response.ErrorListener {
        eServiceListener.onTaxpayerbyIdentityDetailEserviceFailure(activity,it)
    }


    /**
     * Uses the same caching as the identity lookup, but against the citizenship endpoint. One
     * callback serves both cached and fetched details, and the progress dialog follows
     * GsonRequest's default because showProgressDialog is not passed.
     */
    fun checkTaxPayerbyCtznshipDetailsInEservice() {
        if (activity.getAppController().taxPayerDetail == null) {
            GsonRequest(activity, Request.Method.GET, addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/detail_by_ctzn?sthaniya_id={sthaniyaId}", activity), TaxPayerDetail::class.java, null, errorListener = onTaxpayerbyCtznshipinEserviceFailure(), listener = onTaxpayerinbyCtznshipEserviceSuccess())
        } else {
            eServiceListener.onTaxpayerinbyCtznshipEserviceSuccess(activity.getAppController().taxPayerDetail!!)
        }
    }


    /**
     * Caches before notifying, as in the identity lookup; a null body gives no callback.
     */
    private fun onTaxpayerinbyCtznshipEserviceSuccess(): Response.Listener<TaxPayerDetail> = Response.Listener {
        it?.let {
            activity.getAppController().taxPayerDetail = it
            eServiceListener.onTaxpayerinbyCtznshipEserviceSuccess(it)
        }
    }

    private fun onTaxpayerbyCtznshipinEserviceFailure(): Response.ErrorListener = Response.ErrorListener {
        eServiceListener.onTaxpayerbyCtznshipinEserviceFailure(activity,it)
    }


    /**
     * taxPayerId is not used; the land list is asked for with the sthaniya id alone.
     */
    fun getRegisteredLandList(taxPayerId:String) {
        GsonRequest(activity, Request.Method.GET, addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/land?sthaniya_id={sthaniyaId}", activity),
                Array<LandDetail>::class.java,
                null,
                null, onRegisteredLandFetchSuccess(), null, showProgressDialog=false, errorListener = onRegisteredLandFetchFailure())
    }

    /**
     * A null or empty array gives no callback at all, so for an empty reply the listener hears
     * neither success nor failure.
     */
    private fun onRegisteredLandFetchSuccess(): Response.Listener<Array<LandDetail>?>? = Response.Listener{
        if (it != null && it.isNotEmpty())
            eServiceListener.onRegisteredLandFetchSuccess(it.toList())
    }

    /**
     * Land failures still reach the listener even though empty successes do not.
     */
    private fun onRegisteredLandFetchFailure(): Response.ErrorListener = Response.ErrorListener{
        eServiceListener.onRegisteredLandFetchFailure(activity,it)
    }


    /**
     * taxPayerId is unused; all of the tax payer's houses are asked for with the sthaniya id alone.
     */
    fun getRegisteredHouse(taxPayerId:String) {
        GsonRequest(activity, Request.Method.GET, addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/house?sthaniya_id={sthaniyaId}", activity),
                Array<HouseDetail>::class.java,
                null,
                null, onRegisteredHouseFetchSuccess(), null, showProgressDialog=false, errorListener = onRegisteredHouseFetchFailure())
    }

    /**
     * As with land, an empty array is not forwarded.
     */
    private fun onRegisteredHouseFetchSuccess(): Response.Listener<Array<HouseDetail>?>? = Response.Listener{
        if(it !=null && it.isNotEmpty())
            eServiceListener.onRegisteredHouseFetchSuccess(it.toList())
    }

    private fun onRegisteredHouseFetchFailure(): Response.ErrorListener? = Response.ErrorListener{
        eServiceListener.onRegisteredHouseFetchFailure(activity,it)
    }


    /**
     * taxPayerId is unused here too; only the sthaniya id reaches the URL.
     */
    fun getRegisteredHouseFloor(taxPayerId:String) {
        GsonRequest(activity, Request.Method.GET, addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/house_floor?sthaniya_id={sthaniyaId}", activity),
                Array<HouseFloorDetail>::class.java,
                null,
                null, onRegisteredHousefloorFetchSuccess(), null, showProgressDialog=false, errorListener = onRegisteredHousefloorFetchFailure())
    }

    /**
     * Unlike land and house, an empty array is forwarded as an empty list; only a null body is
     * dropped.
     */
    private fun onRegisteredHousefloorFetchSuccess(): Response.Listener<Array<HouseFloorDetail>?>? = Response.Listener{
        it?.let {
            eServiceListener.onRegisteredHousefloorFetchSuccess(it.toList())
        }
    }

    private fun onRegisteredHousefloorFetchFailure(): Response.ErrorListener? = Response.ErrorListener{
        eServiceListener.onRegisteredHousefloorFetchFailure(activity,it)
    }


    /**
     * Takes no tax payer id; the rental, business, advertisement and relative fetches rely on the
     * sthaniya id that addSthaniyaId supplies.
     */
    fun getRegisteredRentalDetails() {
        GsonRequest(activity, Request.Method.GET, addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/rental?sthaniya_id={sthaniyaId}", activity),
                Array<RentalDetail>::class.java,
                null,
                null, onRegisteredRentalDetailFetchSuccess(), null, showProgressDialog=false, errorListener = onRegisteredRentalDetailFetchFailure())
    }

    /**
     * Drops a null body but forwards an empty array, as for house floors.
     */
    private fun onRegisteredRentalDetailFetchSuccess(): Response.Listener<Array<RentalDetail>?>? = Response.Listener{
        it?.let {
            eServiceListener.onRegisteredRentalDetailFetchSuccess(it.toList())
        }
    }

    fun onRegisteredRentalDetailFetchFailure(): Response.ErrorListener? = Response.ErrorListener{
        eServiceListener.onRegisteredRentalDetailFetchFailure(activity,it)
    }


    fun getRegisteredBusinessDetails() {
        GsonRequest(activity, Request.Method.GET, addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/business?sthaniya_id={sthaniyaId}", activity),
                Array<BusinessDetail>::class.java,
                null,
                null, onRegisteredBusinessFetchSuccess(), null, showProgressDialog=false, errorListener = onRegisteredBusinessFetchFailure())
    }

    /**
     * Uses the same forwarding rule: any non-null array, empty included, becomes a list.
     */
    private fun onRegisteredBusinessFetchSuccess(): Response.Listener<Array<BusinessDetail>?>? = Response.Listener{
        it?.let {
            eServiceListener.onRegisteredBusinessFetchSuccess(it.toList())
        }
    }

    private fun onRegisteredBusinessFetchFailure(): Response.ErrorListener? = Response.ErrorListener{
        eServiceListener.onRegisteredBusinessFetchFailure(activity,it)
    }


    /**
     * The endpoint comes from the GET_REGISTERED_ADVERTISEMENT constant instead of an inline URL,
     * and still passes through addSthaniyaId.
     */
    fun getRegisteredAdvertisementDetails() {
        GsonRequest(activity, Request.Method.GET, addSthaniyaId(GET_REGISTERED_ADVERTISEMENT, activity),
                Array<AdvertisementDetail>::class.java,
                null,
                null, onRegisteredAdvertisementFetchSuccess(), null, showProgressDialog=false, errorListener = onRegisteredAdvertisementFetchFailure())
    }

    private fun onRegisteredAdvertisementFetchSuccess(): Response.Listener<Array<AdvertisementDetail>?>? = Response.Listener{
        it?.let {
            eServiceListener.onRegisteredAdvertisementFetchSuccess(it.toList())
        }
    }

    /**
     * Failures carry the activity, like every other fetch here.
     */
    private fun onRegisteredAdvertisementFetchFailure(): Response.ErrorListener? = Response.ErrorListener{
        eServiceListener.onRegisteredAdvertisementFetchFailure(activity,it)
    }


    /**
     * Relatives follow the same request shape as the other list fetches, with no progress dialog
     * and the sthaniya id alone.
     */
    fun getRegisteredRelativeDetails() {
        GsonRequest(activity, Request.Method.GET, addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/eservice/relatives?sthaniya_id={sthaniyaId}", activity),
                Array<RelativeDetail>::class.java,
                null,
                null, onRegisteredRelativeFetchSuccess(), null, showProgressDialog=false, errorListener = onRegisteredRelativeFetchFailure())
    }

    private fun onRegisteredRelativeFetchSuccess(): Response.Listener<Array<RelativeDetail>?>? = Response.Listener{
        it?.let {
            eServiceListener.onRegisteredRelativeFetchSuccess(it.toList())
        }
    }

    private fun onRegisteredRelativeFetchFailure(): Response.ErrorListener? = Response.ErrorListener{
        eServiceListener.onRegisteredRelativeFetchFailure(activity,it)
    }
}
