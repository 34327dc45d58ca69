/*
 * Displays the fixed activity_sifaris_scholorship layout and sets the toolbar title from the
 * sifaris_type string; this class itself has no data loading or input handling.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris

import android.os.Bundle
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.utility.populateToolbar

class TypeSifarisSchorship: ParentAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sifaris_scholorship)
        populateToolbar(this, findViewById(R.id.toolbar), resources.getString(R.string.sifaris_type))
    }

}
