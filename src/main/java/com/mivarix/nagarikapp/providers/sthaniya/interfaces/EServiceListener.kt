/*
 * Callback contract for taxpayer lookups and registered-record lookups. Each kind of lookup has a
 * success method that takes the parsed result and a failure method that takes the activity and the
 * Volley error. Every method has a default body, so an implementer overrides only the callbacks
 * for the requests it issues. The default success handlers do nothing, so a success that is not
 * overridden drops its data. The default failure handlers all hand the error to
 * handleErrorResponse with the given activity.
 */
package com.mivarix.nagarikapp.providers.sthaniya.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerDetail
import com.mivarix.nagarikapp.utility.handleErrorResponse

interface EServiceListener {

    /**
     * The first three success callbacks each receive a TaxPayerDetail. They differ only in which
     * lookup was made, so the caller must invoke the pair that matches its request.
     */
    fun onTaxPayerFetchByIdentitytDetailSuccess(detail: TaxPayerDetail){}

    fun onTaxPayerFetchByIdentitytDetailFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onTaxpayerinbyIdentityDetailEserviceSuccess(detail: TaxPayerDetail){}

    fun onTaxpayerbyIdentityDetailEserviceFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onTaxpayerinbyCtznshipEserviceSuccess(detail: TaxPayerDetail){}

    fun onTaxpayerbyCtznshipinEserviceFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    /**
     * From here on, each success callback receives a List of one registered record type. Nothing
     * here checks for or treats an empty list differently.
     */
    fun onRegisteredLandFetchSuccess(items: List<LandRequests.LandDetail>){}

    fun onRegisteredLandFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onRegisteredHouseFetchSuccess(items: List<HouseRequests.HouseDetail>){}

    fun onRegisteredHouseFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onRegisteredHousefloorFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>){}

    fun onRegisteredHousefloorFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onRegisteredBusinessFetchSuccess(items: List<BusinessRequests.BusinessDetail>){}

    fun onRegisteredBusinessFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onRegisteredAdvertisementFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>){}

    fun onRegisteredAdvertisementFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onRegisteredRentalDetailFetchSuccess(items:List<RentalRequests.RentalDetail>){}

    fun onRegisteredRentalDetailFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    /**
     * This last pair covers relative records. Another record type would need a similar success and
     * failure pair with the same defaults to fit the pattern.
     */
    fun onRegisteredRelativeFetchSuccess(items: List<RelativeRequests.RelativeDetail>){}

    fun onRegisteredRelativeFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }
}
