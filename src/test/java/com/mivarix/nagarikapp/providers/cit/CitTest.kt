/*
 * Exercises the CIT tile at dashboard position 6: linking an account, the tabs per contributor
 * type, the Abakash and insurance statement screens with picked date ranges, adding an insurance
 * account, and unlinking. The private helpers cope with things that appear later: account() and
 * tab() wait for a fragment whose view exists, rows() reads every bound row of a tab's list, and
 * pickDate() drives the date dialog. Each date pick restarts the statement screen, so tests keep
 * replacing screen with the activity pickDate returns. Before the tile is opened, links are added
 * through backend.state.link or removed from the signed-in account; this decides whether the tile
 * shows the add form or the accounts.
 */
package com.mivarix.nagarikapp.providers.cit

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubBackend
import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.confirm
import com.mivarix.nagarikapp.providers.cit.activity.AbakashStatementActivity
import com.mivarix.nagarikapp.providers.cit.activity.AddCitNumberActivity
import com.mivarix.nagarikapp.providers.cit.activity.CITActivity
import com.mivarix.nagarikapp.providers.cit.activity.InsuranceStatementActivity
import com.mivarix.nagarikapp.providers.cit.fragment.CitAddInsuranceFragment
import com.mivarix.nagarikapp.providers.cit.fragment.CitFragment
import com.mivarix.nagarikapp.providers.cit.fragment.FullStatementFragment
import com.mivarix.nagarikapp.providers.cit.fragment.FullStatementInsuranceFragment
import com.mivarix.nagarikapp.providers.cit.fragment.MiniStatementAbakashFragment
import com.mivarix.nagarikapp.providers.cit.fragment.MiniStatementInsuranceFragment
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** CIT: linking an account, its tabs, details and balance, the Abakash and insurance statements, adding insurance, unlinking. */
@RunWith(RobolectricTestRunner::class)
class CitTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun linkedAccountShowsItsTabDetailsAndBalance() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // Any CIT link on the account is removed first, so tile 6 opens the add form.
        ram.links.removeIf { it.type == "CIT" }
        val add = openTile(6, R.string.my_cit)
        assertTrue(add is AddCitNumberActivity)
        add.findViewById<OutlinedTextField>(R.id.citNumET).setText("CIT-0001")
        add.findViewById<View>(R.id.submitBtn).performClick()

        val cit = next()
        assertTrue(cit is CITActivity)
        assertTrue(add.isFinishing)
        // Tab labels arrive with the loaded accounts: the Abakash account first, then the
        // insurance slot.
        awaitMain { tabs(cit) == listOf("Abakash", "Insurance") }
        val abakash = account(cit, "ABAKASH")
        // The balance text and the details layout both appear later, so the field checks run only
        // once both hold.
        awaitMain { abakash.text(R.id.currentYearBalanceTV).isNotEmpty() && abakash.findViewById<View>(R.id.citDetailsRL).isShown }
        assertEquals("Ram Bahadur Thapa", abakash.text(R.id.nameTV))
        assertEquals("CIT-0001", abakash.text(R.id.citNumberTV))
        assertEquals("Himal Traders Pvt. Ltd.", abakash.text(R.id.officeNameTV))
        assertEquals("210000.00", abakash.text(R.id.previousYearBalanceTV))
        assertEquals("40000.00", abakash.text(R.id.currentYearBalanceTV))
        // The backend stores the contributor type of the linked account in extra.
        assertTrue(ram.links.any { it.type == "CIT" && it.identityNo == "CIT-0001" && it.extra == "ABAKASH" })
    }

    /** Full: the range's rows, latest first. Mini: this fiscal year's rows, then the earlier ones. */
    @Test
    fun abakashStatementsShowJustTheRowsOfTheRange() {
        signIn(backend, "seed-ram", "9841000001")
        // Abakash statements open from the first tab, so statements() does not switch pages.
        var screen = statements("ABAKASH")
        assertTrue(screen is AbakashStatementActivity)
        // Each pick restarts the screen, so screen must take the returned activity before the next
        // pick.
        screen = pickDate(screen, R.id.fromDateTV, 2081, 12, 1)
        screen = pickDate(screen, R.id.toDateTV, 2082, 5, 15)
        assertTrue(screen is AbakashStatementActivity)

        val full = tab<FullStatementFragment>(screen, FullStatementFragment::class.java)
        awaitMain { rows(full, R.id.txnDateTV).size == 2 }
        // Only the two rows inside 2081-12-01 to 2082-05-15 appear, with the latest first.
        assertEquals(listOf("2082-04-31", "2081-12-30"), rows(full, R.id.txnDateTV))
        select(screen, 1)
        val mini = tab<MiniStatementAbakashFragment>(screen, MiniStatementAbakashFragment::class.java)
        awaitMain { rows(mini, R.id.entryDateTV).size == 2 }
        val entry = RuntimeEnvironment.getApplication().getString(R.string.entry_at)
        // The mini tab appends the entry_at string to each date and labels each row with its
        // fiscal year and month.
        assertEquals(listOf("2082-04-31 $entry", "2081-12-30 $entry"), rows(mini, R.id.entryDateTV))
        assertEquals(listOf("2082/83 - Shrawan", "2081/82 - Chaitra"), rows(mini, R.id.narationTV))
    }

    /** A new range keeps the insurance screen and its tab; the vouchers show their Nepali dates. */
    @Test
    fun insuranceStatementsShowTheRowsOfTheRange() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // Adds a CIVIL insurance link so that the second tab shows that account.
        backend.state.link(ram, "CIT", "CIT-0101", "CIVIL")
        var screen = statements("CIVIL")
        assertTrue(screen is InsuranceStatementActivity)
        // Switches to the second page before picking, so the check below can show that the page
        // survives both restarts.
        select(screen, 1)
        screen = pickDate(screen, R.id.fromDateTV, 2081, 4, 1)
        screen = pickDate(screen, R.id.toDateTV, 2082, 3, 31)
        assertTrue(screen is InsuranceStatementActivity)
        // The twice-restarted screen's pager must still be on item 1.
        assertEquals(1, screen.findViewById<ViewPager>(R.id.viewpager).currentItem)

        val mini = tab<MiniStatementInsuranceFragment>(screen, MiniStatementInsuranceFragment::class.java)
        awaitMain { rows(mini, R.id.yearTV).size == 2 }
        assertEquals(listOf("2082-01-15", "2081-10-15"), rows(mini, R.id.yearTV))
        assertEquals(listOf("3000.00", "3000.00"), rows(mini, R.id.amountTV))
        val full = tab<FullStatementInsuranceFragment>(screen, FullStatementInsuranceFragment::class.java)
        awaitMain { rows(full, R.id.txnDateTV).size == 2 }
        assertEquals(listOf("2082-01-15", "2081-10-15"), rows(full, R.id.txnDateTV))
    }

    @Test
    fun insuranceTabAddsAnInsuranceAccount() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // For this account, tile 6 opens the CIT screen directly; here its second tab is the
        // add-insurance form.
        val cit = openTile(6, R.string.my_cit)
        awaitMain { tabs(cit) == listOf("Abakash", "Insurance") }
        select(cit, 1)
        val insurance = tab<CitAddInsuranceFragment>(cit, CitAddInsuranceFragment::class.java).requireView()
        val type = insurance.findViewById<OutlinedSpinner>(R.id.contributorTypeSpinner)
        // Waits until the contributor types load; position 1 must then read CIVIL.
        awaitMain { type.spinner().count > 1 }
        type.spinner().setSelection(1)
        assertEquals("CIVIL", type.selectedItemString())
        insurance.findViewById<OutlinedTextField>(R.id.citNumET).setText("CIT-0101")
        insurance.findViewById<View>(R.id.submitBtn).performClick()

        val again = next()
        assertTrue(again is CITActivity)
        assertTrue(cit.isFinishing)
        assertTrue(ram.links.any { it.type == "CIT" && it.identityNo == "CIT-0101" && it.extra == "CIVIL" })
        // Once an insurance account is linked, the second tab takes the type's label instead of
        // Insurance.
        awaitMain { tabs(again) == listOf("Abakash", "सिभिल") }
        select(again, 1)
        val civil = account(again, "CIVIL")
        awaitMain { civil.text(R.id.citNumberTV) == "CIT-0101" && civil.text(R.id.previousYearBalanceTV) == "9500.00" }
        // This type shows a previous-year balance but hides the current-year one.
        assertFalse(civil.findViewById<View>(R.id.currentYearBalanceTV).isShown)
    }

    /** A picked range stays as picked: with no rows in it both insurance tabs show their empty view. */
    @Test
    fun statementRangeWithNoRowsShowsTheEmptyView() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        backend.state.link(ram, "CIT", "CIT-0101", "CIVIL")
        // Only the from date is picked. 2082-07-01 is later than both insurance rows in the test
        // above, and both tabs must show noItemView.
        val screen = pickDate(statements("CIVIL"), R.id.fromDateTV, 2082, 7, 1)
        assertTrue(screen is InsuranceStatementActivity)
        val full = tab<FullStatementInsuranceFragment>(screen, FullStatementInsuranceFragment::class.java)
        val mini = tab<MiniStatementInsuranceFragment>(screen, MiniStatementInsuranceFragment::class.java)
        awaitMain { listOf(full, mini).all { it.requireView().findViewById<View>(R.id.noItemView).visibility == View.VISIBLE } }
        // The restarted screen keeps the picked from date, with month and day zero-padded.
        assertEquals("2082-07-01", (screen as InsuranceStatementActivity).calendarUtil.fromDate)
        assertTrue(rows(full, R.id.txnDateTV).isEmpty())
    }

    @Test
    fun unlinkRemovesEveryCitAccount() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // Two CIT links now exist, and one unlink must remove both.
        backend.state.link(ram, "CIT", "CIT-0101", "CIVIL")
        val cit = openTile(6, R.string.my_cit)
        awaitMain { tabs(cit).size == 2 }
        shadowOf(cit).clickMenuItem(R.id.unlink)
        val app = RuntimeEnvironment.getApplication()
        // The expected text is unlink_confirmation with {{serviceType}} replaced by the
        // cit_account string.
        awaitMain { message() == app.getString(R.string.unlink_confirmation).replace("{{serviceType}}", app.getString(R.string.cit_account)) }
        confirm()
        awaitMain { ram.links.none { it.type == "CIT" } && cit.isFinishing }
    }

    /** The CIT tile's screen, the tab of the contributor type, and its statements. */
    private fun statements(type: String): Activity {
        val cit = openTile(6, R.string.my_cit)
        awaitMain { tabs(cit).isNotEmpty() }
        // Abakash is on page 0; any other contributor type is looked for on page 1.
        if (type != "ABAKASH") select(cit, 1)
        val account = account(cit, type)
        // The statement link is tapped only after the account's details layout is shown.
        awaitMain { account.findViewById<View>(R.id.citDetailsRL).isShown }
        account.findViewById<View>(R.id.viewStatementLL).performClick()
        return next()
    }

    private fun tabs(screen: Activity): List<String> {
        val tabs = screen.findViewById<TabLayout>(R.id.tablayout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    private fun select(screen: Activity, position: Int) {
        screen.findViewById<ViewPager>(R.id.viewpager).currentItem = position
        // Idling the main looper runs the queued work, so the newly selected page's fragment can
        // be found.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view of the CitFragment of the contributor type. */
    private fun account(screen: Activity, type: String): View {
        var fragment: Fragment? = null
        awaitMain {
            // Matches on the contirbuter_type argument as spelled here and on a created view, and
            // is retried until such a fragment exists.
            fragment = (screen as AppCompatActivity).supportFragmentManager.fragments
                .firstOrNull { it is CitFragment && it.requireArguments().getString("contirbuter_type") == type && it.view != null }
            fragment != null
        }
        return fragment!!.requireView()
    }

    private fun <T : Fragment> tab(screen: Activity, type: Class<T>): T {
        var fragment: Fragment? = null
        awaitMain {
            // The class must match exactly, so a subclass of the requested type is not returned;
            // its view must already exist.
            fragment = (screen as AppCompatActivity).supportFragmentManager.fragments.firstOrNull { it.javaClass == type && it.view != null }
            fragment != null
        }
        return type.cast(fragment)!!
    }

    /** The text of one view in each row of the tab's list. */
    private fun rows(fragment: Fragment, id: Int): List<String> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A hidden list or a missing adapter gives an empty list.
        if (!list.isShown || list.adapter == null) return emptyList()
        // If any row has no bound holder, the result is empty rather than partial. For example,
        // two items with only the first laid out give [], so a wait on size 2 lasts until both
        // rows are bound. Because map is inline, the return inside it leaves rows itself.
        return (0 until list.adapter!!.itemCount).map { i ->
            list.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(id)?.text?.toString() ?: return emptyList()
        }
    }

    /** Taps the toolbar date, sets the Nepali date (month 1 to 12) in the picker; the screen restarts with the range. */
    private fun pickDate(screen: Activity, dateView: Int, year: Int, month: Int, day: Int): Activity {
        screen.findViewById<View>(dateView).performClick()
        var picker: Dialog? = null
        awaitMain {
            // The dialog is found through the fragment tagged datepicker, and it must be showing
            // before its pickers are set.
            picker = ((screen as AppCompatActivity).supportFragmentManager.findFragmentByTag("datepicker") as DialogFragment?)?.dialog
            picker?.isShowing == true
        }
        picker!!.findViewById<NumberPicker>(R.id.yearPicker).value = year
        // The month picker counts from 0, so month 12 becomes value 11.
        picker!!.findViewById<NumberPicker>(R.id.monthPicker).value = month - 1
        picker!!.findViewById<NumberPicker>(R.id.dayPicker).value = day
        (picker as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        val next = next()
        // Confirming restarts the screen: the old one finishes, and next() returns its
        // replacement.
        assertTrue(screen.isFinishing)
        return next
    }

    /**
     * Reads a TextView inside a fragment's view, where the Activity extension from the providers
     * package does not apply.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
