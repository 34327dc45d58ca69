/*
 * Searches sifaris types by keyword and shows recently clicked types while the query is empty.
 * Each text change calls getSifarisList, and isRequestOnQueue lets only one GET request run at a
 * time. Keywords typed meanwhile are kept in pendingKeywords; when the running request succeeds,
 * its result is dropped and the latest keywords are searched instead. Results fill searchRV
 * through SifarisTypeRecyclerAdapter. A clicked type is moved to the front of a stored recent list
 * of at most six and sent as JSON to SifarisSubTypeListActivity.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.sifaris.SifarisTypeRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SifarisClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType
import com.mivarix.nagarikapp.resource.apptext.GET_SIFARIS_TYPE
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.hideKeyboard
import com.mivarix.nagarikapp.utility.parseStringToArray
import com.mivarix.nagarikapp.utility.startActivityWithIntent
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest

class SthaniyaSifarisTypeSearchActivity : ParentAbstractActivity(), SifarisClickListener, SearchView.OnQueryTextListener {

    /**
     * Nothing here changes PAGE, so every request asks for page 0.
     */
    var PAGE = 0

    /**
     * Sent as the size parameter, so each request asks for up to 10 types.
     */
    var LENGTH = 10
    /**
     * Holds the latest successful response; it is set to an empty list in onCreate before any
     * request.
     */
    internal lateinit var totalItems: List<SifarisType>
    /**
     * True from sending a request until its success or error listener runs; while true,
     * getSifarisList only records keywords.
     */
    private var isRequestOnQueue = false

    /**
     * Latest keywords typed while a request was pending; searched once that request succeeds.
     */
    private var pendingKeywords: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_items)
        totalItems = ArrayList()
        populateToolbarTitle()
    }

    private fun populateToolbarTitle() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // Recent searches are shown before any typing, so the screen opens with the stored list or
        // an empty list.
        populateRecentSearches()
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val searchView = toolbar.findViewById<View>(R.id.searchView) as SearchView
        searchView.setOnQueryTextListener(this@SthaniyaSifarisTypeSearchActivity)
        // Not iconified means the search field starts expanded and ready for input.
        searchView.isIconified = false
        val cancelbtn = searchView.findViewById<ImageView>(R.id.search_close_btn)
        cancelbtn.setOnClickListener {
            // The close button clears both the text view and the SearchView query, without
            // submitting.
            findViewById<EditText>(R.id.search_src_text).setText("")
            findViewById<SearchView>(R.id.searchView).setQuery("", false)
        }
        hideKeyboard(getActivity())
    }

    private fun populateSearchProduct(items: List<SifarisType>) {
        // Hides the progress bar, which may still be showing from a request.
        findViewById<SmoothProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<RecyclerView>(R.id.searchRV).visibility = View.VISIBLE
        val manager = LinearLayoutManager(getActivity())
        val adapter = SifarisTypeRecyclerAdapter(this, getActivity(), items.toMutableList())
        findViewById<RecyclerView>(R.id.searchRV).layoutManager = manager
        findViewById<RecyclerView>(R.id.searchRV).adapter = adapter
    }


    private fun populateRecentSearches() {
        // Reads the list that sifarisItemClick stores under the same key; it may be null when
        // nothing is stored.
        val recentSearchedItem = parseStringToArray(getActivity(), "recently_searched_sthaniya_sifaris", Array<SifarisType>::class.java)

        // Both null and an empty array give an empty list, which clears the RecyclerView.
        if (recentSearchedItem==null || recentSearchedItem.isEmpty()) {
            populateSearchProduct(emptyList())
        } else {
            populateSearchProduct(recentSearchedItem.toList())
        }
    }


    /**
     * Each text change starts a search. Changes made while a request is pending are kept by
     * getSifarisList and the latest is searched after that request succeeds.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        if(newText.isNullOrEmpty()){
            // Dropping pendingKeywords stops a running request from searching deleted text when it
            // completes.
            pendingKeywords = null
            populateRecentSearches()
        }else{
            getSifarisList(newText)
        }
        return true
    }


    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting adds nothing, since each text change already searches; returning true marks
        // the event as handled.
        return true
    }

    private fun getSifarisList(keywords:String?) {
        // A null keyword makes this call do nothing; during a pending request the keywords are kept for later.
        if (isRequestOnQueue || keywords==null) {
            if (keywords != null) pendingKeywords = keywords
            return
        } else {
            // The flag is set before the request is built, so text changes from now on are only
            // recorded.
            isRequestOnQueue = true
            findViewById<SmoothProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            // The keywords are percent-encoded whole (UTF-8); for example, "birth cert" gives
            // page=0&size=10&query=birth%20cert.
            val url = addSthaniyaId("$GET_SIFARIS_TYPE&page={page}&size={size}&query={query}", getActivity()).replace("{size}", LENGTH.toString()).replace("{page}", PAGE.toString()).replace("{query}", Uri.encode(keywords))
            // Success goes to createMyReqSuccessListener; the error listener below clears the
            // in-flight flag before the shared error handling.
            GsonRequest(getActivity(), Request.Method.GET, url, Array<SifarisType>::class.java, null, null, createMyReqSuccessListener(), findViewById(R.id.progressBar),
                errorListener = Response.ErrorListener { error ->
                    isRequestOnQueue = false
                    // Pending keywords are discarded on failure, so only a later text change
                    // starts a new search.
                    pendingKeywords = null
                    createMyReqErrorListener(getActivity()).onErrorResponse(error)
                })
        }
    }

    private fun createMyReqSuccessListener(): Response.Listener<Array<SifarisType>> {
        return Response.Listener { response ->
            isRequestOnQueue = false
            // Example: "bir" is sent, then "birt" and "birth" are typed while it runs, so
            // pendingKeywords holds "birth"; the "bir" response is discarded and "birth" is
            // searched.
            val next = pendingKeywords
            if (next != null) {
                pendingKeywords = null
                getSifarisList(next)
                return@Listener
            }
            // A null response shows the recent list instead of results.
            if (response != null) {
                findViewById<SmoothProgressBar>(R.id.progressBar).visibility = View.GONE
                totalItems = response.toList()
                populateSearchProduct(response.toList())
            } else {
                populateRecentSearches()
            }
        }
    }


    override fun sifarisItemClick(item: SifarisType) {
        // Same stored key that populateRecentSearches reads.
        val recentSearchedArray:Array<SifarisType>? = parseStringToArray(getActivity(), "recently_searched_sthaniya_sifaris", Array<SifarisType>::class.java)

        // Clicked item first, then earlier recent items without duplicates, at most six in total
        val list = mutableListOf<SifarisType>()
        list.add(item)
        if(recentSearchedArray!=null) {
            for (i in recentSearchedArray) {
                // Example: recent [A,B,C,D,E,F] and clicking C gives [C,A,B,D,E,F]; clicking a new
                // G gives [G,A,B,C,D,E], and F is dropped.
                if (item.id != i.id && list.size < 6) {
                    list.add(i)
                }
            }
        }
        // The recent list is saved before navigating, so the clicked item is already stored when
        // the next screen opens.
        store("recently_searched_sthaniya_sifaris", Gson().toJson(list), getActivity())
        startActivityWithIntent(getActivity(), SifarisSubTypeListActivity::class.java, Gson().toJson(item))
    }


}
