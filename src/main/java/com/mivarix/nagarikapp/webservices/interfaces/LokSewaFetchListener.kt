/*
 * Callback contract for Lok Sewa data. The advertisement, profile and master-add success callbacks
 * do nothing by default, and the failure handler holds the shared error handling.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.providers.loksewa.model.Advertisement
import com.mivarix.nagarikapp.providers.loksewa.model.MyLokSewaProfile
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface LokSewaFetchListener {

    fun onLoksewaDetailsFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        // When the application's errorCode is 400, the stored "LOK_SEWA" entry is dropped. The
        // error is then handled generically in every case.
        if ((activity.application as AppController).errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("LOK_SEWA", activity)
        }
        handleErrorResponse(activity, error)
    }

    fun onAdveritisementFetchSuccess(advertisements: List<Advertisement>){}

    fun onLoksewaProfileFetchSuccess(detail: MyLokSewaProfile){}

    fun onMasterAddSuccess(detai: IRDDetails){}

}
