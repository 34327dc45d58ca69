/*
 * Shows a fixed about screen whose only control is a back image that closes the activity.
 */
package com.mivarix.nagarikapp.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.mivarix.nagarikapp.R

class AboutUsActivity : ParentAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_us)

        // finish() removes this screen and returns to whichever activity started it.
        findViewById<AppCompatImageView>(R.id.backBtnIV).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
    }
}
