/*
 * Checks that Robolectric starts the manifest's application as AppController.instance. It also
 * checks that a Set-Cookie value captured by checkSessionCookie is returned as the Cookie header
 * by addSessionCookie.
 */
package com.mivarix.nagarikapp.volley

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppControllerTest {
    @Test
    fun manifestApplicationStartsAndCarriesTheSessionCookie() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, AppController.instance)

        // The whole Set-Cookie value, including its Path attribute, is replayed unchanged as the
        // Cookie header, which is what the assertion below expects.
        AppController.instance.checkSessionCookie(mapOf("Set-Cookie" to "SESSION=abc123; Path=/"))
        val headers = AppController.instance.addSessionCookie(HashMap())
        assertEquals("SESSION=abc123; Path=/", headers["Cookie"])
    }
}
