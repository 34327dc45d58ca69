package com.mivarix.nagarikapp.providers.hellosarkar.model

/**
 * Holds a download URL.
 */

data class DownloadLink(val url: String? = null)
