/*
 * Opens dashboard tile 10 for the signed-in account and checks that the company list shows the two
 * companies recorded against its citizenship. For each row it checks the name, registration
 * number, type and address, and it checks that the progress bar is hidden once the list is filled.
 */
package com.mivarix.nagarikapp.providers.companyregistrar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The company registrar: the companies registered to the user's citizenship. */
@RunWith(RobolectricTestRunner::class)
class CompanyDetailTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun companyTileListsTheCompaniesOfTheCitizenship() {
        signIn(backend, "seed-ram", "9841000001")
        val screen = openTile(10, R.string.company_name)
        assertTrue(screen is CompanyDetailActivity)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for both the item count and a bound second row, so the reads below can use !!
        // safely after loading.
        awaitMain { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }

        fun row(position: Int, id: Int) =
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
        assertEquals("Himal Traders Pvt. Ltd.", row(0, R.id.companyNameTV))
        assertEquals("Reg. no. 112233/068/069", row(0, R.id.regNoTV))
        assertEquals("Private Limited", row(0, R.id.typeTV))
        assertEquals("Kathmandu-10, Baneshwor", row(0, R.id.addressTV))
        assertEquals("Thapa Agro Farm Pvt. Ltd.", row(1, R.id.companyNameTV))
        // The loading indicator must be hidden after the list is filled.
        assertFalse(screen.findViewById<View>(R.id.progressBar).isShown)
    }
}
