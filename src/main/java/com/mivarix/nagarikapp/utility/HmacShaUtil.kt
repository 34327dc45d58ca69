package com.mivarix.nagarikapp.utility

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacShaUtil {

    /**
     * The MAC of data under key, as lower-case hex. Without a stored key there is nothing to sign
     * with, so the result is empty.
     */
    fun hmacShaGenerator(algorithm: String, key: String?, data: String): String {
        if (key.isNullOrEmpty()) return ""
        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), algorithm))
        // Two hex digits per byte, with negative bytes printed unsigned (-1 gives "ff");
        // HmacSHA256 yields 64 characters.
        return mac.doFinal(data.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
