/*
 * Covers the passport tile under Robolectric against a StubBackend. Without a passport link, the
 * tile opens AddPassportNumberActivity. Its submit either opens PassportActivity and finishes
 * itself, or shows a refusal and stays open. With a link, the tile opens the details directly, and
 * unlinking sends the tile back to the add screen. Each test reads the stored link back from the
 * account that signIn returns.
 */
package com.mivarix.nagarikapp.providers.passport

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.passport.activity.AddPassportNumberActivity
import com.mivarix.nagarikapp.providers.passport.activity.PassportActivity
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.unlink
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

/** Passport: linking the number, its details, and unlinking. */
@RunWith(RobolectricTestRunner::class)
class PassportTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun linkedPassportShowsItsDetails() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // Dropping the seeded link makes the tile open the add screen.
        ram.links.removeIf { it.type == "PASSPORT" }
        val add = openTile(3, R.string.passport)
        assertTrue(add is AddPassportNumberActivity)
        add.findViewById<OutlinedTextField>(R.id.passportNumberET).setText("PA0123456")
        add.findViewById<View>(R.id.submitBtn).performClick()

        val details = next()
        assertTrue(details is PassportActivity)
        // The add screen closes once the details screen is started.
        assertTrue(add.isFinishing)
        val list = details.findViewById<RecyclerView>(R.id.recyclerView)
        // The details are the first row of a list, which is awaited before its views are read.
        awaitMain { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        fun value(id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals("PA0123456", value(R.id.passportNumber))
        assertEquals("THAPA", value(R.id.surnameTV))
        assertEquals("RAM BAHADUR", value(R.id.givenNameTV))
        assertEquals("1988-08-28", value(R.id.dobADTV))
        assertEquals("2019-03-10", value(R.id.dateOfIssueTV))
        assertEquals("2029-03-09", value(R.id.dateOfExpirtTV))
        // The progress bar is gone once the row is bound.
        assertEquals(View.GONE, details.findViewById<View>(R.id.progressBar).visibility)
        assertTrue(ram.links.any { it.type == "PASSPORT" && it.identityNo == "PA0123456" })
    }

    @Test
    fun unknownPassportIsRefusedAndTheFormStays() {
        // This account has no passport link, so the tile opens the add screen.
        val sita = signIn(backend, "seed-sita", "9841000002")
        val add = openTile(3, R.string.passport)
        add.findViewById<OutlinedTextField>(R.id.passportNumberET).setText("PA0654321")
        add.findViewById<View>(R.id.submitBtn).performClick()
        awaitMain { message() != null }
        assertEquals("This passport is not yours.", message())
        assertFalse(add.isFinishing)
        // No screen was started, so the refusal kept the user on the form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(sita.links.none { it.type == "PASSPORT" })
    }

    @Test
    fun unlinkedPassportTileOpensTheAddScreenAgain() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // The seeded link makes the tile open the details at once.
        val details = openTile(3, R.string.passport)
        assertTrue(details is PassportActivity)
        // unlink runs only after the list has received its adapter.
        awaitMain { details.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        unlink(details)
        assertTrue(ram.links.none { it.type == "PASSPORT" })
        // With the link gone, the same tile opens the add screen again.
        assertTrue(openTile(3, R.string.passport) is AddPassportNumberActivity)
    }
}
