/*
 * Shows the list of sifaris types and lets the user open one or go to the search screen. onCreate
 * sets the layout and toolbar, then asks SifarisService for the types, passing this activity as
 * the SifarisFetchListner. The fetched list arrives in onSifarisTypeFetchSuccess, which shows
 * either the RecyclerView or the empty-state view. A tapped type is serialized to JSON with Gson
 * and sent to SifarisSubTypeListActivity, and the search menu item opens
 * SthaniyaSifarisTypeSearchActivity.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.sifaris.SifarisTypeRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SifarisClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startActivityWithIntent
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.webservices.interfaces.SifarisFetchListner
import com.mivarix.nagarikapp.webservices.interfaces.SifarisService

class SifarisTypesActivity: ParentAbstractActivity(), SifarisClickListener, SifarisFetchListner{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sifaris_types)
        populateToolbar(this, findViewById(R.id.toolbar), resources.getString(R.string.sifaris_type))
        // The fetch must come after setContentView, because the success callback looks up views in
        // this layout.
        SifarisService(this, getActivity()).getSifarisTypes()
    }

    override fun onSifarisTypeFetchSuccess(items: List<SifarisType>) {
        // An empty list shows only the no-item view; the RecyclerView keeps whatever visibility
        // the layout gives it.
        if (items.isNotEmpty()) {
            findViewById<NoItemFoundCompoundView>(R.id.noSifarisItemView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.sifarisitemsRecylerView).visibility = View.VISIBLE
            val manager = LinearLayoutManager(getActivity())
            // The adapter gets its own mutable copy of the fetched items.
            val adapter = SifarisTypeRecyclerAdapter(this, getActivity(), items.toMutableList())
            findViewById<RecyclerView>(R.id.sifarisitemsRecylerView).layoutManager = manager
            findViewById<RecyclerView>(R.id.sifarisitemsRecylerView).adapter = adapter
        } else {
            findViewById<NoItemFoundCompoundView>(R.id.noSifarisItemView).visibility = View.VISIBLE
        }
    }

    override fun sifarisItemClick(item: SifarisType) {
        // The whole item goes to the next screen as a Gson JSON string, not just its id.
        startActivityWithIntent(getActivity(), SifarisSubTypeListActivity::class.java, Gson().toJson(item))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.search) {
            startNextActivity(getActivity(), SthaniyaSifarisTypeSearchActivity::class.java)
        }
        // After the search screen is started, the item still goes to the superclass handler, whose
        // result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The search item handled in onOptionsItemSelected is expected to come from this
        // forms_menu.
        menuInflater.inflate(R.menu.forms_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

}
