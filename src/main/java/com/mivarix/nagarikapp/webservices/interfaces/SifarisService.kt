/*
 * Fetches sifaris data scoped to the current sthaniya. Each public getter builds a URL with
 * addSthaniyaId and creates a GsonRequest that parses the body into an array. It then hands the
 * request a listener from a private factory. Each factory turns the array into a List and forwards
 * it to the matching SifarisFetchListner callback, so results arrive asynchronously through the
 * listener given to the constructor.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Response
import com.mivarix.nagarikapp.providers.sthaniya.model.MySifaris
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType
import com.mivarix.nagarikapp.resource.apptext.GET_SIFARIS_TYPE
import com.mivarix.nagarikapp.resource.apptext.GET_SIFARIS_TYPE_id
import com.mivarix.nagarikapp.resource.apptext.MY_SIFARIS
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.volley.GsonRequest

class SifarisService(
    private val sifarisFetchListner: SifarisFetchListner,
    val activity: AppCompatActivity,
    val pullToRefresh: SwipeRefreshLayout? = null
) {
    fun getMySifaris() {
        val url = addSthaniyaId(
            MY_SIFARIS,
            activity
        )
        GsonRequest(
            activity = activity,
            clazz = Array<MySifaris>::class.java,
            url = url,
            listener = onMySifarisFetchSuccess()
        )
    }

    /**
     * Builds the success listener for getMySifaris; any non-null response, including an empty
     * array, is passed on as a list.
     */
    private fun onMySifarisFetchSuccess(): Response.Listener<Array<MySifaris>> {
        return Response.Listener { response ->
            if (response != null) {
                sifarisFetchListner.OnMySifarisFetchSuccess(response.toList())
            }
        }
    }

    fun getSifarisTypes() {
        val url = addSthaniyaId(
            GET_SIFARIS_TYPE,
            activity
        )
        GsonRequest(
            activity = activity,
            clazz = Array<SifarisType>::class.java,
            url = url,
            listener = onSifarisTypeFetchSuccess()
        )
    }

    private fun onSifarisTypeFetchSuccess(): Response.Listener<Array<SifarisType>> {
        return Response.Listener { response ->
            if (response != null) {
                sifarisFetchListner.onSifarisTypeFetchSuccess(response.toList())
            }
        }
    }

    /**
     * The id is substituted into the template after scoping; for example, if item.id is 12, every
     * literal "{id}" in the URL becomes "12".
     */
    fun getSifarissSubTypes(item: SifarisType) {
        var url = addSthaniyaId(
            GET_SIFARIS_TYPE_id,
            activity
        )
        url = url.replace("{id}", "${item.id}")

        GsonRequest(
            activity = activity,
            clazz = Array<SifarisType>::class.java,
            url = url,
            listener = onSifarisSubTypeFetchSuccess()
        )
    }

    /**
     * An empty array produces no callback at all, so the implementer is not notified when there
     * are no subtypes.
     */
    private fun onSifarisSubTypeFetchSuccess(): Response.Listener<Array<SifarisType>> {
        return Response.Listener { response ->
            if (response.isNotEmpty()) {
                sifarisFetchListner.onSifarisSubTypeFetchSuccess(response.toList())
            }
        }
    }

    /**
     * Requests the same id-substituted URL as getSifarissSubTypes, parses it into SifarisType, and
     * delivers the result through onSifarisSubTypeFetchSuccess.
     */
    fun getMySifarisDetail(item: SifarisType) {
        var url = addSthaniyaId(
            GET_SIFARIS_TYPE_id,
            activity
        )
        url = url.replace("{id}", "${item.id}")

        GsonRequest(
            activity = activity,
            clazz = Array<SifarisType>::class.java,
            url = url,
            listener = onSifarisSubTypeFetchSuccess()
        )
    }

    private fun onMySifarisDetailFetchSuccess(): Response.Listener<Array<SifarisType>> {
        return Response.Listener { response ->
            if (response.isNotEmpty()) {
                sifarisFetchListner.onMySifarisDetailFetchSuccess()
            }
        }
    }
}
