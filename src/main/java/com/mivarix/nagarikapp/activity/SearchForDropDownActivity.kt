/*
 * Parses the extra once into items and filters that full list again on each change of the query,
 * so clearing the query brings every entry back. Each change builds a new adapter instead of
 * updating the old one. Taps come back from the adapter through onItemClick, which hands the
 * string to setResultOkAndFinishwithIntent.
 */
package com.mivarix.nagarikapp.activity

import android.os.Bundle
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.SearchForDropDownRecyclerAdapter
import com.mivarix.nagarikapp.interfaces.ClickNotifierSearch
import com.mivarix.nagarikapp.utility.setResultOkAndFinishwithIntent

/**
 * A searchable list of the strings given as a JSON array in "intentString", with the search hint
 * given in "queryHint". The chosen string goes back as it was given, under "intentString".
 */
class SearchForDropDownActivity : ParentAbstractActivity(), SearchView.OnQueryTextListener, ClickNotifierSearch {

    private lateinit var items: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_for_drop_down)
        // Without the extra Gson returns null and toList throws, so callers must pass the array.
        items = Gson().fromJson(intent.getStringExtra("intentString"), Array<String>::class.java).toList()
        val searchView = findViewById<SearchView>(R.id.searchView)
        searchView.queryHint = intent.getStringExtra("queryHint")
        // Opened expanded, so the query field is ready without a tap.
        searchView.isIconified = false
        searchView.setOnQueryTextListener(this)
        findViewById<RecyclerView>(R.id.searchRV).layoutManager = LinearLayoutManager(activity)
        populateItems(items)
    }

    private fun populateItems(list: List<String>) {
        findViewById<RecyclerView>(R.id.searchRV).adapter = SearchForDropDownRecyclerAdapter(list, this)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // false leaves submit to the SearchView's default handling; filtering already happens on
        // each change.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // A null query filters with the empty string, which every item contains; the query "KA"
        // keeps "Kathmandu" because case is ignored.
        populateItems(items.filter { it.contains(newText ?: "", ignoreCase = true) })
        return true
    }

    override fun onItemClick(value: String) {
        setResultOkAndFinishwithIntent(activity, value)
    }
}
