/*
 * Covers the voter ID tile at dashboard position 2: linking a number on the add form, refusing an
 * unknown number, the card screen's fields, and unlinking. Each test checks both the screens and
 * the links in the backend account's state.
 */
package com.mivarix.nagarikapp.providers.ec

import android.view.View
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.ec.activity.AddVoterIdActivity
import com.mivarix.nagarikapp.providers.ec.activity.VoterIdActivity
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.text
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

/** Voter ID: linking the number, the card, and unlinking. */
@RunWith(RobolectricTestRunner::class)
class VoterIdTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun linkedVoterIdShowsItsCard() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // Any voter ID link is removed first, so tile 2 opens the add form.
        ram.links.removeIf { it.type == "VOTER_ID" }
        val add = openTile(2, R.string.voter_id)
        assertTrue(add is AddVoterIdActivity)
        add.findViewById<OutlinedTextField>(R.id.voterIdET).setText("12345678")
        add.findViewById<View>(R.id.submitBtn).performClick()

        val card = next()
        assertTrue(card is VoterIdActivity)
        assertTrue(add.isFinishing)
        // The card's info block becomes visible only once the details are shown.
        awaitMain { card.findViewById<View>(R.id.voterInfoLL).visibility == View.VISIBLE }
        assertEquals("12345678", card.text(R.id.voterIdTV))
        assertEquals("राम बहादुर थापा", card.text(R.id.fullNameTV))
        // The date of birth appears in Devanagari digits; the next line appends the district to
        // the citizenship number after a slash.
        assertEquals("२०४५-०५-१२", card.text(R.id.dobTV))
        assertEquals("27-01-72-01234/काठमाडौं", card.text(R.id.ctzNumberTV))
        assertEquals("काठमाडौं महानगरपालिका - १०, काठमाडौं", card.text(R.id.votingAddressTV))
        assertTrue(ram.links.any { it.type == "VOTER_ID" && it.identityNo == "12345678" })
    }

    @Test
    fun unknownVoterIdIsRefusedAndTheFormStays() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        ram.links.removeIf { it.type == "VOTER_ID" }
        val add = openTile(2, R.string.voter_id)
        add.findViewById<OutlinedTextField>(R.id.voterIdET).setText("11112222")
        add.findViewById<View>(R.id.submitBtn).performClick()
        awaitMain { message() != null }
        // The server's refusal text appears in a dialog while the form stays open.
        assertEquals("No voter ID with the number 11112222 was found.", message())
        assertFalse(add.isFinishing)
        // nextStartedActivity removes what it returns, so null means no screen followed the
        // refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(ram.links.none { it.type == "VOTER_ID" })
    }

    @Test
    fun unlinkedVoterIdTileOpensTheAddScreenAgain() {
        val sita = signIn(backend, "seed-sita", "9841000002")
        val card = openTile(2, R.string.voter_id)
        // This account already has a voter ID, so tile 2 opens the card directly.
        assertTrue(card is VoterIdActivity)
        awaitMain { card.text(R.id.voterIdTV).isNotEmpty() }
        unlink(card)
        // The voter ID was this account's only link, so none remain after unlinking.
        assertTrue(sita.links.isEmpty())
        assertTrue(openTile(2, R.string.voter_id) is AddVoterIdActivity)
    }
}
