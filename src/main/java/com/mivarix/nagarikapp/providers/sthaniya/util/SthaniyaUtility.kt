package com.mivarix.nagarikapp.providers.sthaniya.util

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.providers.sthaniya.interfaces.CheckTaxPayerListener
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.RegistrationRequestFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource.SthaniyaResourceBean
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationRequestsService
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.utility.isLanguageEnglish

fun checkTaxPayerAndGetRespectiveRequests(checkTaxPayerRegistrationListener:RegistrationRequestFetchListener, method:Consumer<String>){
    // The listener must itself be an AppCompatActivity; any other implementation throws
    // ClassCastException here.
    val activity = checkTaxPayerRegistrationListener as AppCompatActivity
    val appController = activity.getAppController()
    // With neither a tax payer detail nor a registration request cached, the registration request
    // is fetched and reported to the activity's onTaxPayerCheckSuccess; method is not called.
    if(appController.taxPayerDetail == null && appController.taxPayerIndividualRegistrationRequest== null){
        SthaniyaRegistrationRequestsService(object : RegistrationRequestFetchListener {
            override fun onTaxPayerRegistrationRequestFetchSuccess(item: TaxPayerIndividualRegistrationRequest) =
                (activity as CheckTaxPayerListener).onTaxPayerCheckSuccess(item)
        }, activity).getTaxPayerRegisterationRequest()
    } else {
        var taxPayerId = appController.taxPayerDetail?.taxPayerCode
        // The tax payer code is preferred; the registration request id is the fallback. If that
        // request is also null, toString() yields the text "null", not a null value.
        if (appController.taxPayerDetail==null || taxPayerId==null)
            taxPayerId = appController.taxPayerIndividualRegistrationRequest?.taxPayerId.toString()
        method.accept(taxPayerId)
    }

}
fun checkTaxPayerAndGetRespectiveDetailsAndRequests(activity:AppCompatActivity, registrationRequestMethod:Consumer<String>, eServiceMethod: Consumer<String>){
    val appController = activity.getAppController()
    // Nothing is called when neither value is cached; this function never fetches.
    if(appController.taxPayerDetail != null || appController.taxPayerIndividualRegistrationRequest!= null){
        var taxPayerId = appController.taxPayerDetail?.taxPayerCode
        if (appController.taxPayerDetail==null || taxPayerId==null)
            taxPayerId = appController.taxPayerIndividualRegistrationRequest?.taxPayerId.toString()
        registrationRequestMethod.accept(taxPayerId)
        // eServiceMethod runs only for a known tax payer detail, always after
        // registrationRequestMethod, with the same id.
        if(appController.taxPayerDetail != null)
            eServiceMethod.accept(taxPayerId)
    }
}

/**
 * Hands the position of a tapped row to onClick, for a list whose adapter takes no click listener
 * (the e-service adapters shared with the registered records). A new call replaces the earlier one.
 */
fun RecyclerView.setOnRowClickListener(onClick: (Int) -> Unit) {
    clearOnChildAttachStateChangeListeners()
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) = view.setOnClickListener { onClick(getChildAdapterPosition(view)) }
        override fun onChildViewDetachedFromWindow(view: View) {}
    })
}

/**
 * Throws if the spinner is null or its selected item is not a SthaniyaResourceBean, because the
 * cast is non-nullable.
 */
fun getidFromSthaniyaResource(oultinedSpinner: OutlinedSpinner?) =
        (oultinedSpinner?.selectedItem() as SthaniyaResourceBean).id

fun sthaniyaNameAsPerLanguage(activity: AppCompatActivity): String? {
    val sthaniya = activity.getAppController().sthaniya
    // Returns null when no sthaniya or municipality is cached.
    return if(activity.isLanguageEnglish()) sthaniya?.municipality?.municipalityNameEng else sthaniya?.municipality?.municipalityNameNep
}

/**
 * Converts a slash-separated date to dashes, e.g. "2077/01/15" becomes "2077-01-15".
 */
fun getSthaniyaBSDateStyle(dateWithSlash: String?) = dateWithSlash?.replace("/", "-")

/**
 * Reverses getSthaniyaBSDateStyle, reading the field text, e.g. "2077-01-15" becomes "2077/01/15".
 */
fun setSthaniyaBSDateStyle(dateWithDash: OutlinedTextField?): String? = dateWithDash?.text()?.replace("-", "/")
