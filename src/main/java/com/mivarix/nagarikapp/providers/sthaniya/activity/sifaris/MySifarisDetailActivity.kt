package com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.webservices.interfaces.SifarisFetchListner
import com.mivarix.nagarikapp.webservices.interfaces.SifarisService

/**
 * Shows one of the user's sifaris requests; the list screen opens it with the item serialized as
 * JSON through startActivityWithIntent.
 */
class MySifarisDetailActivity : ParentAbstractActivity(), SifarisFetchListner {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sifaris_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        populateToolbar(
            this as AppCompatActivity,
            toolbar,
            resources.getString(R.string.sifaris_detail)
        )

        // The activity passes itself as the SifarisFetchListner, so the service reports results
        // back to this screen.
        SifarisService(this@MySifarisDetailActivity,getActivity()).getMySifaris()
    }
}
