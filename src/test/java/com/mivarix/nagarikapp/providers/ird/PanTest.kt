/*
 * Exercises the PAN screens under Robolectric against a StubBackend. Linking a number opens
 * PanIrdActivity, whose date toolbar narrows the TDS list. A new PAN runs from
 * AddPanNumberActivity through GetSubmissionIdActivity to AddPANFormActivity and its confirmation
 * dialog. Robolectric records started activities without running them, so the tests build each
 * next screen themselves (next, Robolectric.buildActivity) and pass results back with
 * receiveResult. openForm skips the office step by adding a submission record to the backend's ird
 * data and opening the form with that number. filled must pass before any field is set, since the
 * form fills itself from the citizenship record, the IRD lists and the relatives. Outcomes are
 * read from backend.state, the app store, the shadowed toast and the dialogs.
 */
package com.mivarix.nagarikapp.providers.ird

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import backend.json
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.SearchForDropDownActivity
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.confirm
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.providers.cims.fill
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.takePhoto
import com.mivarix.nagarikapp.providers.text
import com.mivarix.nagarikapp.providers.ird.activity.AddPANFormActivity
import com.mivarix.nagarikapp.providers.ird.activity.AddPanNumberActivity
import com.mivarix.nagarikapp.providers.ird.activity.GetSubmissionIdActivity
import com.mivarix.nagarikapp.providers.ird.activity.PanIrdActivity
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.getFromStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** The PAN jobs: linking a PAN, its details and TDS statements, a submission number and the application for a new PAN. */
@RunWith(RobolectricTestRunner::class)
class PanTest {
    @get:Rule val backend = StubBackend()

    /**
     * The application context, used for strings, the started-activity queue and the store read.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun linkedPanShowsItsDetailsAndLastTdsRows() {
        // Dropping the PAN link makes the PAN tile open the add screen rather than the details.
        signIn(backend, "seed-ram", "9841000001").links.removeIf { it.type == "PAN" }
        val add = openTile(1, R.string.my_pancard)
        assertTrue(add is AddPanNumberActivity)
        add.field(R.id.panNumberET).setText("301234567")
        add.findViewById<View>(R.id.submitBtn).performClick()
        val pan = next()
        assertTrue(pan is PanIrdActivity)
        // Waits for both the details panel and all five TDS rows; rows stays empty until every row
        // is bound.
        awaitMain { pan.findViewById<View>(R.id.panDetailsRL).visibility == View.VISIBLE && rows(pan).size == 5 }
        assertEquals("Ram Bahadur Thapa", pan.text(R.id.nameTV))
        assertEquals("301234567", pan.text(R.id.panNumberTV))
        assertEquals("2070-04-15", pan.text(R.id.issuedDateTV))
        // Rows come newest first, as the dates in the next test show.
        assertEquals(listOf("2082-08-15", "Himal Traders Pvt. Ltd.", "NPR 1650.00"), rows(pan).first())
        // The link is checked on the backend's account record for the signed-in mobile.
        assertTrue(backend.state.accounts.first { it.mobile == "9841000001" }.links.any { it.type == "PAN" && it.identityNo == "301234567" })
    }

    @Test
    fun dateRangeNarrowsTheTdsStatements() {
        signIn(backend, "seed-ram", "9841000001")
        val pan = openTile(1, R.string.my_pancard)
        // With the seeded PAN link in place, the tile opens the details screen directly.
        assertTrue(pan is PanIrdActivity)
        awaitMain { rows(pan).size == 5 }
        // The from-date 2082 month 3 day 1 drops one of the five rows; the to-date 2082-05-30 then
        // drops the 2082-08-15 row that came first above, leaving three.
        pickDate(pan, R.id.fromDateTV, 2082, 3, 1)
        awaitMain { rows(pan).size == 4 }
        pickDate(pan, R.id.toDateTV, 2082, 5, 30)
        awaitMain { rows(pan).size == 3 }
        assertEquals(listOf("2082-05-20", "2082-04-15", "2082-03-15"), rows(pan).map { it[0] })
    }

    @Test
    fun officeGivesASubmissionNumberForTheFormWhoseApplicationEndsOnThePanScreen() {
        val sita = signIn(backend, "seed-sita", "9841000002")
        // Linking a citizenship first lets the create button go to the submission screen instead
        // of asking for a link, as the next test shows.
        backend.state.link(sita, "CITIZENSHIP", "25-01-75-05678")
        val add = openTile(1, R.string.my_pancard)
        add.findViewById<View>(R.id.createPANBtn).performClick()
        val submission = next()
        assertTrue(submission is GetSubmissionIdActivity)
        // The mobile number is prefilled from the signed-in account.
        assertEquals("9841000002", submission.field(R.id.mobileNumberET).text())
        // The office list must be loaded before pickOffice, which taps the single matching entry.
        awaitMain { (submission as GetSubmissionIdActivity).officeList.size == 3 }
        pickOffice(submission, "Lalitpur")
        assertEquals("Inland Revenue Office, Lalitpur (आन्तरिक राजस्व कार्यालय, ललितपुर)", submission.field(R.id.officeSpinner).text())
        submission.findViewById<View>(R.id.proceedBtn).performClick()
        // filled waits until the citizenship record's first name and the lists have reached the
        // form.
        val form = filled(next(), "Sita")
        assertTrue(form is AddPANFormActivity)
        // The number issued in the office step reaches the form as the intentString extra; only
        // its shape is checked, 102- and six digits.
        val number = form.intent.getStringExtra("intentString")!!
        assertTrue(Regex("102-\\d{6}").matches(number))

        // Submitted, the form and the submission screen close back to the PAN screen: no other screen, no error; the number is pending there.
        fillTemporaryAddress(form, "5")
        form.findViewById<View>(R.id.proceedBtn).performClick()
        // Proceed checks the fields and opens the confirmation dialog; the dialog's submit button
        // sends the application.
        confirmation()!!.findViewById<View>(R.id.submitBtn).performClick()
        awaitMain { form.isFinishing }
        // Results are forwarded by hand, form to submission screen and then submission screen to
        // add screen, because Robolectric does not deliver them.
        shadowOf(submission).receiveResult(form.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        assertTrue(submission.isFinishing)
        shadowOf(add).receiveResult(submission.intent, shadowOf(submission).resultCode, shadowOf(submission).resultIntent)
        // Nothing else was started, and the add screen stays open with no message.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(!add.isFinishing && message() == null)
        add.findViewById<View>(R.id.createPANBtn).performClick()
        // The pending number is put into the string's {submissionNo} placeholder and compared with
        // the message shown.
        assertEquals(app.getString(R.string.pan_already_has_request_pending).replace("{submissionNo}", number), message())
    }

    /** "Link now" links the citizenship first; its record, then kept by the app, fills the application, which is submitted. */
    @Test
    fun applyingWithoutCitizenshipOffersToLinkItFirst() {
        // Without a citizenship link, the create button shows a prompt instead of opening the
        // submission screen.
        signIn(backend, "seed-ram", "9841000001").links.removeIf { it.type == "CITIZENSHIP" || it.type == "PAN" }
        val add = openTile(1, R.string.my_pancard)
        add.findViewById<View>(R.id.createPANBtn).performClick()
        awaitMain { !message().isNullOrEmpty() }
        assertEquals(app.getString(R.string.add_citizenship_detail_for_registration), message())
        // Accepting the prompt opens the citizenship link screen.
        confirm()
        val link = next() as AddCtznshipNumberActivity
        fill(link, "27-01-72-01234", "20450512", "Kathmandu(काठमाडौं)")
        link.findViewById<View>(R.id.submitBtn).performClick()
        val record = next()
        // The record screen's name is awaited, so the record has been fetched before the form is
        // opened.
        awaitMain { record.text(R.id.nameEngTV).isNotEmpty() }

        // The form is opened directly under a new number, skipping the office step.
        val form = openForm("101-000902")
        fillTemporaryAddress(form, "10")
        form.findViewById<View>(R.id.proceedBtn).performClick()
        confirmation()!!.findViewById<View>(R.id.submitBtn).performClick()
        awaitMain { form.isFinishing }
        // The sex sent comes from the linked record, matching the gender that openForm checks.
        assertEquals("M", submission("101-000902").getAsJsonObject("application").get("Sex").asString)
    }

    /** Submitted with the mended fields, the Nepali street under StreetName and the record's gender, and the photo taken; the number is kept as pending. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun filledApplicationIsSubmittedUnderItsNumber() {
        // NATIVE graphics mode gives Bitmaps real pixels, so red can read the photo both in the
        // view and after the Base64 upload is decoded.
        signIn(backend, "seed-ram", "9841000001")
        val form = openForm("101-000900")
        // The photo taken with the camera: it is written to the Uri the camera is handed, with no data returned.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Tapping the photo opens a chooser dialog; its take-photo entry starts the camera for a
        // result.
        form.findViewById<View>(R.id.userIV).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.takePhotoTv).performClick()
        form.takePhoto(shadowOf(form).nextStartedActivityForResult.intent)
        // Waits until the ImageView shows the taken bitmap, whose middle is red.
        awaitMain { (form.findViewById<ImageView>(R.id.userIV).drawable as? BitmapDrawable)?.bitmap?.let { red(it) } == true }
        // photo = false keeps the taken photo instead of replacing it with the blank 60 by 80
        // bitmap.
        fillTemporaryAddress(form, "10", photo = false)
        form.findViewById<View>(R.id.proceedBtn).performClick()
        val confirmation = confirmation()!!
        // The confirmation shows the English name, then the Nepali name in brackets on the next
        // line.
        assertEquals("Ram Bahadur Thapa\n(राम बहादुर थापा)", confirmation.findViewById<KeyValueHorizontalCustomTextView>(R.id.fullNameTV).getText())
        confirmation.findViewById<View>(R.id.submitBtn).performClick()
        awaitMain { form.isFinishing }
        // The success toast uses a custom layout, so its text is read from the toastMsg view.
        assertEquals(app.getString(R.string.pan_registered_succcessfully), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMsg).text.toString())
        // The form reports RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        val application = submission("101-000900").getAsJsonObject("application")
        assertEquals("M", application.get("Sex").asString)
        // The Nepali street goes in StreetName and the English one in StreetNameEng; the temporary
        // street typed in Nepali is also sent as StreetName.
        assertEquals("बानेश्वर", application.getAsJsonObject("PermanentAddress").get("StreetName").asString)
        assertEquals("Baneshwor", application.getAsJsonObject("PermanentAddress").get("StreetNameEng").asString)
        assertEquals("नयाँ बानेश्वर", application.getAsJsonObject("TemporaryAddress").get("StreetName").asString)
        assertEquals("Krishna", application.getAsJsonArray("IndividualRelativeDetails")[0].asJsonObject.get("RelativeFirstNameEng").asString)
        // The number is kept in the app store as submission_no, which the create button checks
        // later.
        assertEquals("101-000900", getFromStore("submission_no", app))
        // The MIME decoder also accepts Base64 that is split across lines.
        val photo = Base64.getMimeDecoder().decode(submission("101-000900").get("photo").asString)
        assertTrue(red(BitmapFactory.decodeByteArray(photo, 0, photo.size)))

        // Applying again meets the pending request.
        val add = Robolectric.buildActivity(AddPanNumberActivity::class.java).setup().get()
        add.findViewById<View>(R.id.createPANBtn).performClick()
        assertEquals(app.getString(R.string.pan_already_has_request_pending).replace("{submissionNo}", "101-000900"), message())
    }

    @Test
    fun emptyRequiredFieldStopsTheForm() {
        signIn(backend, "seed-ram", "9841000001")
        val form = openForm("101-000901")
        // An empty ward leaves a required field blank.
        fillTemporaryAddress(form, "")
        form.findViewById<View>(R.id.proceedBtn).performClick()
        // The error is set on the ward field's inner EditText.
        assertEquals(app.getString(R.string.required), form.field(R.id.taWardNoET).editText().error.toString())
        assertNull(confirmation())
        // The backend record that openForm added still has no application key.
        assertTrue(!submission("101-000901").has("application"))
    }

    /** The TDS rows shown: date, payer, amount. */
    private fun rows(pan: Activity): List<List<String>> {
        val list = pan.findViewById<RecyclerView>(R.id.recyclerView)
        // Returns an empty list until the list is visible and has an adapter, so the caller's
        // awaitMain keeps polling.
        if (list.visibility != View.VISIBLE || list.adapter == null) return emptyList()
        return (0 until list.adapter!!.itemCount).map { i ->
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: return emptyList()
            listOf(R.id.verifiedDateTV, R.id.payerNameTV, R.id.amountTV).map { row.findViewById<TextView>(it).text.toString() }
        }
    }

    /** Taps the toolbar date and sets the Nepali date (month 1 to 12) in the date picker. */
    private fun pickDate(pan: Activity, dateView: Int, year: Int, month: Int, day: Int) {
        pan.findViewById<View>(dateView).performClick()
        var picker: Dialog? = null
        awaitMain {
            // The dialog is looked up on each poll, since the fragment tagged datepicker appears
            // only after the click is handled.
            picker = ((pan as AppCompatActivity).supportFragmentManager.findFragmentByTag("datepicker") as DialogFragment?)?.dialog
            picker?.isShowing == true
        }
        picker!!.findViewById<NumberPicker>(R.id.yearPicker).value = year
        // The month picker counts from 0, so month 3 is set as 2.
        picker!!.findViewById<NumberPicker>(R.id.monthPicker).value = month - 1
        picker!!.findViewById<NumberPicker>(R.id.dayPicker).value = day
        (picker as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
    }

    /** Opens the office list, searches for the office and taps it; the list's answer goes back to the screen. */
    private fun pickOffice(screen: Activity, office: String) {
        // The office field starts SearchForDropDownActivity for a result instead of opening a
        // drop-down.
        screen.field(R.id.officeSpinner).editText().performClick()
        // Pulls started activities off the queue until it reaches the search screen, discarding
        // any taken before it; if the queue runs out first, first throws.
        val started = generateSequence { shadowOf(screen).nextStartedActivityForResult?.intent }
            .first { it.component!!.className == SearchForDropDownActivity::class.java.name }
        assertEquals(app.getString(R.string.select_office), started.getStringExtra("queryHint"))
        // The search screen is built from the captured intent, since Robolectric does not start
        // it.
        val search = Robolectric.buildActivity(SearchForDropDownActivity::class.java, started).setup().get()
        search.findViewById<SearchView>(R.id.searchView).setQuery(office, false)
        val list = search.findViewById<RecyclerView>(R.id.searchRV)
        // The query must leave exactly one match, bound at position 0.
        awaitMain { list.findViewHolderForAdapterPosition(0) != null && list.adapter!!.itemCount == 1 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The search screen's result is handed to the calling screen's onActivityResult.
        shadowOf(screen).receiveResult(started, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        // Clears leftover starts, so the next call to next sees only later ones.
        shadowOf(app).clearNextStartedActivities()
    }

    /** Ram's application form as the submission screen opens it, with a number the stand-in issued to the account, [filled] in. */
    private fun openForm(number: String): Activity {
        val ird = backend.state.data.getAsJsonObject("ird")
        // The submissions array may be missing from the seeded ird data, so it is created on first
        // use.
        if (!ird.has("submissions")) ird.add("submissions", JsonArray())
        // Registers the number with office code 101 and the account's mobile before the form
        // opens.
        ird.getAsJsonArray("submissions").add(json("submission_no" to number, "office_code" to "101", "mobile_number" to "9841000001"))
        val intent = Intent(app, AddPANFormActivity::class.java).putExtra("intentString", number)
        // filled with the first name waits until the form has loaded; the asserts below then check
        // the prefilled permanent address and gender.
        val form = filled(Robolectric.buildActivity(AddPANFormActivity::class.java, intent).setup().get(), "Ram")
        assertEquals("Kathmandu", form.spinner(R.id.paDistrictSpinner).selectedItemString())
        assertEquals("Kathmandu Metropolitan City", form.spinner(R.id.paMunicipalitySpinner).selectedItemString())
        assertEquals(app.getString(R.string.male), form.spinner(R.id.genderSpinner).selectedItemString())
        return form
    }

    /** The application form once the citizenship record (of the [first] name), the IRD lists and the relatives have filled it in. */
    private fun filled(form: Activity, first: String): Activity {
        awaitMain {
            // All four must hold together: the record's first name, a selected document issue
            // place, a selected permanent municipality, and four relative rows.
            form.findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET).text() == first &&
                form.spinner(R.id.documentIssuedPlaceSpinner).selectedItem() != null &&
                form.spinner(R.id.paMunicipalitySpinner).selectedItem() != null &&
                form.findViewById<RecyclerView>(R.id.relativeFormRV).childCount == 4
        }
        return form
    }

    /** The photo as picked (unless one was taken), and the temporary address: Kathmandu, its first municipality, the ward and street. */
    private fun fillTemporaryAddress(form: Activity, ward: String, photo: Boolean = true) {
        // A blank 60 by 80 bitmap is set straight on the view as the photo.
        if (photo) form.findViewById<AppCompatImageView>(R.id.userIV).setImageBitmap(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888))
        // Position 1 skips the leading entry; municipalities load only after a district is chosen,
        // hence the wait before selecting one.
        form.spinner(R.id.taDistrictSpinner).spinner().setSelection(1)
        awaitMain { form.spinner(R.id.taMunicipalitySpinner).spinner().count > 1 }
        form.spinner(R.id.taMunicipalitySpinner).spinner().setSelection(1)
        form.field(R.id.taWardNoET).setText(ward)
        form.field(R.id.taStreetNameEngET).setText("Naya Baneshwor")
        form.field(R.id.taStreetNameNepET).setText("नयाँ बानेश्वर")
    }

    /** Whether the photo's middle is red, as the one the camera took. */
    private fun red(photo: Bitmap) = photo.getPixel(photo.width / 2, photo.height / 2).let { Color.red(it) > 200 && Color.green(it) < 60 }

    /**
     * first throws NoSuchElementException if no record has this number.
     */
    private fun submission(number: String): JsonObject =
        backend.state.data.getAsJsonObject("ird").getAsJsonArray("submissions").map { it.asJsonObject }
            .first { it.get("submission_no").asString == number }

    private fun Activity.field(id: Int) = findViewById<OutlinedTextField>(id)

    private fun Activity.spinner(id: Int) = findViewById<OutlinedSpinner>(id)

    /** The confirmation dialog of the application, if shown. */
    private fun confirmation(): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.relativeViewRV) != null }
}
