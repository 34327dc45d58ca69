/*
 * Provides a search screen for sthaniya entries, driven by a SearchView in the toolbar. An empty
 * query shows the recent searches stored as JSON, and any other text fetches matching entries from
 * the server. Both paths end in populateSearchProduct, which refills the RecyclerView and replaces
 * totalItems, the list that onClick indexes by row position. A tapped item is placed at the head
 * of the stored recent list and opened in SthaniyaDashboardActivity. The isRequestOnQueue flag
 * makes sure only one request is in flight at a time.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.providers.sthaniya.adapter.SthaniyaRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaList
import com.mivarix.nagarikapp.resource.apptext.GET_STHANIYA_LIST
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.parseStringToArray
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.hideKeyboard
import com.mivarix.nagarikapp.volley.GsonRequest
import kotlinx.android.synthetic.main.activity_search_items.*
import kotlinx.android.synthetic.main.activity_search_items.view.*

class SthaniyaSearchActivity : ParentAbstractActivity(), ItemClickCallback, SearchView.OnQueryTextListener {

    // PAGE and LENGTH fill the {page} and {size} placeholders. Nothing shown here changes them, so
    // each request asks for page 0 with 10 items.
    var PAGE = 0
    var LENGTH = 10
    // While this is true, new text is dropped rather than queued, so the results can reflect an
    // earlier keystroke than the one now in the field.
    private var isRequestOnQueue: Boolean = false
    // Must always hold the same list, in the same order, as the adapter, because onClick uses the
    // tapped row's position as an index into it.
    internal lateinit var totalItems: List<SthaniyaList.Sthaniya>

    // Submitting returns true, so the event is consumed and nothing further happens; searching
    // already runs on every text change.
    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // When the text is null or cleared, no request is sent and the list switches back to the
        // stored recent searches.
        return if (newText.isNullOrEmpty()) {
            populateRecentSearches()
            true
        } else {
            getSthaniyaList(newText)
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_items)
        totalItems = ArrayList()
        populateToolbarTitle()
    }

    private fun populateToolbarTitle() {
        setSupportActionBar(toolbar as Toolbar)
        populateRecentSearches()
        val actionbar: ActionBar? = supportActionBar
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.searchView.setOnQueryTextListener(this)
        // Setting isIconified to false opens the search field straight away instead of showing
        // only the icon.
        toolbar.searchView.isIconified = false
        var searchCloseButton: ImageView =
            toolbar.searchView.findViewById(R.id.search_close_btn) as ImageView
        // Clearing the text triggers onQueryTextChange with an empty string, which brings back the
        // recent-search list.
        searchCloseButton.setOnClickListener {
            (toolbar.searchView.findViewById<View>(R.id.search_src_text) as EditText).setText("")
            toolbar.searchView.setQuery("", false)
        }
        hideKeyboard(activity)
    }

    // Each call builds a new adapter, replacing whatever results were shown before; taps index
    // the same list.
    private fun populateSearchProduct(items: List<SthaniyaList.Sthaniya>) {
        totalItems = items
        progressBar.visibility = View.GONE
        searchRV.visibility = View.VISIBLE
        val mLayoutManager = LinearLayoutManager(activity)
        val adapter =
            SthaniyaRecyclerAdapter(
                this,
                activity,
                items.toMutableList(),
                searchRV,
                mLayoutManager
            )
        searchRV.layoutManager = mLayoutManager
        searchRV.adapter = adapter
    }

    private fun populateRecentSearches() {
        // The result is nullable, and both null and an empty array lead to an empty list, so the
        // RecyclerView is still set up when nothing has been stored.
        val arr: Array<SthaniyaList.Sthaniya>? = parseStringToArray(
            activity,
            "recently_searched_sthaniya",
            Array<SthaniyaList.Sthaniya>::class.java
        )
        if (arr.isNullOrEmpty()) {
            populateSearchProduct(emptyList())
        } else {
            populateSearchProduct((arr.toList()))
        }
    }

    private fun getSthaniyaList(text: String?) {
        // A null query is ignored. Text typed while a request is pending is skipped and is not
        // retried afterwards.
        if (!isRequestOnQueue && text != null) {
            isRequestOnQueue = true
            progressBar.visibility = View.VISIBLE
            // The query is percent-encoded whole (UTF-8), so Nepali names reach the server intact.
            val url = GET_STHANIYA_LIST
                .replace("{size}", LENGTH.toString())
                .replace("{page}", PAGE.toString())
                .replace("{query}", Uri.encode(text))
            // The response is parsed into SthaniyaList and passed either to the success listener
            // or to the error lambda below.
            GsonRequest(
                activity,
                Request.Method.GET,
                url,
                SthaniyaList::class.java,
                null,
                null,
                createMyReqSuccessListener(),
                progressBar,
                false,
                Response.ErrorListener { error ->
                    isRequestOnQueue = false
                    // The flag is cleared before the shared error handler runs, so a failed
                    // request does not block later searches.
                    createMyReqErrorListener(activity).onErrorResponse(error)
                }
            )
        }
    }

    private fun createMyReqSuccessListener(): Response.Listener<SthaniyaList> {
        return object : Response.Listener<SthaniyaList> {
            override fun onResponse(response: SthaniyaList?) {
                // The flag is cleared here, and on failure, so the next keystroke can send a new
                // request.
                isRequestOnQueue = false
                // A response without a list falls back to the recent searches instead of showing
                // an empty screen.
                if (response?.sthaniyas == null) {
                    populateRecentSearches()
                } else {
                    progressBar.visibility = View.GONE
                    totalItems = response.sthaniyas!!
                    populateSearchProduct(response.sthaniyas!!)
                }
            }
        }
    }

    override fun onClick(position: Int) {
        val sthaniya: SthaniyaList.Sthaniya = totalItems[position]
        val sthaniyas: Array<SthaniyaList.Sthaniya>? = parseStringToArray(
            getActivity(),
            "recently_searched_sthaniya",
            Array<SthaniyaList.Sthaniya>::class.java
        )
        // Selected item first, followed by up to five earlier distinct recent searches
        val sthaniyaList: MutableList<SthaniyaList.Sthaniya> = ArrayList()
        sthaniyaList.add(sthaniya)
        sthaniyas?.let { it ->
            for (spnl: SthaniyaList.Sthaniya in it) {
                // For example, with stored recents [A,B,C,D,E,F,G] and C tapped, the new list is
                // [C,A,B,D,E,F]. C is skipped as a duplicate, and G is dropped because the list
                // has reached six entries.
                if (sthaniya.sthaniyaId != spnl.sthaniyaId && sthaniyaList.size < 6) {
                    sthaniyaList.add(spnl)
                }
            }
        }
        // This overwrites the stored JSON that populateRecentSearches reads back.
        store(
            "recently_searched_sthaniya",
            Gson().toJson(sthaniyaList),
            getActivity()
        )
        // The selected entry is set on appController before the dashboard activity is started.
        appController.sthaniya = totalItems[position]
        getActivity().startNextActivity(SthaniyaDashboardActivity::class.java)
    }
}
