/*
 * Builds three fixed rows and hands them, with this activity as the click listener, to
 * populateCommonRecyclerView; itemClick then routes on each row's tag. The about-us row carries a
 * null tag, so it falls to the else branch, as would any row whose tag is neither CHANGE_PIN nor
 * CHANGE_LANGUAGAE. attachBaseContext applies the stored language before the screen's strings are
 * read.
 */
package com.mivarix.nagarikapp.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.SettingsItemClickListener
import com.mivarix.nagarikapp.model.TitleDescription
import com.mivarix.nagarikapp.resource.apptext.CHANGE_LANGUAGAE
import com.mivarix.nagarikapp.resource.apptext.CHANGE_PIN
import com.mivarix.nagarikapp.utility.LanguageSwitcher
import com.mivarix.nagarikapp.utility.getLanguage
import com.mivarix.nagarikapp.utility.populateCommonRecyclerView
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showSwitchLanguageDialog
import com.mivarix.nagarikapp.utility.startNextActivity

/**
 * Settings rows: change PIN, the app's language and about us. A row's tag tells it apart.
 */
class MySettingsActivity : ParentAbstractActivity(), SettingsItemClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_settings)
        populateToolbar(activity, findViewById<Toolbar>(R.id.toolbar), resources.getString(R.string.setting))

        populateCommonRecyclerView(
            activity, this, listOf(
                TitleDescription(resources.getString(R.string.change_pin_text), CHANGE_PIN,
                    resources.getString(R.string.change_pin_description), R.drawable.ic_pin),
                TitleDescription(resources.getString(R.string.language), CHANGE_LANGUAGAE,
                    resources.getString(R.string.change_language_description), R.drawable.ic_language),
                TitleDescription(resources.getString(R.string.about_us), null,
                    resources.getString(R.string.about_us_row_description), R.drawable.ic_information)
            ), findViewById(R.id.recyclerView)
        )
    }

    /**
     * Rows are matched by tag, not position, so reordering the list keeps each row's action.
     */
    override fun itemClick(item: TitleDescription) {
        when (item.tag) {
            CHANGE_PIN -> startNextActivity(activity, ChangePinActivity::class.java)
            // The dialog stores the language and recreates this screen, which then shows it.
            CHANGE_LANGUAGAE -> showSwitchLanguageDialog(activity)
            else -> startNextActivity(activity, AboutUsActivity::class.java)
        }
    }

    /**
     * super is the parent's attachBaseContext, which wraps this already localised context again
     * with the language getLanguage reads.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LanguageSwitcher(base).setLocale(getLanguage(base)))
    }
}
