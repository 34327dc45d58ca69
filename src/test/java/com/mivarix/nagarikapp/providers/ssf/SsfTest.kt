/*
 * Checks the SSF tile under Robolectric against a StubBackend. An account with no SSF link gets
 * AddSsfNumberActivity, whose submit opens SSFActivity; a linked account opens SSFActivity
 * straight away. The details panel and the contribution list load after the screen opens, so each
 * check waits with awaitMain on the row count. The date range is set with the pickDate helper from
 * the pf tests, and each picked date narrows the list again.
 */
package com.mivarix.nagarikapp.providers.ssf

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.pf.pickDate
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.text
import com.mivarix.nagarikapp.providers.ssf.activity.AddSsfNumberActivity
import com.mivarix.nagarikapp.providers.ssf.activity.SSFActivity
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SSF: linking the SSF number, the details, and the contributions with and without a date range. */
@RunWith(RobolectricTestRunner::class)
class SsfTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun linkedSsfShowsItsDetailsAndAllContributions() {
        val sita = signIn(backend, "seed-sita", "9841000002")
        // No link is removed here, since this account has no SSF link and the tile opens the add
        // screen.
        val add = openTile(5, R.string.my_ssf)
        assertTrue(add is AddSsfNumberActivity)
        add.findViewById<OutlinedTextField>(R.id.ssfNumET).setText("SSF-1002")
        add.findViewById<View>(R.id.submitBtn).performClick()

        val screen = next()
        assertTrue(screen is SSFActivity)
        assertTrue(add.isFinishing)
        // Waits for the details panel and the single contribution row together.
        awaitMain { screen.findViewById<View>(R.id.ssfDetailsRL).visibility == View.VISIBLE && rows(screen).size == 1 }
        assertEquals("Sita Kumari Sharma", screen.text(R.id.nameTV))
        assertEquals("Bajrabarahi Godawari Municipality-5, Lalitpur", screen.text(R.id.addressTV))
        // Gender is compared with the app's own female string.
        assertEquals(screen.getString(R.string.female), screen.text(R.id.genderTV))
        assertEquals("2068-03-20", screen.text(R.id.issuedDateTV))
        assertEquals("1993-05-03", screen.text(R.id.dobTV))
        assertEquals("SSF-1002", screen.text(R.id.ssfNumberTV))
        assertEquals(listOf("Old age protection", "4000.0"), rows(screen).single())
        assertTrue(sita.links.any { it.type == "SSF" && it.identityNo == "SSF-1002" })
    }

    @Test
    fun pickedRangeNarrowsTheContributions() {
        signIn(backend, "seed-ram", "9841000001")
        val screen = openTile(5, R.string.my_ssf)
        assertTrue(screen is SSFActivity)
        // Three contributions show before any date is picked.
        awaitMain { rows(screen).size == 3 }
        // From 2082 month 4 day 1 drops one row; to 2082 month 5 day 15 drops another, leaving the
        // 6000.0 row; moving the to-date back to month 4 day 15 leaves none.
        pickDate(screen, R.id.fromDateTV, 2082, 4, 1)
        awaitMain { rows(screen).size == 2 }
        pickDate(screen, R.id.toDateTV, 2082, 5, 15)
        awaitMain { rows(screen).size == 1 }
        assertEquals(listOf("Old age protection", "6000.0"), rows(screen).single())
        pickDate(screen, R.id.toDateTV, 2082, 4, 15)
        // An empty range swaps the list for the no-item view.
        awaitMain { screen.findViewById<View>(R.id.noItemView).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recyclerView).visibility)
    }

    /** The contribution rows shown: scheme, amount. */
    private fun rows(screen: android.app.Activity): List<List<String>> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Returns an empty list until the list is visible and has an adapter, so awaitMain keeps
        // polling.
        if (list.visibility != View.VISIBLE || list.adapter == null) return emptyList()
        return (0 until list.adapter!!.itemCount).map { i ->
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: return emptyList()
            listOf(R.id.schemeNameTV, R.id.amountTV).map { row.findViewById<TextView>(it).text.toString() }
        }
    }
}
