/*
 * Lists the sub-types under one sifaris type and opens registration for the chosen sub-type.
 * onCreate reads the parent type from the intent as Gson JSON into item, puts its name in the
 * toolbar title, then requests that type's children using a URL built from item's id. The success
 * listener fills the RecyclerView or shows the empty-state view, and a row click forwards the
 * chosen sub-type as JSON to SifarisRegistrationActivity.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.sifaris.SifarisSubTypeRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SifarisClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startActivityWithIntent
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.SifarisFetchListner

class SifarisSubTypeListActivity : ParentAbstractActivity(), SifarisClickListener,
    SifarisFetchListner {
    /**
     * Holds the parent type passed in by the caller. It is set once in onCreate and read
     * afterwards for the title and the request URL.
     */
    var item: SifarisType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_sifaris_list)

        val intent = intent
        // This must run before the title is built and before getSifarissSubTypes, because both
        // read item.
        item = Gson().fromJson(intent.getStringExtra("intentString"), SifarisType::class.java)

        // The title is the name in the app's language. Carriage returns and newlines are removed
        // so the toolbar title stays on one line.
        val title: String? = if (getActivity().isLanguageEnglish()) {
            // The !! throws if the extra did not parse to a type or has no name in the current
            // language, so the caller must supply both.
            item?.nameEn!!.replace("\r", "").replace("\n", "")
        } else {
            item?.nameNp!!.replace("\r", "").replace("\n", "")
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        populateToolbar(
            this,
            toolbar,
            title!!
        )

        getSifarissSubTypes()
    }

    private fun getSifarissSubTypes() {
        // {id} is filled in after addSthaniyaId has processed the template: an id of 12 turns the
        // types/{id} segment into types/12, and a null id would be written as the text null.
        val url =
            addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/sifaris/types/{id}?sthaniya_id={sthaniyaId}", getActivity())
                .replace("{id}", item?.id.toString())

        // No error listener is passed, unlike the request on the list screen, so a failure never
        // shows the empty-state view from this screen.
        GsonRequest(
            getActivity(),
            Request.Method.GET,
            url,
            Array<SifarisType>::class.java,
            null,
            null,
            onSifarisSubTypeFetchSuccess(),
            null
        )
    }

    private fun onSifarisSubTypeFetchSuccess(): Response.Listener<Array<SifarisType>>? {
        // A finishing activity skips building the list and only shows the empty-state view.
        return Response.Listener<Array<SifarisType>> { response ->
            if (!getActivity().isFinishing) {
                if (response.isNotEmpty()) {
                    findViewById<NoItemFoundCompoundView>(R.id.noSubItemView).visibility = View.GONE

                    val recylerView = findViewById<RecyclerView>(R.id.sifarisSubitemsRecylerView)
                    recylerView.visibility = View.VISIBLE
                    val mLayoutManager = LinearLayoutManager(getActivity())
                    val mAdapter: SifarisSubTypeRecyclerAdapter =
                        SifarisSubTypeRecyclerAdapter(this, getActivity(), response.toMutableList())
                    recylerView.layoutManager = mLayoutManager
                    recylerView.adapter = mAdapter
                } else {
                    // With zero sub-types the empty-state view is shown and the list keeps the
                    // visibility it has in the layout.
                    findViewById<NoItemFoundCompoundView>(R.id.noSubItemView).visibility =
                        View.VISIBLE
                }
            } else {
                findViewById<NoItemFoundCompoundView>(R.id.noSubItemView).visibility =
                    View.VISIBLE
            }

        }
    }

    /**
     * The parameter is the tapped sub-type and shadows the field item, which still holds the
     * parent.
     */
    override fun sifarisItemClick(item: SifarisType) {
        startActivityWithIntent(
            getActivity(),
            SifarisRegistrationActivity::class.java,
            Gson().toJson(item)
        )
    }
}
