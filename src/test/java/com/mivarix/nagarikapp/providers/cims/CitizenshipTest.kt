/*
 * Drives the citizenship screens end to end against a StubBackend: sign in, open dashboard tile 0,
 * then either fill the add form or read the record screen. Each submit or tap starts a new
 * activity, which next() must build before the test can read it. Assertions check both the
 * displayed views and the account links in the backend state, so a test confirms what the server
 * recorded as well as what the screen shows. Both form tests type through the shared fill helper
 * at the end.
 */
package com.mivarix.nagarikapp.providers.cims

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.text
import com.mivarix.nagarikapp.providers.unlink
import com.mivarix.nagarikapp.resource.customview.OutlinedAutocompleteTextField
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Citizenship: linking the number, the record, its cache and refresh, and unlinking. */
@RunWith(RobolectricTestRunner::class)
class CitizenshipTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own StubBackend
     * instance and state.
     */
    @get:Rule val backend = StubBackend()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun linkedCitizenshipShowsItsRecord() {
        // For this account, tile 0 opens the add form rather than the record, as the next check
        // asserts.
        val sita = signIn(backend, "seed-sita", "9841000002")
        val add = openTile(0, R.string.citizenship)
        assertTrue(add is AddCtznshipNumberActivity)
        // The digits 20500120 become 2050-01-20 in the field. The district must be the dropdown's
        // combined form, since plain "Lalitpur" is refused in the test below.
        fill(add, "25-01-75-05678", "20500120", "Lalitpur(ललितपुर)")
        add.findViewById<View>(R.id.submitBtn).performClick()

        val record = next()
        assertTrue(record is CitizenshipActivity)
        assertTrue(add.isFinishing)
        // The record fills in after the screen opens, so the checks below read fields only once
        // both of these are non-empty.
        awaitMain { record.text(R.id.permanentAddMunicipalityTV).isNotEmpty() && record.text(R.id.dobDistrictEngTV).isNotEmpty() }
        // The number is typed with ASCII digits and comes back in Devanagari digits, with its
        // hyphens kept.
        assertEquals("२५-०१-७५-०५६७८", record.text(R.id.ctznNumberTV))
        assertEquals("सीता कुमारी शर्मा", record.text(R.id.nameTV))
        assertEquals("Sita Kumari Sharma", record.text(R.id.nameEngTV))
        assertEquals("1993-05-03", record.text(R.id.dobEngTV))
        assertEquals("ललितपुर", record.text(R.id.permanentAddDistrictTV))
        assertEquals("Lalitpur", record.text(R.id.permanentAddressDistrictEngTV))
        assertEquals("गोदावरी नगरपालिका", record.text(R.id.permanentAddMunicipalityTV))
        // districtTV shows a leading comma and space before the district.
        assertEquals(", ललितपुर", record.text(R.id.districtTV))
        assertEquals("गोपाल शर्मा", record.text(R.id.fatherNameTV))
        // The link must also appear in the backend's account state, under the typed number.
        assertTrue(sita.links.any { it.type == "CITIZENSHIP" && it.identityNo == "25-01-75-05678" })
    }

    /** Father, mother and spouse each have their block when the record names them. */
    @Test
    fun recordShowsEveryRelativeItNames() {
        // This account is already linked, so tile 0 opens the record screen directly.
        signIn(backend, "seed-ram", "9841000001")
        val record = openTile(0, R.string.citizenship)
        awaitMain { record.text(R.id.nameEngTV).isNotEmpty() }
        listOf(R.id.fatherLL, R.id.motherLL, R.id.spouseLL).forEach { assertEquals(View.VISIBLE, record.findViewById<View>(it).visibility) }
        assertEquals("कृष्ण बहादुर थापा", record.text(R.id.fatherNameTV))
        assertEquals("कमला थापा", record.text(R.id.motherNameTV))
        assertEquals("गीता थापा", record.text(R.id.spouseNameTV))
    }

    /** The detail fetched once is kept: the screen opened again shows it without asking, a pull fetches it anew. */
    @Test
    fun recordIsKeptUntilPulledToRefresh() {
        signIn(backend, "seed-ram", "9841000001")
        val first = openTile(0, R.string.citizenship)
        awaitMain { first.text(R.id.nameEngTV).isNotEmpty() }
        assertEquals("Ram Bahadur Thapa", first.text(R.id.nameEngTV))
        // Changes the server's English name after the first fetch; the screen must not show it
        // until a pull.
        backend.state.citizens.first().getAsJsonObject("citizenship").addProperty("full_name_eng", "Ram B. Thapa")

        // There is no wait here: the kept name must already be shown once the reopened screen is
        // set up.
        val again = openTile(0, R.string.citizenship)
        assertEquals("Ram Bahadur Thapa", again.text(R.id.nameEngTV))
        val pull = again.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // Setting isRefreshing from code does not call the refresh listener. The private mListener
        // is therefore read by reflection and called, as a pull would.
        pull.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        awaitMain { again.text(R.id.nameEngTV) == "Ram B. Thapa" }
        assertFalse(pull.isRefreshing)
    }

    /** A district not in the list is refused on the form; details that do not match the record, by the server. */
    @Test
    fun wrongDetailsAreRefusedAndTheFormStays() {
        val sita = signIn(backend, "seed-sita", "9841000002")
        val add = openTile(0, R.string.citizenship)
        // Plain "Lalitpur" is not a dropdown entry. The error is checked at once, with no request
        // to wait for.
        fill(add, "25-01-75-05678", "20500120", "Lalitpur")
        add.findViewById<View>(R.id.submitBtn).performClick()
        assertEquals("Invalid ${app.getString(R.string.citizenship_issued_district)}, please select from dropdown",
            add.findViewById<OutlinedAutocompleteTextField>(R.id.issuedDistrictSpinner).errorMessage)

        // A date one day off (2050-01-21) with a valid district passes the form and is then
        // refused by the server.
        fill(add, "25-01-75-05678", "20500121", "Lalitpur(ललितपुर)")
        add.findViewById<View>(R.id.submitBtn).performClick()
        awaitMain { message() != null }
        assertEquals("The issued district or date of birth does not match the citizenship 25-01-75-05678.", message())
        assertFalse(add.isFinishing)
        // nextStartedActivity removes the intent it returns, so null means the refusal started no
        // screen.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(sita.links.none { it.type == "CITIZENSHIP" })
    }

    @Test
    fun unlinkedCitizenshipTileOpensTheAddScreenAgain() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        val record = openTile(0, R.string.citizenship)
        assertTrue(record is CitizenshipActivity)
        awaitMain { record.text(R.id.ctznNumberTV).isNotEmpty() }
        // unlink waits for the confirmation, presses OK and waits until this screen finishes.
        unlink(record)
        assertTrue(ram.links.none { it.type == "CITIZENSHIP" })
        assertTrue(openTile(0, R.string.citizenship) is AddCtznshipNumberActivity)
    }
}

/** Types the number and the birth date digit by digit (the form adds the hyphens), once the districts are listed. */
fun fill(add: Activity, number: String, dateDigits: String, district: String) {
    // Waits until the dropdown holds three districts. Reading items before then may throw, and
    // runCatching turns that into null, which means another wait.
    val districts = add.findViewById<OutlinedAutocompleteTextField>(R.id.issuedDistrictSpinner)
    awaitMain { runCatching { districts.items.size }.getOrNull() == 3 }
    add.findViewById<OutlinedTextField>(R.id.ctznshipNumberET).setText(number)
    val date = add.findViewById<OutlinedTextField>(R.id.dobBSET)
    // The field is cleared first so that a second call, as in the refusal test, does not append to
    // the earlier date.
    date.setText("")
    // Digits are appended one at a time through editText so the form's own formatting inserts the
    // hyphens; 20500120 must read 2050-01-20.
    dateDigits.forEach { date.editText().append(it.toString()) }
    assertEquals(dateDigits.substring(0, 4) + "-" + dateDigits.substring(4, 6) + "-" + dateDigits.substring(6), date.text())
    districts.setText(district)
}
