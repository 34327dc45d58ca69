/*
 * Callback contract for citizenship lookups. Every success callback does nothing by default, so
 * implementers override only the ones they need. On a 400, the failure handler also unlinks the
 * citizenship record held in the store.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mivarix.nagarikapp.model.CIMSDistrict
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.isContainInStore
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController
import com.mivarix.nagarikapp.webservices.IdentityDetailUnlinkService

interface CitizenshipFetchListener {

    fun onCIMSDistrictsFetchSuccess(CIMSDistricts: List<CIMSDistrict>){}
    fun onCIMSMinicpalityFetch(CIMSMunicipality: CIMSMunicipality){}
    fun onCitizenshipDetailFetchSuccess(detail: CitizenshipDetail){}
    fun onCitizenshipDetailFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        // Both conditions must hold: the errorCode on the application must be 400, and a
        // "CITIZENSHIP" entry must exist in the store.
        if ((activity.application as AppController).errorCode == HTTP_RESPONSE_CODE_400 && isContainInStore("CITIZENSHIP", activity)) {
            // The entry is parsed before it is removed, because the id passed to unLink comes from
            // this stored JSON. If parsing yields null, unLink receives a null id.
            val identityDetail = Gson().fromJson<IdentityDetail>(getFromStore("CITIZENSHIP", activity), IdentityDetail::class.java)
            removeFromStore("CITIZENSHIP", activity)
            IdentityDetailUnlinkService(null, activity).unLink(identityDetail?.id, "CITIZENSHIP")
        }
        handleErrorResponse(activity, error)
    }

    fun onMinicpalitiesFetch(CIMSMunicipalities: List<CIMSMunicipality>){}

    fun onDistrictFetch(CIMSDistrict: com.mivarix.nagarikapp.model.CIMSDistrict){}

}
