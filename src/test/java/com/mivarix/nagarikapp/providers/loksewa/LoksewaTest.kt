/*
 * Robolectric tests of the Lok Sewa screens against a StubBackend rule. Each test signs in,
 * reshapes the citizen JSON or links in backend.state, opens the Lok Sewa tile and walks the
 * screens: it clicks views, uses next() for the screen each action starts and polls with awaitMain
 * until loaded data shows. Results are checked both in the views and in backend.state, such as the
 * user's links, the stored master_id, the candidate entity or the applications array. The private
 * helpers chain these steps: openRegistration opens the form, register fills and submits it, and
 * openVacancy goes from a profile to a filled advertisement dialog.
 */
package com.mivarix.nagarikapp.providers.loksewa

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.loksewa.activity.AddLoksewaMasterIdActivity
import com.mivarix.nagarikapp.providers.loksewa.activity.LoksewaRegistrationActivity
import com.mivarix.nagarikapp.providers.loksewa.activity.LoksewaVacanciesActivity
import com.mivarix.nagarikapp.providers.loksewa.activity.MyLoksewaProfileActivity
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.OutlinedAutocompleteTextField
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Lok Sewa: linking a master ID, registering from the citizenship record, the profile, and applying for a vacancy. */
@RunWith(RobolectricTestRunner::class)
class LoksewaTest {
    /**
     * JUnit applies this rule around every test; the tests write straight into backend.state to
     * decide what the screens are sent.
     */
    @get:Rule val backend = StubBackend()

    /**
     * With the LOK_SEWA link removed, the tile must open the add-master-ID screen; submitting an
     * ID must open the profile and record a new link carrying that ID.
     */
    @Test
    fun linkedMasterIdShowsTheProfile() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        ram.links.removeIf { it.type == "LOK_SEWA" }
        val add = openTile(7, R.string.lok_sewa)
        assertTrue(add is AddLoksewaMasterIdActivity)
        add.findViewById<OutlinedTextField>(R.id.masterIdET).setText("LS-1001")
        add.findViewById<View>(R.id.submitBtn).performClick()

        val profile = next()
        assertTrue(profile is MyLoksewaProfileActivity)
        // The add screen has to finish itself after success, so going back from the profile does
        // not return to the form.
        assertTrue(add.isFinishing)
        // parentLL turns visible only once the profile has been fetched, so the text reads below
        // wait for this.
        awaitMain { profile.findViewById<View>(R.id.parentLL).visibility == View.VISIBLE }
        assertEquals("Ram Bahadur Thapa", profile.value(R.id.fullNameTV))
        assertEquals("2045-05-12 BS", profile.value(R.id.dobBS))
        assertEquals("Krishna Bahadur Thapa", profile.value(R.id.fatherNameTV))
        assertEquals("Bagmati", profile.value(R.id.stateTV))
        val education = profile.findViewById<RecyclerView>(R.id.educationRV)
        // RecyclerView binds its rows after layout, so the first holder is null until then;
        // reading it early would throw on the `!!`.
        awaitMain { education.findViewHolderForAdapterPosition(0) != null }
        val row = education.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Tribhuvan University", row.findViewById<TextView>(R.id.universityNameTV).text.toString())
        // The submit also updated the signed-in user's links, not only the screen shown.
        assertTrue(ram.links.any { it.type == "LOK_SEWA" && it.identityNo == "LS-1001" })
    }

    @Test
    fun aProfileWithoutEducationDetailsShowsTheCandidatesName() {
        signIn(backend, "seed-ram", "9841000001")
        // Drops the education key from citizen 1's profile JSON before the tile loads it, so the
        // profile has to render without that section.
        backend.state.citizen(1)!!.getAsJsonObject("loksewa").getAsJsonObject("profile").remove("educationdetailsEntity")
        val profile = openTile(7, R.string.lok_sewa)
        assertTrue(profile is MyLoksewaProfileActivity)
        awaitMain { profile.value(R.id.fullNameTV).isNotBlank() }
        assertEquals("Ram Bahadur Thapa", profile.value(R.id.fullNameTV))
        // The `?: 0` lets the test pass whether the list never got an adapter or got an empty one.
        assertEquals(0, profile.findViewById<RecyclerView>(R.id.educationRV).adapter?.itemCount ?: 0)
    }

    @Test
    fun registrationFromTheCitizenshipRecordLandsOnTheNewProfile() {
        val sita = signIn(backend, "seed-sita", "9841000002")
        // The registration form pre-fills from the linked citizenship record, so this link must
        // exist before the form opens.
        backend.state.link(sita, "CITIZENSHIP", "25-01-75-05678")
        val form = openRegistration()
        val first = form.findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET)
        assertEquals("Sita", first.text())
        assertEquals("25-01-75-05678", form.findViewById<OutlinedTextField>(R.id.documentNumberET).text())
        val profile = register(form, "Khas Arya", "Unemployed", "Service")

        assertEquals("Sita Kumari Sharma", profile.value(R.id.fullNameTV))
        assertEquals("Female", profile.value(R.id.genderTV))
        assertEquals("9841000002", profile.value(R.id.mobileNumberTV))
        // single() fails on zero or several LOK_SEWA links; the ID is whatever the backend
        // assigned, so it is read back rather than hard-coded and compared with the stored
        // master_id.
        val masterId = sita.links.single { it.type == "LOK_SEWA" }.identityNo
        assertEquals(masterId, backend.state.citizen(2)!!.getAsJsonObject("loksewa").get("master_id").asString)
    }

    /** A citizenship number kept in Nepali digits comes into the form in English digits. */
    @Test
    fun aCitizenshipNumberInNepaliDigitsIsFilledInEnglishDigits() {
        val sita = signIn(backend, "seed-sita", "9841000002")
        // Both the stored record and the link carry the number in the other digit form, so the
        // pre-fill source has no English-digit copy to fall back on.
        backend.state.citizen(2)!!.getAsJsonObject("citizenship").addProperty("citizenship_no", "२५-०१-७५-०५६७८")
        backend.state.link(sita, "CITIZENSHIP", "२५-०१-७५-०५६७८")
        assertEquals("25-01-75-05678", openRegistration().findViewById<OutlinedTextField>(R.id.documentNumberET).text())
    }

    /** "Other" chosen as the caste group, employment or parents' occupation is sent as that choice too. */
    @Test
    fun otherChoicesAreSentAsTheChoice() {
        val sita = signIn(backend, "seed-sita", "9841000002")
        backend.state.link(sita, "CITIZENSHIP", "25-01-75-05678")
        register(openRegistration(), "Other", "Other", "Other")
        val candidate = backend.state.citizen(2)!!.getAsJsonObject("loksewa").getAsJsonObject("profile").getAsJsonObject("candidateEntity")
        // `?.asString` yields null for a missing key, so an unsent field shows up as a null in the
        // compared list instead of throwing.
        assertEquals(listOf("Other", "Other", "Other"), listOf("castgroup", "employmentstatus", "parentMainOcc").map { candidate.get(it)?.asString })
    }

    /**
     * Ticks the first two advertisement numbers, checks the summed fee shown, applies, and checks
     * the one application the backend stored.
     */
    @Test
    fun applyingForTwoAdNumbersChargesBothAndConfirms() {
        signIn(backend, "seed-ram", "9841000001")
        val dialog = openVacancy(openTile(7, R.string.lok_sewa))
        val numbers = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { numbers.findViewHolderForAdapterPosition(1) != null }
        numbers.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.checkBox).performClick()
        numbers.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.checkBox).performClick()
        // The total is shown as a Double's text, hence the trailing ".0" on the sum of the two
        // fees.
        assertEquals("1250.0", dialog.findViewById<TextView>(R.id.totalAmountTV).text.toString())
        dialog.findViewById<View>(R.id.applyBtn).performClick()

        // The dialog closing is the sign that the apply request has come back.
        awaitMain { !dialog.isShowing }
        // This toast uses a custom layout, so its text is read from the toastMsg view; the
        // plain-text check in the next test reads getTextOfLatestToast instead.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.applied_for_vacancy),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMsg).text.toString())
        // single() demands exactly one application holding both numbers, not one per number.
        val application = applications().single().asJsonObject
        assertEquals("12345/2082-83", application.get("advertisementcode").asString)
        assertEquals(listOf("12345", "12346"), application.getAsJsonArray("numbers").map { it.asJsonObject.get("advertisementnumber").asString })
        // A delta of 0.0 means the stored fee has to equal the total exactly.
        assertEquals(1250.0, application.get("fee").asDouble, 0.0)
    }

    @Test
    fun applyingWithNoAdNumberTickedAsksToSelectOne() {
        signIn(backend, "seed-ram", "9841000001")
        val dialog = openVacancy(openTile(7, R.string.lok_sewa))
        dialog.findViewById<View>(R.id.applyBtn).performClick()

        // The warning must come back without a request: the dialog stays open.
        assertEquals("Please select on the ad option", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }

    /** From the profile, the vacancies; the first advertisement's details dialog with an exam centre and qualification chosen. */
    private fun openVacancy(profile: Activity): Dialog {
        // Works only from a profile screen, where applyForVacancyBtn exists.
        assertTrue(profile is MyLoksewaProfileActivity)
        profile.findViewById<View>(R.id.applyForVacancyBtn).performClick()
        val vacancies = next()
        assertTrue(vacancies is LoksewaVacanciesActivity)
        val list = vacancies.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.linearLayout).performClick()
        // isShown is true only when the button and all its parents are visible, so this waits for
        // the dialog's content to load, not just for a dialog.
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.applyBtn)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Section Officer", dialog.findViewById<TextView>(R.id.positionTV).text.toString())
        // Both fields are filled by setting their text, as typing would, rather than by picking
        // from a drop-down.
        dialog.findViewById<OutlinedAutocompleteTextField>(R.id.examCenterSpinner).setText("KTM")
        dialog.findViewById<OutlinedAutocompleteTextField>(R.id.minimumQualificatnSpinner).setText("Bachelor's degree in any subject")
        return dialog
    }

    /**
     * Always reads citizen 1, so it fits only the tests signed in as seed-ram; the `!!` throws if
     * that citizen is missing.
     */
    private fun applications() = backend.state.citizen(1)!!.getAsJsonObject("loksewa").getAsJsonArray("applications")

    /** The registration form that the Lok Sewa tile's create button opens, from the linked citizenship. */
    private fun openRegistration(): Activity {
        // The tile's first screen must offer createloksewaBtn, so the signed-in user needs no Lok
        // Sewa profile yet.
        openTile(7, R.string.lok_sewa).findViewById<View>(R.id.createloksewaBtn).performClick()
        val form = next()
        assertTrue(form is LoksewaRegistrationActivity)
        return form
    }

    /** Fills the rest of Sita's form with the given caste group, employment and parents' occupation, submits it and returns the new profile. */
    private fun register(form: Activity, casteGroup: String, employment: String, occupation: String): Activity {
        val gender = form.findViewById<OutlinedSpinner>(R.id.genderSP)
        // Spinner options arrive from the backend; more than one entry in the gender spinner is
        // taken as the lists having loaded before any selection.
        awaitMain { gender.spinner().count > 1 }
        // Each pair is a spinner and the label to choose; the three parameters fill the caste
        // group, employment and parents' occupation slots.
        for ((id, choice) in listOf(R.id.genderSP to "Female", R.id.maritial_status to "Unmarried", R.id.disableSpinner to "No",
                R.id.fathersEducationLevelSP to "Bachelor", R.id.motherEducationLevelSP to "Secondary", R.id.motherTongueSP to "Nepali",
                R.id.relegionSP to "Hindu", R.id.castSP to "Brahmin", R.id.castGroupSp to casteGroup, R.id.employmentStatusSp to employment,
                R.id.parentsMainOccupationSP to occupation, R.id.geographicalRegionSP to "Hill")) {
            val spinner = form.findViewById<OutlinedSpinner>(id).spinner()
            // first{} throws NoSuchElementException when no item equals the label, so a renamed
            // option fails at once instead of leaving the default selected.
            spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == choice })
        }
        form.findViewById<OutlinedAutocompleteTextField>(R.id.CitizenissuedDistrictEt).setText("Lalitpur")
        // Plain text fields get fixed values; the mobile number equals the one used to sign in,
        // which the profile later shows.
        for ((id, text) in listOf(R.id.emailET to "sita.sharma@example.com", R.id.mobilenoET to "9841000002",
                R.id.father_firstnameEt to "Gopal", R.id.father_lastNameEt to "Sharma", R.id.mother_firstnameEt to "Radha",
                R.id.mother_lastNameEt to "Sharma", R.id.grandfather_firstnameEt to "Hari", R.id.grandfather_lastNameEt to "Sharma"))
            form.findViewById<OutlinedTextField>(id).setText(text)
        // The password view is set as a plain TextView, not through OutlinedTextField.
        form.findViewById<TextView>(R.id.passworeEt).text = "secret-123"
        // With "No" chosen for disability the description field is expected to hide; waiting for
        // that makes sure the spinner listeners have run before submitting.
        awaitMain { form.findViewById<View>(R.id.disableDiscriptionTV).visibility == View.GONE }
        form.findViewById<View>(R.id.proceedBtn).performClick()

        val profile = next()
        assertTrue(profile is MyLoksewaProfileActivity)
        // The form has to finish once the profile opens.
        assertTrue(form.isFinishing)
        awaitMain { profile.findViewById<View>(R.id.parentLL).visibility == View.VISIBLE }
        return profile
    }

    /**
     * Profile fields are KeyValueHorizontalCustomTextView, whose value comes from getText().
     */
    private fun Activity.value(id: Int) = findViewById<KeyValueHorizontalCustomTextView>(id).getText()
}
