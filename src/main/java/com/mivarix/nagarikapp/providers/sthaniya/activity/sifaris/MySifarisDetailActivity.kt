/*
 * Shows one of the user's own sifaris entries in detail. onCreate sets up the layout and toolbar,
 * then asks SifarisService for the user's full list, with this activity as the listener. The reply
 * arrives in OnMySifarisFetchSuccess, which picks out the entry matching the item the list screen
 * sent as Gson JSON and writes four of its fields into text views.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.model.MySifaris
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.webservices.interfaces.SifarisFetchListner
import com.mivarix.nagarikapp.webservices.interfaces.SifarisService

class MySifarisDetailActivity : ParentAbstractActivity(), SifarisFetchListner {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sifaris_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        populateToolbar(
            this,
            toolbar,
            resources.getString(R.string.sifaris_detail)
        )

        // Nothing is filled in until this fetch calls back, so the text views keep their layout
        // contents until then.
        SifarisService(this@MySifarisDetailActivity,getActivity()).getMySifaris()
    }

    // Shows the fetched request that has the id of the one the list opened.
    override fun OnMySifarisFetchSuccess(items: List<MySifaris>) {
        // Only the id of this intent copy is used; the text shown comes from the freshly fetched
        // entry.
        val item = Gson().fromJson(intent.getStringExtra("intentString"), MySifaris::class.java)
        // If no fetched entry has that id, the block is skipped and the views stay unchanged; with
        // duplicate ids only the first match is shown.
        items.firstOrNull { it.id == item?.id }?.let {
            findViewById<AppCompatTextView>(R.id.serviceNameTV).text = it.serviceName
            findViewById<AppCompatTextView>(R.id.applicantNameTv).text = it.applicantNameNp
            findViewById<AppCompatTextView>(R.id.createdDateTv).text = it.createdAt
            findViewById<AppCompatTextView>(R.id.statusTV).text = it.sifarishStatus
        }
    }
}
