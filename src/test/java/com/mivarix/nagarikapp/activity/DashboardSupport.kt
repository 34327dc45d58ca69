package com.mivarix.nagarikapp.activity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import backend.StubBackend
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.model.CimsDetails
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.model.SendTokenResponse
import com.mivarix.nagarikapp.model.TokenVerification
import com.mivarix.nagarikapp.resource.apptext.CIMS_USER_DETAIL_VERIFY
import com.mivarix.nagarikapp.resource.apptext.MOBILE_NUMBER_VERIFICATION_API
import com.mivarix.nagarikapp.resource.apptext.TOKEN_VERIFICATION_API
import com.mivarix.nagarikapp.resource.apptext.USER_VERIFICATION_API
import com.mivarix.nagarikapp.utility.SELECTED_LANGUAGE
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Hari Prasad Gurung of the stand-in's citizens, who has no account there yet. */
const val MOBILE = "9841000003"
/**
 * Stored under full_namenp.
 */
const val NAME_NP = "हरि प्रसाद गुरुङ"
/**
 * Stored under PINCode; the settings tests compare the stored value with it.
 */
const val PIN = "1357"

/**
 * Registers [MOBILE] with the stand-in by the requests the app's registration sends (number, code,
 * citizenship, details confirmed), which leave the session cookie in the app, then stores what the
 * registration screens leave and English as the language, and opens the app at its launcher, which
 * opens the dashboard.
 */
fun registerAndOpenDashboard(backend: StubBackend): DashboardActivity {
    // Exists only to give the requests an activity; it is finished once registration is done.
    val host = Robolectric.buildActivity(MobileNumberVerificationActivity::class.java).setup().get()
    // The number replaces the path placeholder, and the body is empty.
    post(host, MOBILE_NUMBER_VERIFICATION_API.replace("{mobile_number}", MOBILE), JSONObject(), SendTokenResponse::class.java)
    // The code is read from the backend's state. getValue throws unless the request above has made
    // the backend issue one.
    val verification = post(host, TOKEN_VERIFICATION_API,
        JSONObject().put("mobile_number", MOBILE).put("token", backend.state.codes.getValue(MOBILE)), TokenVerification::class.java)
    // Uses the verification token, so it must come after the step above.
    post(host, USER_VERIFICATION_API, JSONObject().put("identity_type", "CITIZENSHIP").put("document_number", "40-01-70-00456")
        .put("issued_district_id", 40).put("date_of_birth_bs", "2040-09-01").put("citizen_issued_date", "2057-11-08")
        .put("token", verification.verificationToken), CimsDetails::class.java)
    // An empty mismatch_detail confirms the details as they stand.
    post(host, CIMS_USER_DETAIL_VERIFY, JSONObject().put("mismatch_detail", JSONObject()), GenericResponseClass::class.java)
    store("full_name", "Hari Prasad Gurung", host)
    store("full_namenp", NAME_NP, host)
    store("is_user_verified", "true", host)
    store("mobile_number", MOBILE, host)
    // The session token stored is the verification token.
    store("sessionToken", verification.verificationToken, host)
    store("PINCode", PIN, host)
    store(SELECTED_LANGUAGE, "en", host)
    host.finish()

    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
    // The launcher must start the dashboard directly, or open fails.
    return open(splash, DashboardActivity::class.java)
}

/** The screen [from] started last, which must be a [T], opened with its intent. */
fun <T : Activity> open(from: Activity, screen: Class<T>): T {
    // Throws if nothing was started, because a null intent cannot be assigned to the non-null
    // Intent. The intent is also removed from the queue.
    val intent: Intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == screen.name) { "started ${intent.component?.className}, not ${screen.name}" }
    return Robolectric.buildActivity(screen, intent).setup().get()
}

private fun <T> post(host: AppCompatActivity, url: String, body: JSONObject, clazz: Class<T>): T {
    var result: T? = null
    var error: VolleyError? = null
    // No progress bar and no dialog. The error listener given keeps failures out of the app's
    // error dialogs.
    GsonRequest<T>(host, Request.Method.POST, url, clazz, null, body, Response.Listener { result = it }, null, false,
        Response.ErrorListener { error = it })
    awaitMain { result != null || error != null }
    // On failure the message carries the error and the body of the reply.
    return result ?: throw AssertionError("$url: $error " + error?.networkResponse?.data?.toString(Charsets.UTF_8), error)
}
