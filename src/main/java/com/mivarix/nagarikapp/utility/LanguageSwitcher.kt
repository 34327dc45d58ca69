package com.mivarix.nagarikapp.utility

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Key under which the chosen language is stored; renaming it loses previously saved selections.
 */
val SELECTED_LANGUAGE = "selectedLanguage"

/**
 * Gives the context with its resources in the chosen language: "en" for English, "np" for Nepali
 * (the strings in values-np).
 */
class LanguageSwitcher(private val base: Context) {

    fun setLocale(language: String): Context {
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(Locale(language))
        return base.createConfigurationContext(configuration)
    }
}
