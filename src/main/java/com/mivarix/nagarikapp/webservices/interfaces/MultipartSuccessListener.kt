/*
 * Callbacks for multipart uploads. Two success overloads, one with the JSON reply and one without,
 * do nothing by default, and a failure passes the raw HttpResponse to shared handling.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import com.mivarix.nagarikapp.utility.handleOtherErrorResponses
import cz.msebera.android.httpclient.HttpResponse
import org.json.JSONObject

interface MultipartSuccessListener {

    fun onMultipartSuccessFetchSuccess(){}

    fun onMultipartSuccessFetchSuccess(response: JSONObject){}

    fun onMultipartSuccessFetchFailure(error : HttpResponse){
        handleOtherErrorResponses(error)
    }


}
