/*
 * Scrambles strings by combining each character with a cycling key character through xor, then
 * Base64-encodes the result; decryptString runs the steps in reverse order, Base64-decoding first
 * and then applying the same keyed per-character pass.
 */
package com.mivarix.nagarikapp.utility.encryption

import android.util.Base64
import com.mivarix.nagarikapp.utility.xor

private const val xorKey = "nagarikapp"

fun encryptString(str: String?): String {

    // Null or empty input returns an empty string rather than encoded output.
    if(str.isNullOrEmpty())
        return ""
    val encrypted = StringBuilder(str)
    var j = 0
    for (i in 0 until str.length) {
        // The key index wraps, so with a ten-character key the character at i = 10 is paired with
        // key index 0 again.
        if (j >= xorKey.length)
            j = 0
        // Only the first character of the xor result is kept.
        val xorResult: String = xor(str[i].toString(), xorKey[j++].toString())!!
        encrypted.setCharAt(i, xorResult.toCharArray()[0])
    }
    return Base64.encodeToString(encrypted.toString().toByteArray(charset("utf-8")), Base64.DEFAULT)
}

fun decryptString(encryptedText: String?):String? {

    // Any exception, including invalid Base64, makes this return null.
    try {
        val str = String(Base64.decode(encryptedText, Base64.DEFAULT))
        val encrypted = StringBuilder(str)
        var j = 0
        for (i in 0 until str.length) {
            if (j >= xorKey.length) {
                j = 0
            }
            val decry: String = xor(str[i].toString(), xorKey[j++].toString())!!
            encrypted.setCharAt(i, decry.toCharArray()[0])
        }
        return encrypted.toString()
    } catch (e: Exception) {
        return null
    }
}
