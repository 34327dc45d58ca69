/*
 * Robolectric tests of the PF screens: linking a UCIN, the details card, the regular contribution
 * and special loan tabs, refreshing, and a refused UCIN. Each test sets up citizen 1's pf JSON in
 * backend.state, opens the PF tile and reads the screen through the rows and tab helpers, which
 * look in the fragment manager for a tab's fragment and read its RecyclerView rows. Picking a date
 * range through pickDate starts the screen again, so tests take the new PfActivity from next()
 * after every pick. Dates are compared as yyyymmdd numbers made by stripping the non-digits out of
 * the date strings.
 */
package com.mivarix.nagarikapp.providers.pf

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.StubBackend
import backend.json
import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.pf.activity.AddPfNumberActivity
import com.mivarix.nagarikapp.providers.pf.activity.PfActivity
import com.mivarix.nagarikapp.providers.pf.fragment.PFRegularContributionFragment
import com.mivarix.nagarikapp.providers.pf.fragment.PFSpecialLoanFragment
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.text
import com.mivarix.nagarikapp.providers.unlink
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.getTodayNepDate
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

/** PF: linking a UCIN and unlinking it, the details, the regular contribution and special loan tabs of a date range, and refreshing. */
@RunWith(RobolectricTestRunner::class)
class PfTest {
    /**
     * JUnit applies this rule around each test; the pf getter below writes into its state.
     */
    @get:Rule val backend = StubBackend()

    /**
     * A getter, so every use reads the live pf object and edits after the screen opened reach the
     * next fetch.
     */
    private val pf get() = backend.state.citizen(1)!!.getAsJsonObject("pf")

    @Test
    fun linkedPfShowsItsDetailsAndTheContributionsOfTheRange() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        ram.links.removeIf { it.type == "PF" }
        // A contribution made today, so that the screen's starting range has one for certain.
        val today = getTodayNepDate().filter { it.isDigit() }.toInt()
        // A contribution dated today is added so the screen's starting range, which depends on the
        // current date, has at least one row for certain.
        pf.getAsJsonArray("contributions").add(json("txnDate" to today, "naration" to "Regular contribution", "crAmount" to 6000.0))
        val add = openTile(4, R.string.my_pf)
        assertTrue(add is AddPfNumberActivity)
        add.findViewById<OutlinedTextField>(R.id.ucinNumET).setText("UC1234567")
        add.findViewById<View>(R.id.submitBtn).performClick()

        // The cast throws ClassCastException if submitting opens any other screen.
        val screen = next() as PfActivity
        assertTrue(add.isFinishing)
        // Gender is filled in with the rest of the details, so waiting for it as well as
        // visibility makes sure the text checks below see loaded data.
        awaitMain { screen.findViewById<View>(R.id.pfDetailsLL).visibility == View.VISIBLE && screen.text(R.id.genderTV).isNotEmpty() }
        // The name in block letters is the full name in upper case.
        assertEquals("RAM BAHADUR THAPA", screen.text(R.id.nameInBlockTV))
        assertEquals("UC1234567", screen.text(R.id.pfNumber))
        assertEquals("राम बहादुर थापा", screen.text(R.id.nameNepTV))
        assertTrue(ram.links.any { it.type == "PF" && it.identityNo == "UC1234567" })

        // The screen's starting range in the same yyyymmdd form, e.g. a date string "2082-03-31"
        // becomes 20820331.
        val range = day(screen.calendarUtil.fromDate)..day(screen.calendarUtil.toDate)
        // The three fixed contribution dates plus today, kept only when inside that range and in
        // the order the list is expected to show them.
        val expected = listOf(20820331, 20820431, 20820531, today).filter { it in range }.map { it.toString() }
        awaitMain { rows<PFRegularContributionFragment>(screen).size == expected.size }
        assertEquals(expected, rows<PFRegularContributionFragment>(screen).map { it[0] })
        // A credit row shows "+ NPR" and the amount as a Double's text, so 6000.0 reads "6000.0".
        assertEquals(listOf(today.toString(), "Regular contribution", "+ NPR", "6000.0"), rows<PFRegularContributionFragment>(screen).last())

        // Unlinked right away, from the screen the add screen opened.
        unlink(screen)
        // The unlink, done on the screen that the add screen opened, must remove the PF link from
        // the user.
        assertTrue(ram.links.none { it.type == "PF" })
    }

    /** The special loan tab lists the loans of the range picked on it, debits and credits apart; the screen comes back on that tab. */
    @Test
    fun specialLoanTabShowsTheLoansOfThePickedRange() {
        // Selects the special loan tab before picking a date; the restarted screen has to reopen
        // on that tab, which the pager's current item 1 shows.
        signIn(backend, "seed-ram", "9841000001")
        var screen = openTile(4, R.string.my_pf) as PfActivity
        screen.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        // From 2081 month 9 day 1 onward, so both special loans fall inside the range.
        pickDate(screen, R.id.fromDateTV, 2081, 9, 1)
        screen = next() as PfActivity
        assertEquals(1, screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem)
        awaitMain { rows<PFSpecialLoanFragment>(screen).size == 2 }
        val loans = rows<PFSpecialLoanFragment>(screen)
        // A debit row shows "- NPR" and the red error colour; a credit row shows "+ NPR" and
        // green, as the colour checks below confirm.
        assertEquals(listOf("20810910", "Special loan disbursed", "- NPR", "50000.0"), loans[0])
        assertEquals(listOf("20820410", "Special loan repayment", "+ NPR", "10000"), loans[1])
        fun colour(row: Int) = tab<PFSpecialLoanFragment>(screen)!!.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(row)!!
            .itemView.findViewById<TextView>(R.id.amountTV).currentTextColor
        assertEquals(ContextCompat.getColor(screen, R.color.error_color), colour(0))
        assertEquals(ContextCompat.getColor(screen, R.color.green0), colour(1))
    }

    /** A credit with paisa in it still lets the special loans be read. */
    @Test
    fun aFractionalCreditIsListedAmongTheSpecialLoans() {
        signIn(backend, "seed-ram", "9841000001")
        // Gives the second special loan a credit of 10000.5; only the narration is then checked,
        // to show the row still lists.
        pf.getAsJsonArray("special_loans")[1].asJsonObject.addProperty("crAmount", 10000.5)
        var screen = openTile(4, R.string.my_pf) as PfActivity
        screen.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        pickDate(screen, R.id.fromDateTV, 2081, 9, 1)
        screen = next() as PfActivity
        awaitMain { rows<PFSpecialLoanFragment>(screen).size == 2 }
        assertEquals("Special loan repayment", rows<PFSpecialLoanFragment>(screen)[1][1])
    }

    @Test
    fun pickedRangeNarrowsTheContributions() {
        signIn(backend, "seed-ram", "9841000001")
        var screen = openTile(4, R.string.my_pf) as PfActivity
        // From 2082-03-01 all three fixed contributions, 20820331, 20820431 and 20820531, are in
        // range.
        pickDate(screen, R.id.fromDateTV, 2082, 3, 1)
        screen = next() as PfActivity
        awaitMain { rows<PFRegularContributionFragment>(screen).size == 3 }
        // Ending the range at 2082-05-15, i.e. 20820515, drops 20820531 and leaves two rows.
        pickDate(screen, R.id.toDateTV, 2082, 5, 15)
        screen = next() as PfActivity
        awaitMain { rows<PFRegularContributionFragment>(screen).size == 2 }
        assertEquals(listOf("20820331", "20820431"), rows<PFRegularContributionFragment>(screen).map { it[0] })
    }

    /** Pulling to refresh fetches the details again instead of the copy kept from before, and the spinner stops. */
    @Test
    fun pullToRefreshFetchesTheDetailsAgain() {
        signIn(backend, "seed-ram", "9841000001")
        val screen = openTile(4, R.string.my_pf) as PfActivity
        awaitMain { screen.text(R.id.nameInBlockTV).isNotEmpty() }
        // The name changes only after the first load, so the new name can appear only through a
        // fresh fetch.
        pf.addProperty("full_name", "Ram Bahadur Thapa Magar")
        val pull = screen.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // isRefreshing is set by hand because no pull gesture happens; the screen has to clear it
        // when done.
        pull.isRefreshing = true
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection; if the library renames that field this throws
        // NoSuchFieldException.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        awaitMain { !pull.isRefreshing }
        assertEquals("RAM BAHADUR THAPA MAGAR", screen.text(R.id.nameInBlockTV))
    }

    @Test
    fun detailsWithoutAnImageShowTheName() {
        signIn(backend, "seed-ram", "9841000001")
        // Without the image key the details must still fill the name and number.
        pf.remove("image")
        val screen = openTile(4, R.string.my_pf) as PfActivity
        awaitMain { screen.text(R.id.nameInBlockTV).isNotEmpty() }
        assertEquals("RAM BAHADUR THAPA", screen.text(R.id.nameInBlockTV))
        assertEquals("UC1234567", screen.text(R.id.pfNumber))
    }

    @Test
    fun someoneElsesUcinIsRefusedAndTheFormStays() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        ram.links.removeIf { it.type == "PF" }
        val add = openTile(4, R.string.my_pf)
        // The backend rejects UC7654321 as another citizen's account and answers with the message
        // checked below.
        add.findViewById<OutlinedTextField>(R.id.ucinNumET).setText("UC7654321")
        add.findViewById<View>(R.id.submitBtn).performClick()
        awaitMain { !message().isNullOrEmpty() }
        assertEquals("The PF account UC7654321 is not registered in your name.", message())
        assertFalse(add.isFinishing)
        // No screen may be started, and the form stays open for a corrected entry.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(ram.links.none { it.type == "PF" })
    }

    /**
     * Turns a date string into its yyyymmdd number by keeping the digits only.
     */
    private fun day(date: String) = date.filter { it.isDigit() }.toInt()

    /** The view of the screen's tab of type T, once the pager has made it. */
    private inline fun <reified T : Fragment> tab(screen: AppCompatActivity): View? =
        screen.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull()?.view

    /** The rows the tab of type T shows: date, narration, sign with currency, amount. */
    private inline fun <reified T : Fragment> rows(screen: AppCompatActivity): List<List<String>> {
        // An empty list means "not ready yet", so callers keep polling with awaitMain until the
        // expected row count appears.
        val list = tab<T>(screen)?.findViewById<RecyclerView>(R.id.recyclerView) ?: return emptyList()
        if (list.visibility != View.VISIBLE || list.adapter == null) return emptyList()
        return (0 until list.adapter!!.itemCount).map { i ->
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: return emptyList()
            listOf(R.id.txnDateTV, R.id.narationTV, R.id.nprTV, R.id.amountTV).map { row.findViewById<TextView>(it).text.toString() }
        }
    }
}

/** Taps the toolbar date and sets the Nepali date (month 1 to 12) in the date picker. */
fun pickDate(screen: Activity, dateView: Int, year: Int, month: Int, day: Int) {
    // Taps the toolbar date; the picker is a DialogFragment tagged "datepicker" whose dialog
    // exists only once it is created, hence the polling.
    screen.findViewById<View>(dateView).performClick()
    var picker: Dialog? = null
    awaitMain {
        picker = ((screen as AppCompatActivity).supportFragmentManager.findFragmentByTag("datepicker") as DialogFragment?)?.dialog
        picker?.isShowing == true
    }
    picker!!.findViewById<NumberPicker>(R.id.yearPicker).value = year
    picker!!.findViewById<NumberPicker>(R.id.monthPicker).value = month - 1
    // The picker's months start at 0, hence month - 1 above; the positive button then confirms,
    // and the cast to AlertDialog throws if the picker's dialog is of another type.
    picker!!.findViewById<NumberPicker>(R.id.dayPicker).value = day
    (picker as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
}
