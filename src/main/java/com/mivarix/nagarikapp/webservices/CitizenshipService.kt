/*
 * Loads the user's citizenship detail and CIMS location data (district lists, municipalities for a
 * district, and single district or municipality records) through GsonRequest, and reports the
 * results to a CitizenshipFetchListener. Every public method does nothing once the activity is
 * finishing, and every success listener checks this again before it calls back. The citizenship
 * detail is cached on the app controller, and that cache is served directly unless a
 * pull-to-refresh is in progress. Only the citizenship detail path uses an error listener and
 * stops the pull-to-refresh spinner. The CIMS lookups forward their arrays as lists, or single
 * records, to matching listener methods.
 */
package com.mivarix.nagarikapp.webservices

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Response
import com.mivarix.nagarikapp.model.CIMSDistrict
import com.mivarix.nagarikapp.model.CIMSMunicipality
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.resource.apptext.GET_CITIZENSHIP_DETAILS
import com.mivarix.nagarikapp.resource.apptext.GET_DISTRICTS
import com.mivarix.nagarikapp.resource.apptext.GET_DISTRICT_DETAIL
import com.mivarix.nagarikapp.resource.apptext.GET_MUNICIPALITY_DETAIL
import com.mivarix.nagarikapp.resource.apptext.GET_VDC_FROM_DISTRICT
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.CitizenshipFetchListener

class CitizenshipService(private val citizenshipFetchListener: CitizenshipFetchListener, val activity: AppCompatActivity, val pullToRefresh: SwipeRefreshLayout?) {

    //region citizenshipDetail

    fun getCtznshipDetails(isShowProgressBar: Boolean = false) {
        if (!activity.isFinishing) {
            // Serve the cached detail unless the user is pulling to refresh
            if (getAppController(activity).citizenshipDetail != null && (pullToRefresh == null || !pullToRefresh.isRefreshing)) {
                // The cached path skips the request listeners, so the spinner must be stopped here
                // as well, or it would keep spinning.
                disablePullToRefresh(pullToRefresh)
                citizenshipFetchListener.onCitizenshipDetailFetchSuccess(getAppController(activity).citizenshipDetail!!)
                // Returning here prevents the network request below from also firing and calling
                // the listener a second time.
                return
            }
            // Reached when nothing is cached, or when the user is refreshing, so a refresh always
            // replaces the cached detail.
            GsonRequest<CitizenshipDetail>(activity, url = GET_CITIZENSHIP_DETAILS
                    , clazz = CitizenshipDetail::class.java, listener = successListenerCtznship(),
                    showProgressDialog = isShowProgressBar, errorListener = errorlisterCitiznshipDetail())
        }
    }

    private fun successListenerCtznship(): Response.Listener<CitizenshipDetail> {
        return Response.Listener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing && it != null) {
                // Storing the result makes later calls return it without a request until the next
                // refresh.
                getAppController(activity).citizenshipDetail = it
                citizenshipFetchListener.onCitizenshipDetailFetchSuccess(it)
            }
        }
    }

    private fun errorlisterCitiznshipDetail(): Response.ErrorListener {
        return Response.ErrorListener {
            disablePullToRefresh(pullToRefresh)
            if (!activity.isFinishing) {
                // The activity is passed so the listener can show the failure in that screen.
                citizenshipFetchListener.onCitizenshipDetailFetchFailure(activity, it)
            }
        }
    }

    //endregion

    //region[CIMS getVdcFromDistrictAPIs]

    fun getCIMSDistricts(isShowProgressBar: Boolean = false) {
        if (!activity.isFinishing) {
            // The district list is never cached, so each call builds a new request.
            GsonRequest<Array<CIMSDistrict>>(activity, url = GET_DISTRICTS, clazz = Array<CIMSDistrict>::class.java,
                    listener = onCIMSDistrictsFetched(), showProgressDialog = isShowProgressBar)
        }
    }

    private fun onCIMSDistrictsFetched(): Response.Listener<Array<CIMSDistrict>> {
        return Response.Listener {
            if (!activity.isFinishing && it != null) {
                // The array is wrapped as a List before it goes to the listener, and an empty
                // array is still forwarded.
                citizenshipFetchListener.onCIMSDistrictsFetchSuccess(it.asList())
            }
        }
    }

    fun getCIMSVdcsForDistrict(districtCode: Int, isShowProgressBar: Boolean = false) {
        if (!activity.isFinishing) {
            // Example: districtCode 27 replaces "{district_code}" with "27" in the URL.
            GsonRequest<Array<CIMSMunicipality>>(activity, url = GET_VDC_FROM_DISTRICT.replace("{district_code}", districtCode.toString()),
                    clazz = Array<CIMSMunicipality>::class.java, listener = onCIMSVdcFetchedForAddress(),
                    showProgressDialog = isShowProgressBar)
        }
    }

    private fun onCIMSVdcFetchedForAddress(): Response.Listener<Array<CIMSMunicipality>> {
        return Response.Listener {
            if (!activity.isFinishing && it != null) {
                citizenshipFetchListener.onMinicpalitiesFetch(it.asList())
            }
        }
    }

    /**
     * A single call serves two callers: with a textView, it fills that view with the
     * municipality's Nepali name, and without one, it reports the record to the listener.
     */
    fun getCIMSMunicipalityDetail(municipalityId: Int, textView: AppCompatTextView? = null, isShowProgressBar: Boolean = false) {
        if (!activity.isFinishing) {
            GsonRequest<CIMSMunicipality>(activity, url = GET_MUNICIPALITY_DETAIL.replace("{code}", municipalityId.toString()),
                    clazz = CIMSMunicipality::class.java, listener = onCIMSMunicipalityDetailFetch(textView),
                    showProgressDialog = isShowProgressBar)
        }
    }

    private fun onCIMSMunicipalityDetailFetch(textView: AppCompatTextView?): Response.Listener<CIMSMunicipality> {
        return Response.Listener {
            if (!activity.isFinishing && it != null) {
                // When a textView is given, the listener is not told about the result.
                if (textView != null) {
                    textView.text = it.municipalityNameNepali
                } else {
                    citizenshipFetchListener.onCIMSMinicpalityFetch(it)
                }
            }
        }
    }

    fun getCIMSDistrictDetail(districtId: Int, isShowProgressBar: Boolean = false) {
        if (!activity.isFinishing) {
            // The "{code}" placeholder is filled the same way as in the municipality lookup, here
            // with the district id.
            GsonRequest<CIMSDistrict>(activity, url = GET_DISTRICT_DETAIL.replace("{code}", districtId.toString()),
                    clazz = CIMSDistrict::class.java, listener = onCIMSDistricDetailFetch(),
                    showProgressDialog = isShowProgressBar)
        }
    }

    private fun onCIMSDistricDetailFetch(): Response.Listener<CIMSDistrict> {
        return Response.Listener {
            if (!activity.isFinishing && it != null) {
                citizenshipFetchListener.onDistrictFetch(it)
            }
        }
    }
    //endregion
}
