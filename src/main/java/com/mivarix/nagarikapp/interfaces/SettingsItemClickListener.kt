package com.mivarix.nagarikapp.interfaces

import com.mivarix.nagarikapp.model.TitleDescription

// callback for clicking items on the settings screen
interface SettingsItemClickListener {
    fun itemClick(item: TitleDescription)
}
