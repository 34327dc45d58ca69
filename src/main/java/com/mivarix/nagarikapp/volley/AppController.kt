/*
 * Sets up the application process: multidex, Firebase, the security provider, a Volley request
 * queue and a shared-preferences store for one session cookie. The static instance and many
 * mutable fields let other code share state and hand objects between screens through this single
 * object. checkSessionCookie saves a Set-Cookie value from a response, and addSessionCookie copies
 * it into outgoing request headers, so a session carries across requests and app restarts. The
 * cookie methods and the singleton are usable only after onCreate has run.
 */
package com.mivarix.nagarikapp.volley

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.FirebaseApp
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.model.IRDDetails
import com.mivarix.nagarikapp.model.PassportDetail
import com.mivarix.nagarikapp.providers.cit.model.CitDetail
import com.mivarix.nagarikapp.providers.ec.model.VoterId
import com.mivarix.nagarikapp.providers.educationboard.model.Gradesheet
import com.mivarix.nagarikapp.providers.educationboard.model.Marksheet
import com.mivarix.nagarikapp.providers.ird.model.Tds
import com.mivarix.nagarikapp.providers.loksewa.model.MyLokSewaProfile
import com.mivarix.nagarikapp.providers.pf.model.PFDetail
import com.mivarix.nagarikapp.providers.ssf.model.SsfDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaList
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerDetail
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerIndividualRegistrationRequest
import com.mivarix.nagarikapp.services.educationboard.model.SlcMarks
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLSocketFactory

class AppController : MultiDexApplication() {
    /**
     * Assigned in onCreate; calling either cookie method earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Stays null if queue setup in onCreate threw; addToRequestQueue then tries again.
     */
    private var requestQueue: RequestQueue? = null

    internal var password: String? = null

    var activity: Activity? = null
    var userImage: String? = null
    var citizenshipImage: String? = null
    var passportImage: String? = null
    var nationalIdImage: String? = null
    var sramImage: String? = null
    var embassyIdImage: String? = null

    var moduleId = ""

    var successCode: Int = 0
    var errorCode: Int = 0
    var statusCode: Int = 0
    var slcMarkSheet: SlcMarks? = null
    var gradeSheet: Gradesheet? = null
    var markSheet: Marksheet? = null
    var panDetails: IRDDetails? = null
    var loksewaProfileResource: MyLokSewaProfile? = null
    var last10TDSStatements: Tds? = null
    var voterIdDetail: VoterId? = null
    var ssfDetail: SsfDetail? = null
     var citDetail: CitDetail? = null
     var pfDetail: PFDetail? = null
    var citizenshipDetail: CitizenshipDetail? = null
    var passportDetails: Array<PassportDetail>? = null

    var status: String? = null
    var biometricsEnrolled: Int = 0

    var sthaniya: SthaniyaList.Sthaniya? = null
    var sifarisType: SifarisType? = null
    var taxPayerDetail: TaxPayerDetail? = null
    var profileDetail: CitizenBasicDetail? = null
    var taxPayerIndividualRegistrationRequest: TaxPayerIndividualRegistrationRequest.IndividualRegistrationDto? = null

    /**
     * MultiDex.install needs the base context, so it must follow super.attachBaseContext.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup, so instance is set even if a later step in onCreate
        // throws.
        instance = this
        FirebaseApp.initializeApp(this)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The outer catch covers KeyManagementException and NoSuchAlgorithmException from request
        // queue setup; when one is caught, requestQueue stays null.
        try {
            try {
                // A failed provider install is only logged, and the request queue is still created
                // afterwards.
                ProviderInstaller.installIfNeeded(applicationContext)
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            }
            initializeRequestQueue()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
    }

    private fun initializeRequestQueue() {
        // The null first argument means HurlStack applies no URL rewriting; all connections use
        // the custom socket factory.
        requestQueue = Volley.newRequestQueue(
            this,
            HurlStack(null, ClientSSLSocketFactory() as SSLSocketFactory)
        )
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        // Lazy retry of setup; if it throws again, the exception goes to the caller instead of
        // being caught here.
        if (requestQueue == null) {
            initializeRequestQueue()
        }

        requestQueue!!.add(req)
    }

    /**
     * checks if response containing Set-Cookie and stores it
     * @param headers response headers
     * */
    fun checkSessionCookie(headers: Map<String, String?>) {
        // The map lookup matches the exact key "Set-Cookie", and an empty value leaves any cookie
        // already stored unchanged.
        if (headers.containsKey("Set-Cookie")) {
            val cookie = headers["Set-Cookie"]
            if (cookie!!.length > 0) {
                val prefEditor = sharedPreferences.edit()
                // Only one cookie is kept: each new value overwrites the last under the key that
                // addSessionCookie reads. apply() writes to disk in the background.
                prefEditor.putString("nagarikapp", cookie)
                prefEditor.apply()
            }
        }
    }

    /**
     * adds the stored session cookie to the request headers
     * @param headers request headers
     * */
    fun addSessionCookie(headers: HashMap<String?, String?>): HashMap<String?, String?> {
        // The caller's map is changed in place and returned; with no stored cookie the Cookie
        // entry is set to null.
        headers["Cookie"] = sharedPreferences.getString("nagarikapp", null)
        return headers
    }

    /**
     * The setter is private, so instance is assigned only in onCreate; reading it earlier throws.
     */
    companion object {
        lateinit var instance: AppController
            private set
    }
}
