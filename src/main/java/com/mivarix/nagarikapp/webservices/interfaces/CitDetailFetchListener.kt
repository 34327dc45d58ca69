/*
 * Callback contract for CIT detail fetches. Implementers must handle a fetched detail, while the
 * list and contributor-type callbacks do nothing by default.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.providers.cit.model.CitDetail
import com.mivarix.nagarikapp.providers.cit.model.CitList
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface CitDetailFetchListener {
    fun onCitDetailFetchSuccess(detail: CitDetail)
    fun onCitErrorListener(activity: AppCompatActivity, error: VolleyError) {
        // The status comes from the application's errorCode, not from the error itself. On a 400
        // the stored "CIT" entry is removed, and generic error handling runs after that either
        // way.
        if ((activity.application as AppController).errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("CIT", activity)
        }
        handleErrorResponse(activity, error)
    }
    fun onAllCitList(details: Array<CitList>){}
    fun onContributerTypeFetched(types: Array<String>){}
}
