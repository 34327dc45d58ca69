/*
 * Checks that encryptString and decryptString round-trip a mobile number.
 */
package com.mivarix.nagarikapp.utility

import com.mivarix.nagarikapp.utility.encryption.decryptString
import com.mivarix.nagarikapp.utility.encryption.encryptString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptorTest {
    @Test
    fun storedValueReadsBackAndAnUnencodedOneIsNull() {
        val encoded = encryptString("9841234567")
        assertNotEquals("9841234567", encoded.trim())
        // The same input encodes to the same output twice, so the encoding carries no per-call
        // randomness.
        assertEquals(encoded, encryptString("9841234567"))
        assertEquals("9841234567", decryptString(encoded))
        // A null input decrypts to null rather than throwing.
        assertNull(decryptString(null))
    }
}
