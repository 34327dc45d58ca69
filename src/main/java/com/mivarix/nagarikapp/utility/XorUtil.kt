package com.mivarix.nagarikapp.utility

/**
 * XOR of the first characters of [a] and [b], as one character: the step that encryptString and
 * decryptString apply to each character of a stored value.
 */
fun xor(a: String, b: String): String? = (a[0].code xor b[0].code).toChar().toString()
