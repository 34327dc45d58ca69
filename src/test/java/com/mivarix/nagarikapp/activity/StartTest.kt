/*
 * Drives the app's first start with Robolectric against a StubBackend rule whose state the tests
 * both seed and read back: the codes sent to each number, the citizen records, and the accounts
 * with their corrections. Each test starts from the launcher with launch() and walks the screens
 * by filling OutlinedTextFields, clicking proceedBtn and taking the next started screen. It then
 * checks the values kept through getFromStore. Choices from list fields go through pick(), which
 * runs the search screen by hand, hands its result back to the caller, and then clears the started
 * activities so later "no new screen" checks stay meaningful. Each successful path ends in
 * finishRegistration(): the welcome page, the PIN, the dashboard, and a relaunch that goes
 * straight to the dashboard.
 */
package com.mivarix.nagarikapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import backend.obj
import backend.str
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.confirm
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The start of the app, from the manifest's launcher through registration and identity verification to the dashboard. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A JUnit rule field, so every test instance gets its own backend. Tests change its citizen
     * records before registering and read its codes and accounts afterwards.
     */
    @get:Rule val backend = StubBackend()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun firstStartOpensRegistration() {
        val registration = launch()
        // A first start with nothing stored must open mobile number registration, and it must
        // already have stored a device id.
        assertTrue(registration is MobileNumberVerificationActivity)
        assertEquals("अगाडि बढ्नुहोस्", registration.findViewById<TextView>(R.id.proceedBtn).text.toString())
        assertNotNull(getFromStore("device_unique_id", app))
    }

    @Test
    fun numberAndCodeReachIdentityVerification() {
        val registration = launch()
        registration.field(R.id.mobileNumberET).setText("9851000010")
        registration.findViewById<View>(R.id.proceedBtn).performClick()
        // The code row is waited for before the resend click, so the resend happens on the screen
        // that shows the code entry.
        awaitMain { registration.findViewById<View>(R.id.tokenLL).visibility == View.VISIBLE }
        registration.findViewById<View>(R.id.resendBtn).performClick()
        // The resend counts as done once two toasts have been shown in all.
        awaitMain { ShadowToast.shownToastCount() == 2 }
        // getValue throws when the backend recorded no code for the number, so a send that never
        // reached it fails the test here.
        registration.field(R.id.tokenET).setText(backend.state.codes.getValue("9851000010"))
        val verification = proceed(registration)
        assertTrue(verification is UserVerificationActivity)
        // The verification screen receives the number and a session token as extras.
        assertEquals("9851000010", verification.intent.getStringExtra("mobile_number"))
        assertNotNull(verification.intent.getStringExtra("sessionToken"))
    }

    @Test
    fun citizenshipVerifiesAndReachesTheDashboard() {
        val verification = register("9851000011")
        chooseDocument(verification, 1, R.id.ctznLL)
        verification.field(R.id.citizenShipNumberET).setText("40-01-70-00456")
        pick(verification, R.id.districtSpinner, "Kaski")
        verification.field(R.id.dobBSET).setText("2040-09-01")
        verification.field(R.id.citizenIssuedDateBS).setText("2057-11-08")
        val correction = proceed(verification)
        assertTrue(correction is UserDataCorrectionCtznshipActivity)
        // The pick below waits until the correction screen has filled its permanent municipality,
        // so it is made on the loaded screen.
        awaitMain { correction.field(R.id.permanentMunicipalitySpinner).text().isNotEmpty() }
        pick(correction, R.id.ctznIssuingDistrictSpinner, "Lalitpur")
        finishRegistration(correction)
        // The full name stored after registration comes from the record found for 40-01-70-00456.
        assertEquals("Hari Prasad Gurung", getFromStore("full_name", app))
        val sent = mismatchSent("9851000011")
        // The issuing district picked as Lalitpur reaches the backend as code 25 in the one
        // correction sent.
        assertEquals(25, sent.get("issued_district_cd").asInt)
    }

    @Test
    fun voterIdVerifiesAndReachesTheDashboard() {
        val verification = register("9851000012")
        chooseDocument(verification, 2, R.id.voterIdLL)
        verification.field(R.id.voterIdET).setText("87654321")
        verification.field(R.id.dobBSVoterIdET).setText("2050-01-20")
        val correction = proceed(verification)
        assertTrue(correction is UserDataCorrectionVoterIdActivity)
        // The record for voter ID 87654321 fills the English full name on the correction screen.
        assertEquals("Sita Kumari Sharma", correction.field(R.id.fullNameETEng).text())
        finishRegistration(correction)
    }

    @Test
    fun passportVerifiesAndReachesTheDashboard() {
        val correction = proceedWithPassport("9851000013")
        assertTrue(correction is UserDataCorrectionPassportActivity)
        // The passport record's expiry date is shown as 2031-06-01 on the correction screen.
        assertEquals("2031-06-01", correction.field(R.id.expiryDateBSET).text())
        val issued = correction.field(R.id.issuedDateBSET)
        // Clearing the issued date and then typing only the year gives "2019-", so the field adds
        // the separator while the user types.
        issued.setText("")
        issued.editText().append("2019")
        assertEquals("2019-", issued.text())
        issued.setText("2019-03-10")
        finishRegistration(correction)
    }

    /**
     * A voter ID correction sends what was changed: a birth date stored with a time part is shown
     * without it and not sent, the permanent municipality is picked from the permanent district's
     * list and sent by its Nepali name, and a voting district without the stored voting
     * municipality leaves that field as it was.
     */
    @Test
    fun voterIdCorrectionSendsJustWhatWasChanged() {
        // Gives citizen 2's voter ID record a birth date with a time part, so the dobBSET check
        // below shows the date without it.
        backend.state.citizen(2)!!.obj("voter_id")!!.addProperty("dob_local", "2050-01-20 00:00:00")
        val verification = register("9851000018")
        chooseDocument(verification, 2, R.id.voterIdLL)
        verification.field(R.id.voterIdET).setText("87654321")
        verification.field(R.id.dobBSVoterIdET).setText("2050-01-20")
        val correction = proceed(verification)
        assertEquals("2050-01-20", correction.field(R.id.dobBSET).text())
        // Kathmandu is picked as permanent district first, because the permanent municipality list
        // is drawn from it and Kageshwori must be in that list.
        pick(correction, R.id.permanentDistrictSpinner, "Kathmandu")
        pick(correction, R.id.VADistrictSpinner, "Kaski")
        pick(correction, R.id.permanentMunicipalitySpinner, "Kageshwori")
        // Kaski's list lacks the stored voting municipality, so the field keeps its stored Nepali
        // name.
        assertEquals("गोदावरी नगरपालिका", correction.field(R.id.VAMunicipalitySpinner).text())
        finishRegistration(correction)
        // Exactly three keys are sent, each with a Nepali name. Neither the birth date nor the
        // voting municipality appears.
        val sent = mismatchSent("9851000018")
        assertEquals(mapOf("district_name_permanent" to "काठमाडौं", "vdc_name_permanent" to "कागेश्वरी मनोहरा नगरपालिका",
            "voting_district_name" to "कास्की"), sent.keySet().associateWith { sent.str(it) })
    }

    /** A changed AD birth date on the passport correction is sent. */
    @Test
    fun passportCorrectionSendsAChangedAdBirthDate() {
        val correction = proceedWithPassport("9851000019")
        // One day after the 1983-12-16 typed on the verification screen by proceedWithPassport.
        correction.field(R.id.dobADET).setText("1983-12-17")
        finishRegistration(correction)
        val sent = mismatchSent("9851000019")
        assertEquals("1983-12-17", sent.str("DATE_OF_BIRTH_AD"))
    }

    /** A passport record without its issue date and the BS dates leaves those fields empty for the user to fill. */
    @Test
    fun passportWithoutDatesOpensTheCorrectionScreenWithThoseFieldsEmpty() {
        // Citizen 3 holds passport PA0654321. Its issue date and both BS dates are removed before
        // registering.
        val passport = backend.state.citizens.first { it.get("id").asInt == 3 }.getAsJsonObject("passport")
        listOf("PASSPORT_DATE_OF_ISSUE", "DATE_OF_BIRTH_BS", "CITIZENSHIP_DATE_OF_ISSUE").forEach { passport.remove(it) }
        val correction = proceedWithPassport("9851000017")
        assertTrue(correction is UserDataCorrectionPassportActivity)
        assertEquals("PA0654321", correction.field(R.id.passportNumberET).text())
        // Each removed date leaves its field as an empty string, not a placeholder.
        assertEquals("", correction.field(R.id.expiryDateBSET).text())
        assertEquals("", correction.field(R.id.dobBSET).text())
        assertEquals("", correction.field(R.id.citizenShipIssuedDate).text())
    }

    /** A citizen registered with the election commission goes on with the voter ID, whose record the voter ID screen reads. */
    @Test
    fun citizenshipRegisteredWithTheElectionCommissionGoesOnWithTheVoterId() {
        val verification = register("9851000014")
        chooseDocument(verification, 1, R.id.ctznLL)
        verification.field(R.id.citizenShipNumberET).setText("27-01-72-01234")
        pick(verification, R.id.districtSpinner, "Kathmandu")
        verification.field(R.id.dobBSET).setText("2045-05-12")
        verification.field(R.id.citizenIssuedDateBS).setText("2063-02-15")
        verification.findViewById<View>(R.id.proceedBtn).performClick()
        // Proceeding brings up a prompt, and confirm() accepts it.
        awaitMain { message() != null }
        confirm()
        // Confirming switches the same screen to the voter ID group instead of starting another
        // screen. That is why no activity is left started.
        awaitMain { verification.findViewById<View>(R.id.voterIdLL).visibility == View.VISIBLE }
        assertEquals(View.GONE, verification.findViewById<View>(R.id.ctznLL).visibility)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun secondStartGoesStraightToTheDashboardUnlessLoginIsAsked() {
        // The first launch creates the device id that the second launch must keep.
        launch()
        val deviceId = getFromStore("device_unique_id", app)
        // Stores the verified flag and a session token, and gives AppController a Set-Cookie
        // header for the SESSION cookie.
        store("is_user_verified", "true", app)
        store("sessionToken", "token", app)
        AppController.instance.checkSessionCookie(mapOf("Set-Cookie" to "SESSION=seed-ram"))

        // With that state, the launcher opens the dashboard and leaves the device id unchanged.
        assertTrue(launch() is DashboardActivity)
        assertEquals(deviceId, getFromStore("device_unique_id", app))
        // The startLoginFromHomePage extra sends the launcher to registration even with that
        // state.
        assertTrue(launch(Intent().putExtra("startLoginFromHomePage", true)) is MobileNumberVerificationActivity)
    }

    @Test
    fun wrongCodeIsRefused() {
        val registration = launch()
        registration.field(R.id.mobileNumberET).setText("9851000015")
        registration.findViewById<View>(R.id.proceedBtn).performClick()
        // Waits for the code to be recorded as well as for the code row, since the next line reads
        // the recorded code.
        awaitMain { backend.state.codes["9851000015"] != null && registration.findViewById<View>(R.id.tokenLL).visibility == View.VISIBLE }
        // Types a code that surely differs from the one sent: if that code is 123456 the test
        // types 654321, otherwise it types 123456.
        registration.field(R.id.tokenET).setText(if (backend.state.codes["9851000015"] == "123456") "654321" else "123456")
        registration.findViewById<View>(R.id.proceedBtn).performClick()
        awaitMain { message() != null }
        assertEquals("The code you entered is not valid.", message())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun wrongCitizenshipNumberIsRefused() {
        val verification = register("9851000016")
        chooseDocument(verification, 1, R.id.ctznLL)
        // Uses the same district and dates as the Kaski citizen in the citizenship test, but a
        // number with no record.
        verification.field(R.id.citizenShipNumberET).setText("40-01-70-99999")
        pick(verification, R.id.districtSpinner, "Kaski")
        verification.field(R.id.dobBSET).setText("2040-09-01")
        verification.field(R.id.citizenIssuedDateBS).setText("2057-11-08")
        verification.findViewById<View>(R.id.proceedBtn).performClick()
        awaitMain { message() != null }
        assertEquals("No CITIZENSHIP record matches the details you entered.", message())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun emptyRequiredFieldIsRefused() {
        val registration = launch()
        registration.findViewById<View>(R.id.proceedBtn).performClick()
        // With the number empty, the click sets the required error on the number field at once.
        assertEquals(registration.getString(R.string.required), registration.field(R.id.mobileNumberET).editText().error.toString())
        // Lets 300 ms pass both in real time and on the main looper. A request sent despite the
        // error would then have had time to show the code row or record a code.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.GONE, registration.findViewById<View>(R.id.tokenLL).visibility)
        assertTrue(backend.state.codes.isEmpty())
    }

    /** Starts the manifest's launcher activity and returns the screen it opens. */
    private fun launch(extras: Intent = Intent()): Activity {
        // Takes the manifest's launcher intent and adds the given extras, so a test can launch
        // with startLoginFromHomePage.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtras(extras)
        // The class is loaded by name from the intent's component, so the test follows whatever
        // activity the manifest names. setup() then runs it through its lifecycle up to visible.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        return next()
    }

    /** Registers the number with the code the stand-in sent to it; returns the identity verification screen. */
    private fun register(mobile: String): Activity {
        val registration = launch()
        registration.field(R.id.mobileNumberET).setText(mobile)
        registration.findViewById<View>(R.id.proceedBtn).performClick()
        awaitMain { registration.findViewById<View>(R.id.tokenLL).visibility == View.VISIBLE }
        // The code comes from the backend's record for the number. getValue fails the test if none
        // was sent.
        registration.field(R.id.tokenET).setText(backend.state.codes.getValue(mobile))
        registration.findViewById<View>(R.id.proceedBtn).performClick()
        return next()
    }

    /** Position in the document type spinner: 1 citizenship, 2 voter ID, 3 passport (0 is the empty choice). */
    private fun chooseDocument(verification: Activity, position: Int, group: Int) {
        // Selects on the inner spinner, then idles the main looper for 100 ms so the selection
        // listener runs before the chosen group's visibility is checked.
        verification.findViewById<OutlinedSpinner>(R.id.documentTypeSpinner).spinner().setSelection(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(View.VISIBLE, verification.findViewById<View>(group).visibility)
    }

    /** Opens the field's search list, searches for the choice and taps it; the list's answer goes back to the caller. */
    private fun pick(caller: Activity, field: Int, choice: String) {
        // Each run of the block clicks the field again and reads the newest intent started for a
        // result. It counts as done only when that intent's intentString extra contains the
        // choice, so a click made before the field has its choices is repeated.
        var started: Intent? = null
        awaitMain {
            caller.field(field).editText().performClick()
            started = shadowOf(caller).nextStartedActivityForResult.intent
            started!!.getStringExtra("intentString")!!.contains(choice)
        }
        // Robolectric records started activities but does not run them, so the search screen is
        // built by hand from the captured intent.
        val search = Robolectric.buildActivity(SearchForDropDownActivity::class.java, started).setup().get()
        search.findViewById<SearchView>(R.id.searchView).setQuery(choice, false)
        val list = search.findViewById<RecyclerView>(R.id.searchRV)
        // Only the first row after filtering is tapped, so the choice must match as the first row.
        awaitMain { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Delivers the search screen's result code and intent to the caller as the answer to the
        // captured request.
        shadowOf(caller).receiveResult(started, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        // Clears the started activities, including the search request, so a later
        // nextStartedActivity check sees only what came after the pick, as in the assertNull after
        // the election commission prompt.
        shadowOf(app).clearNextStartedActivities()
    }

    private fun proceed(screen: Activity): Activity {
        screen.findViewById<View>(R.id.proceedBtn).performClick()
        return next()
    }

    /** Confirms the record found, sets the PIN on the welcome page and checks that the dashboard opens. */
    /** Registers [mobile] and proceeds with Hari's passport PA0654321 to the screen that follows. */
    private fun proceedWithPassport(mobile: String): Activity {
        val verification = register(mobile)
        chooseDocument(verification, 3, R.id.passportLL)
        verification.field(R.id.passportNumET).setText("PA0654321")
        verification.field(R.id.dobADPassportET).setText("1983-12-16")
        return proceed(verification)
    }

    private fun finishRegistration(correction: Activity) {
        // Proceeding from any correction screen must reach the welcome page with the verified flag
        // already stored.
        val welcome = proceed(correction)
        assertTrue(welcome is WelcomPageActivity)
        assertEquals("true", getFromStore("is_user_verified", app))
        // The PIN typed on the welcome page is stored as PINCode once the dashboard opens.
        welcome.field(R.id.pinET).setText("2580")
        assertTrue(proceed(welcome) is DashboardActivity)
        assertEquals("2580", getFromStore("PINCode", app))
        // A relaunch right after registration must skip registration.
        assertTrue(launch() is DashboardActivity)
    }

    /** The corrections that the registration of [mobile] confirmed ("mismatch_detail"). */
    private fun mismatchSent(mobile: String) =
        backend.state.accounts.first { it.mobile == mobile }.corrections.single().obj("mismatch_detail")!!

    /**
     * Field ids on these screens hold OutlinedTextField views, whose setText, text() and
     * editText() the tests use.
     */
    private fun Activity.field(id: Int) = findViewById<OutlinedTextField>(id)

}
