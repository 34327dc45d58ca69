package com.mivarix.nagarikapp.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.OnboardingAdapter
import com.mivarix.nagarikapp.fragment.OnboardingPageTransformer
import com.mivarix.nagarikapp.resource.apptext.PIN_CODE
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.store

/**
 * Opened once registration is complete: the onboarding slides, and the PIN the user sets (the one
 * ChangePinActivity later checks) before the dashboard opens.
 */
class WelcomPageActivity : ParentAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_page)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = OnboardingAdapter(supportFragmentManager)
        // false keeps the normal drawing order of the pages.
        viewPager.setPageTransformer(false, OnboardingPageTransformer())
        // Must be set before any press, since the click handler reads it through the parent's
        // getter.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById(R.id.parentLL))

        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {
            if (clearSubmitValidation.validate()) {
                // The PIN is stored as typed, before the dashboard opens, so it exists for later
                // checks.
                store(PIN_CODE, findViewById<OutlinedTextField>(R.id.pinET).text(), activity)
                // The dashboard becomes the only screen, so back does not return to registration.
                val intent = Intent(activity, DashboardActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }
}
