/*
 * Sends GsonRequest calls to the StubBackend rule from inside an AboutUsActivity and checks the
 * headers getHeaders builds. Constructing a request is enough to send it. The test then uses
 * awaitMain until the success or error listener has set its variable. The header test recomputes
 * the HMAC-SHA512 itself and compares it with request_code.
 */
package com.mivarix.nagarikapp.volley

import backend.StubBackend
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.activity.AboutUsActivity
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.model.CIMSDistrict
import com.mivarix.nagarikapp.resource.apptext.GET_DISTRICTS
import com.mivarix.nagarikapp.resource.apptext.HOST_IP
import com.mivarix.nagarikapp.utility.getHeaders
import com.mivarix.nagarikapp.utility.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The request every screen sends: the reply parsed into the model, an error status to the error listener, the signed headers. */
@RunWith(RobolectricTestRunner::class)
class GsonRequestTest {
    /**
     * The rule exposes the backend state whose districts array the parsed reply is compared
     * against.
     */
    @get:Rule val backend = StubBackend()

    private val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()

    @Test
    fun theReplyIsParsedIntoTheModelAndAnErrorStatusReachesTheErrorListener() {
        var districts: Array<CIMSDistrict>? = null
        // No queue call follows, because constructing the request sends it. The listener stores
        // the parsed array, and awaitMain waits for that.
        GsonRequest(activity, url = GET_DISTRICTS, clazz = Array<CIMSDistrict>::class.java,
            listener = Response.Listener { districts = it }, showProgressDialog = false)
        awaitMain { districts != null }
        assertEquals(backend.state.data.getAsJsonArray("districts").size(), districts!!.size)
        assertTrue(districts!!.all { it.districtNameEnglish.isNotEmpty() })

        var error: VolleyError? = null
        // An unknown path under HOST_IP makes the backend answer with a 404 status and the message
        // "No such service".
        GsonRequest(activity, url = "$HOST_IP/api/registration/no-such-service", clazz = Array<CIMSDistrict>::class.java,
            listener = Response.Listener { throw AssertionError("no reply expected") }, showProgressDialog = false,
            errorListener = Response.ErrorListener { error = it })
        awaitMain { error != null }
        // The status is read from AppController.errorCode, so a failed request records its status
        // there as well as passing the error to errorListener.
        assertEquals(404, AppController.instance.errorCode)
        assertTrue(error!!.message!!.contains("No such service"))
    }

    @Test
    fun theRequestCodeSignsTheUniqueIdAndTheRequestTime() {
        // getHeaders reads the hashing key and the device id from the values stored under these
        // names.
        store("hashing_key", "k3y", activity)
        store("device_unique_id", "device-1", activity)
        val headers = getHeaders(activity)
        val mac = Mac.getInstance("HmacSHA512").apply { init(SecretKeySpec("k3y".toByteArray(), "HmacSHA512")) }
        // request_code is the lowercase hex HMAC-SHA512, keyed with the stored hashing key, of
        // unique_id followed directly by request_time with no separator. For a request_time t, the
        // signed text is "device-1" + t.
        val expected = mac.doFinal("device-1${headers["request_time"]}".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals("device-1", headers["unique_id"])
        assertEquals(expected, headers["request_code"])
    }
}
