/*
 * Builds form-style query strings by UTF-8 percent-encoding keys and values, so spaces become "+".
 */
package com.mivarix.nagarikapp.utility

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

fun urlEncodeUTF8(s: String): String {
    try {
        return URLEncoder.encode(s, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        throw UnsupportedOperationException(e)
    }
}

fun urlEncodeUTF8(map: Map<*, *>): String {
    val sb = StringBuilder()
    // Pairs are joined with "&" in the map's iteration order, null keys or values become the text
    // "null", and an empty map gives an empty string.
    for ((key, value) in map) {
        if (sb.isNotEmpty()) {
            sb.append("&")
        }
        sb.append(
            String.format(
                "%s=%s",
                urlEncodeUTF8(key.toString()), urlEncodeUTF8(value.toString())
            )
        )
    }
    return sb.toString()
}
