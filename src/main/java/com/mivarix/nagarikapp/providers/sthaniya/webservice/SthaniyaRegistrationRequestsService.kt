/*
 * Fetches a taxpayer's local-government registration records from the backend, with one public get
 * method for each record kind: the individual registration detail, land, house, house floor,
 * business, rental, advertisement and relative requests. Each get method builds a GsonRequest from
 * a GET URL template run through an extension bound to the activity, the model class to parse
 * into, and anonymous listeners from its private factories. Success listeners unwrap the parsed
 * model and pass its list to the shared RegistrationRequestFetchListener. Error listeners pass the
 * activity and the VolleyError to the matching failure callback. Only the individual registration
 * path also writes shared state, caching its data on the AppController application object.
 */
package com.mivarix.nagarikapp.providers.sthaniya.webservice

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.addSthaniyaTaxpayerId
import com.mivarix.nagarikapp.utility.dismissDialog
import com.mivarix.nagarikapp.volley.AppController
import com.mivarix.nagarikapp.volley.GsonRequest

/**
 * The activity is the request context, the receiver for the URL extension functions and the source
 * of the application object. The two registration listeners cast that application object to
 * AppController, so that cast throws if the application is of another type.
 */
class SthaniyaRegistrationRequestsService(private val registrationRequestFetchListener: RegistrationRequestFetchListener, val activity: AppCompatActivity) {


    /**
     * Unlike the other get methods, this one takes no taxpayer argument and uses addSthaniyaId on
     * a template whose only placeholder is sthaniyaId. The error listener is passed by name
     * because the dialog-flag slot before it is skipped and left at its default.
     */
    fun getTaxPayerRegisterationRequest() {
        GsonRequest(
            activity,
            Request.Method.GET,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/by_ctznship/detail?sthaniya_id={sthaniyaId}".addSthaniyaId(activity),
            TaxPayerIndividualRegistrationRequest::class.java, null,
            null, onTaxPayerRegistrationRequestFetchSuccess(), null,
            errorListener = onTaxPayerRegistrationRequestFetchFailure()
        )
    }

    /**
     * Each private factory in this class builds a new anonymous listener on every call, so each
     * request gets its own instance. The nullable return types are never null here.
     */
    private fun onTaxPayerRegistrationRequestFetchSuccess(): Response.Listener<TaxPayerIndividualRegistrationRequest>? {
        return object :  Response.Listener<TaxPayerIndividualRegistrationRequest> {
            override fun onResponse(request: TaxPayerIndividualRegistrationRequest?) {
                // If the response or its data is null, nothing is cached and no callback runs, so
                // the caller is not told about that outcome. The cache is written before the
                // listener is called, so the success callback can already read the new value from
                // AppController. The listener receives the whole response object, not only its
                // data.
                request?.data?.let {
                    (activity.applicationContext as AppController).taxPayerIndividualRegistrationRequest = it
                    registrationRequestFetchListener.onTaxPayerRegistrationRequestFetchSuccess(request)
                }
            }
        }
    }

    private fun onTaxPayerRegistrationRequestFetchFailure(): Response.ErrorListener? {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                (activity.applicationContext as AppController).taxPayerIndividualRegistrationRequest = null
                registrationRequestFetchListener.onTaxPayerRegistrationRequestFetchFailure(activity, error)
            }
        }
    }


    /**
     * The showAlertDialog flag goes into the same positional slot that the other get methods fill
     * through the showProgressDialog name. The error listener follows it positionally.
     */
    fun getLandRequests(taxPayerId: String, showAlertDialog: Boolean = true) {
        GsonRequest(activity,
            Request.Method.GET,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/land/{taxpayerId}?sthaniya_id={sthaniyaId}".addSthaniyaTaxpayerId(activity),
            LandRequests::class.java, null,
            null, onLandFetchSuccess(), null,
            showAlertDialog, onLandFetchError())
    }

    private fun onLandFetchSuccess(): Response.Listener<LandRequests>? {
        return object : Response.Listener<LandRequests> {
            override fun onResponse(requests: LandRequests?) {

                if (requests != null) {
                    // A null or empty list is dropped with no success or failure callback. For a
                    // taxpayer with no land records, the listener therefore hears nothing. Every
                    // other success handler below does the same.
                    if (!requests.landRequests.isNullOrEmpty()) {
                        registrationRequestFetchListener.onLandRequestFetchSuccess(
                            requests.landRequests
                        )
                    }
                }
            }
        }
    }

    private fun onLandFetchError(): Response.ErrorListener? {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // This is the only error path here that calls dismissDialog before notifying. The
                // other error listeners in this class go straight to their failure callback.
                dismissDialog()
                registrationRequestFetchListener.onLandRequestFetchFailure(activity, error)
            }
        }
    }


    /**
     * This follows the same shape as the land fetch. The flag is passed by name as
     * showProgressDialog, and onHouseFetchError fills the next positional slot.
     */
    fun getHouseRequests(taxPayerId: String, isShowProgressDialog: Boolean = true) {
        GsonRequest(activity,
            Request.Method.GET,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/house/{taxpayerId}?sthaniya_id={sthaniyaId}".addSthaniyaTaxpayerId(activity),
            HouseRequests::class.java, null, null, onHouseFetchSuccess(), null,
            showProgressDialog = isShowProgressDialog,
            onHouseFetchError()
        )
    }

    private fun onHouseFetchSuccess(): Response.Listener<HouseRequests>? {
        return object : Response.Listener<HouseRequests> {
            /**
             * The parameter is nullable, so a null response is skipped without a callback, as in
             * the land handler.
             */
            override fun onResponse(requests: HouseRequests?) {
                requests ?: return

                // A list with at least one element is forwarded unchanged. For example, a response
                // holding two house records calls onHouseRequestFetchSuccess once with both.
                if (!requests.houseRequests.isNullOrEmpty()) {
                    registrationRequestFetchListener.onHouseRequestFetchSuccess(
                        requests.houseRequests
                    )
                }
            }
        }
    }

    private fun onHouseFetchError(): Response.ErrorListener? {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // No dialog is dismissed here, in contrast to the land error path.
                registrationRequestFetchListener.onHouseRequestFetchFailure(activity, error)
            }
        }
    }

    /**
     * This fetches house floor records with the same request shape as the house fetch. Only the
     * URL segment and the model class differ.
     */
    fun getHouseFloorRequests(taxPayerId: String, isShowProgressDialog: Boolean = true) {
        GsonRequest(activity,
            Request.Method.GET,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/housefloor/{taxpayerId}?sthaniya_id={sthaniyaId}".addSthaniyaTaxpayerId(activity),
            HouseFloorRequests::class.java, null, null, onHouseFloorFetchSuccess(), null,
            showProgressDialog = isShowProgressDialog,
            onHouseFloorFetchError()
        )
    }

    private fun onHouseFloorFetchSuccess(): Response.Listener<HouseFloorRequests>? {
        return object : Response.Listener<HouseFloorRequests> {
            override fun onResponse(requests: HouseFloorRequests?) {
                requests ?: return

                if (!requests.houseFloorRequests.isNullOrEmpty()) {
                    // Unlike the other handlers, the house floor data goes through toList before
                    // forwarding, so the listener receives a Kotlin List built from the parsed
                    // collection rather than the parsed object itself.
                    registrationRequestFetchListener.onHouseFloorRequestFetchSuccess(
                        requests.houseFloorRequests.toList()
                    )
                }


            }
        }
    }

    private fun onHouseFloorFetchError(): Response.ErrorListener? {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                registrationRequestFetchListener.onHouseFloorRequestFetchFailure(activity, error)
            }
        }
    }

    /**
     * This fetches business records. Its failure factory and the listener's failure callback both
     * carry the onBusinesssRequestFetchFailure spelling, and the two must match for the code to
     * compile.
     */
    fun getBusinessRequests(taxPayerId: String, isShowProgressDialog: Boolean = true) {
        GsonRequest(activity,
            Request.Method.GET,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/business/{taxpayerId}?sthaniya_id={sthaniyaId}".addSthaniyaTaxpayerId(activity),
            BusinessRequests::class.java, null, null, onBusinessRequestFetchSuccess(), null,
            showProgressDialog = isShowProgressDialog,
            onBusinesssRequestFetchFailure()
        )
    }

    private fun onBusinessRequestFetchSuccess(): Response.Listener<BusinessRequests>? {
        return object : Response.Listener<BusinessRequests> {
            override fun onResponse(requests: BusinessRequests?) {
                requests ?: return

                // Business records reach the listener only when the parsed list has at least one
                // element. A null response returns early above.
                if (!requests.businessRequests.isNullOrEmpty()) {
                    registrationRequestFetchListener.onBusinessRequestFetchSuccess(
                        requests.businessRequests
                    )
                }

            }
        }
    }

    private fun onBusinesssRequestFetchFailure(): Response.ErrorListener? {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                registrationRequestFetchListener.onBusinesssRequestFetchFailure(activity, error)
            }
        }
    }

    /**
     * This fetches rental records. The model exposes them as rentRequests, while the callbacks use
     * the Rental name.
     */
    fun getRentalRequests(taxPayerId: String, isShowProgressDialog: Boolean = true) {
        GsonRequest(activity,
            Request.Method.GET,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/rental/{taxpayerId}?sthaniya_id={sthaniyaId}".addSthaniyaTaxpayerId(activity),
            RentalRequests::class.java, null, null, onRentalRequestFetchSuccess(), null,
            showProgressDialog = isShowProgressDialog,
            onRentalRequestFetchFailure()
        )
    }

    private fun onRentalRequestFetchSuccess(): Response.Listener<RentalRequests>? {
        return object : Response.Listener<RentalRequests> {
            override fun onResponse(requests: RentalRequests?) {
                requests ?: return

                // The rentRequests list is passed as parsed. A null or empty list ends the handler
                // silently.
                if (!requests.rentRequests.isNullOrEmpty()) {
                    registrationRequestFetchListener.onRentalRequestFetchSuccess(
                        requests.rentRequests
                    )
                }

            }
        }
    }

    private fun onRentalRequestFetchFailure(): Response.ErrorListener? {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                registrationRequestFetchListener.onRentalRequestFetchFailure(activity, error)
            }
        }
    }


    /**
     * This fetches advertisement records. The success factory sits on its own argument line, but
     * it is still passed positionally between the null header and request-body arguments.
     */
    fun getAdvertiseRequests(taxPayerId: String, isShowProgressDialog: Boolean = true) {
        GsonRequest(activity,
            Request.Method.GET,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/advertisement/{taxpayerId}?sthaniya_id={sthaniyaId}".addSthaniyaTaxpayerId(activity),
            AdvertisementRequests::class.java, null, null,
            onAdvertisementRequestFetchSuccess(), null,
            showProgressDialog = isShowProgressDialog,
            onAdvertisementRequestFetchFailure()
        )
    }

    private fun onAdvertisementRequestFetchSuccess(): Response.Listener<AdvertisementRequests>? {
        return object : Response.Listener<AdvertisementRequests> {
            override fun onResponse(requests: AdvertisementRequests?) {
                requests ?: return
                // The null check and the empty check run back to back. A response with an empty
                // advertisement list therefore produces no callback, just like a missing response.
                if (!requests.advertisementRequests.isNullOrEmpty()) {
                    registrationRequestFetchListener.onAdvertisementRequestFetchSuccess(
                        requests.advertisementRequests
                    )
                }

            }
        }
    }

    private fun onAdvertisementRequestFetchFailure(): Response.ErrorListener? {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // Like the other failure paths, this passes the activity along with the error, so
                // the listener has a context for presenting the failure.
                registrationRequestFetchListener.onAdvertisementRequestFetchFailure(
                    activity,
                    error
                )
            }
        }
    }

    /**
     * This fetches relative records and is the last of the per-taxpayer fetches. Its structure
     * matches the other get methods in this class.
     */
    fun getRelativesRequests(taxPayerId: String, isShowProgressDialog: Boolean = true) {
        GsonRequest(activity,
            Request.Method.GET,
            "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/relative/{taxpayerId}?sthaniya_id={sthaniyaId}".addSthaniyaTaxpayerId(activity),
            RelativeRequests::class.java, null, null, onRelativeRequestFetchSuccess(), null,
            showProgressDialog = isShowProgressDialog,
            onRelativeRequestFetchFailure()
        )
    }

    private fun onRelativeRequestFetchSuccess(): Response.Listener<RelativeRequests>? {
        return object : Response.Listener<RelativeRequests> {
            override fun onResponse(requests: RelativeRequests?) {
                requests ?: return

                // Relative records are forwarded only when present and non-empty. As elsewhere in
                // this class, an empty result gives the listener no signal at all.
                if (!requests.relativeRequests.isNullOrEmpty()) {
                    registrationRequestFetchListener.onRelativeRequestFetchSuccess(
                        requests.relativeRequests
                    )
                }

            }
        }
    }

    private fun onRelativeRequestFetchFailure(): Response.ErrorListener? {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // This forwards the error directly, with no dialog dismissal or cache change.
                registrationRequestFetchListener.onRelativeRequestFetchFailure(activity, error)
            }
        }
    }

}
