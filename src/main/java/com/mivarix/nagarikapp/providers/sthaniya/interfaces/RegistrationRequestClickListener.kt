/*
 * Click callbacks for seven registration request types, one per record model. Each method has an
 * empty default body, so an adapter can call any of them and an implementer overrides only the
 * types its list shows. A click on a type that is not overridden does nothing.
 */
package com.mivarix.nagarikapp.providers.sthaniya.interfaces

import com.mivarix.nagarikapp.providers.sthaniya.model.AdvertisementRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.BusinessRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseFloorRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.HouseRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RelativeRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.RentalRequests

interface RegistrationRequestClickListener {
    fun onLandRequestClick(item: LandRequests.LandDetail){}

    fun onHouseRequestClick(item: HouseRequests.HouseDetail){}

    fun onHouseFloorRequestClick(item: HouseFloorRequests.HouseFloorDetail){}

    fun onBusinessRequestClick(item: BusinessRequests.BusinessDetail){}

    fun onAdvertisementRequestClick(item: AdvertisementRequests.AdvertisementDetail){}

    fun onRentalRequestClick(item: RentalRequests.RentalDetail){}

    fun onRelativeRequestClick(item: RelativeRequests.RelativeDetail){}
}
