/*
 * Declares three success callbacks for a plus-two result flow, one for the list of result types
 * and one each for a marksheet and a gradesheet, all sharing one default error handler.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.providers.educationboard.model.Gradesheet
import com.mivarix.nagarikapp.providers.educationboard.model.Marksheet
import com.mivarix.nagarikapp.resource.apptext.HTTP_RESPONSE_CODE_400
import com.mivarix.nagarikapp.utility.handleErrorResponse
import com.mivarix.nagarikapp.utility.removeFromStore
import com.mivarix.nagarikapp.volley.AppController

interface PlusTwoResultFetchListener {
    fun onHSEBResultTypeFetchSuccess(types: Array<String>)
    fun onMarksResultFetchSuccess(markSheet: Marksheet)
    fun onGradeResultFetchSuccess(gradeSheet: Gradesheet)

    fun onResultErrorListener(activity: AppCompatActivity, error: VolleyError) {
        val app = activity.application as AppController
        // Key "NEB_PLUS_TWO" is removed only when the shared errorCode equals
        // HTTP_RESPONSE_CODE_400; handleErrorResponse runs afterward in every case.
        if (app.errorCode == HTTP_RESPONSE_CODE_400) {
            removeFromStore("NEB_PLUS_TWO", activity)
        }

        handleErrorResponse(activity, error)
    }
}
