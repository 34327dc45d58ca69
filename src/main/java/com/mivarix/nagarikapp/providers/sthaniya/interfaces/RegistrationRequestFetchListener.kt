/*
 * Callback contract for loading registration requests: the individual taxpayer registration, plus
 * lists of land, house, house floor, business, advertisement, rental and relative requests. Each
 * request type has a success method that takes the parsed data and a failure method that takes the
 * activity and the Volley error. The defaults make every method optional: success defaults ignore
 * the result, and failure defaults pass the error to handleErrorResponse.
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
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.utility.handleErrorResponse

interface RegistrationRequestFetchListener {

    /**
     * Only this pair delivers a single object rather than a List. It is the same
     * TaxPayerIndividualRegistrationRequest type that CheckTaxPayerListener receives on success.
     */
    fun onTaxPayerRegistrationRequestFetchSuccess(item: TaxPayerIndividualRegistrationRequest){}

    fun onTaxPayerRegistrationRequestFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onLandRequestFetchSuccess(items: List<LandRequests.LandDetail>){}

    fun onLandRequestFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onHouseRequestFetchSuccess(items: List<HouseRequests.HouseDetail>){}

    fun onHouseRequestFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onHouseFloorRequestFetchSuccess(items: List<HouseFloorRequests.HouseFloorDetail>){}

    fun onHouseFloorRequestFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onBusinessRequestFetchSuccess(items: List<BusinessRequests.BusinessDetail>){}

    fun onBusinesssRequestFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onAdvertisementRequestFetchSuccess(items: List<AdvertisementRequests.AdvertisementDetail>){}

    fun onAdvertisementRequestFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    fun onRentalRequestFetchSuccess(items:List<RentalRequests.RentalDetail>){}

    fun onRentalRequestFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }

    /**
     * Relative requests arrive as RelativeRequests.RelativeDetail items. Nothing here treats an
     * empty list differently from a filled one.
     */
    fun onRelativeRequestFetchSuccess(items: List<RelativeRequests.RelativeDetail>){}

    fun onRelativeRequestFetchFailure(activity: AppCompatActivity, error: VolleyError){
        handleErrorResponse(activity, error)
    }
}
