package com.mivarix.nagarikapp.utility

/**
 * Key under which the chosen language is stored; renaming it loses previously saved selections.
 */
val SELECTED_LANGUAGE = "selectedLanguage"
