/*
 * Declares the callback for a citizen profile fetch; the default failure handler passes the
 * activity and error straight to handleErrorResponse and removes nothing from the store.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.utility.handleErrorResponse

interface ProfileFetchListener {
    fun onProfileFetchSuccess(citizenBasicDetail: CitizenBasicDetail)

    fun onProfileFetchFailure(activity: AppCompatActivity, error: VolleyError) {
        handleErrorResponse(activity, error)
    }
}
