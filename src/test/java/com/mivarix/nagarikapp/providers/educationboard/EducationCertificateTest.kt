/*
 * Drives the education certificate screen through its two pager tabs under Robolectric against a
 * StubBackend rule: tab 1 holds the SLC form and tab 0 the +2 form. Some tests drop the account's
 * stored link for the exam type so that the form shows. They fill the form through the helpers,
 * tap submit, and then wait with awaitMain until the result views exist. Only then do they assert
 * the shown text and the link kept on the account. tab must run before any lookup in a tab's
 * views, since a tab's fragment and view exist only after the pager has moved there and the main
 * looper has run.
 */
package com.mivarix.nagarikapp.providers.educationboard

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.educationboard.fragment.HSEBFragement
import com.mivarix.nagarikapp.providers.educationboard.fragment.SlcFragment
import com.mivarix.nagarikapp.providers.hellosarkar.activity.EducationCertificateActivity
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Education certificates: SLC marks by symbol number and year, +2 grade and mark sheets by registration number and type. */
@RunWith(RobolectricTestRunner::class)
class EducationCertificateTest {
    /**
     * Each test gets its own StubBackend, since JUnit builds a new instance of the class for every
     * test method.
     */
    @get:Rule val backend = StubBackend()

    @Test
    fun slcSymbolNumberAndYearShowTheMarks() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // Dropping the SLC link makes the tab show its empty form instead of loading stored marks;
        // the last assertion then checks that the submit stored a new link.
        ram.links.removeIf { it.type == "SLC" }
        val slc = slcForm(openScreen())
        slc.findViewById<OutlinedTextField>(R.id.slcsymbolNumberET).setText("0123456A")
        year(slc, "2061")
        slc.findViewById<View>(R.id.submitBtn).performClick()

        // Polls until the result layout is inflated; before that the name view does not exist at
        // all, so findViewById returns null.
        awaitMain { slc.findViewById<View>(R.id.studentNameSlcTV) != null }
        assertEquals("RAM BAHADUR THAPA", slc.text(R.id.studentNameSlcTV))
        assertEquals("0123456A", slc.text(R.id.registrationNumberSlcTV))
        assertEquals("612", slc.text(R.id.totalFinalGradePoint11TV))
        // rows waits for every row of the grade list to be bound, so the list holds all three
        // subjects in adapter order.
        assertEquals(listOf("Compulsory English", "Compulsory Mathematics", "Science"), rows(slc, R.id.slcGradeRV, R.id.slcsubjectsTV))
        assertTrue(ram.links.any { it.type == "SLC" && it.identityNo == "0123456A" })
    }

    /** The first visit stores the link; the second finds it stored and shows the marks at once. */
    @Test
    fun secondVisitLoadsTheSlcMarksWithoutTheForm() {
        // No link is removed here, so the tab starts from the account's seeded links.
        signIn(backend, "seed-ram", "9841000001")
        val screen = openScreen()
        val first = tab(screen, SlcFragment::class.java, 1)
        // Waiting on non-empty text rather than on the view alone makes sure the marks have been
        // bound into it.
        awaitMain { first.findViewById<TextView>(R.id.studentNameSlcTV)?.text?.isNotEmpty() == true }
        // Finishing the first screen makes the next openScreen build a new activity, so the second
        // check cannot see the first visit's views.
        screen.finish()

        val again = tab(openScreen(), SlcFragment::class.java, 1)
        awaitMain { again.findViewById<TextView>(R.id.studentNameSlcTV)?.text?.isNotEmpty() == true }
        assertEquals("RAM BAHADUR THAPA", again.text(R.id.studentNameSlcTV))
        // Neither the form nor the progress bar is shown once the stored marks are displayed.
        assertFalse(again.findViewById<View>(R.id.slcformLL).isShown)
        assertFalse(again.findViewById<View>(R.id.progressBar).isShown)
    }

    @Test
    fun wrongSlcSymbolNumberIsRefused() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        ram.links.removeIf { it.type == "SLC" }
        val slc = slcForm(openScreen())
        slc.findViewById<OutlinedTextField>(R.id.slcsymbolNumberET).setText("9999999Z")
        year(slc, "2061")
        slc.findViewById<View>(R.id.submitBtn).performClick()

        // The refusal comes as a message whose text contains the symbol number that was typed.
        awaitMain { message() == "No SLC result with the number 9999999Z was found." }
        // No result layout is inflated, the form stays visible and no SLC link is added.
        assertNull(slc.findViewById<View>(R.id.studentNameSlcTV))
        assertTrue(slc.findViewById<View>(R.id.slcformLL).isShown)
        assertTrue(ram.links.none { it.type == "SLC" })
    }

    /** The types offered leave CTEVT out; a GRADE result shows its grade sheet. */
    @Test
    fun plusTwoGradeRegistrationNumberShowsTheGradeSheet() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        ram.links.removeIf { it.type == "NEB_PLUS_TWO" }
        val hseb = plusTwoForm(openScreen())
        val type = hseb.findViewById<OutlinedSpinner>(R.id.resultTypeSpinner)
        // Position 0 of the spinner is skipped, as in the helpers below; the entries after it must
        // be exactly GRADE then MARKS.
        assertEquals(listOf("GRADE", "MARKS"), (1 until type.spinner().count).map { type.spinner().getItemAtPosition(it) })
        plusTwo(hseb, "GRADE", "7012345678")

        awaitMain { hseb.findViewById<View>(R.id.studentNameGradeTV) != null }
        assertEquals("RAM BAHADUR THAPA", hseb.text(R.id.studentNameGradeTV))
        assertEquals("Aggregate grade point: 3.25", hseb.text(R.id.aggregateGradePointTV))
        assertEquals(listOf("English", "Accountancy"), rows(hseb, R.id.grade11GradeRV, R.id.subjectsTV))
        assertEquals(listOf("2064"), rows(hseb, R.id.grade12SymbolNumberRV, R.id.yearTV))
        assertEquals("3.30", hseb.text(R.id.totalFinalGrade12TV))
        // The chosen result type is kept with the link as a JSON string in extra.
        assertTrue(ram.links.any { it.type == "NEB_PLUS_TWO" && it.identityNo == "7012345678" && it.extra == """{"result_type":"GRADE"}""" })
    }

    /** A MARKS result shows its mark sheet, with the two years' totals added up, in place of the form. */
    @Test
    fun plusTwoMarksRegistrationNumberShowsTheMarkSheet() {
        val sita = signIn(backend, "seed-sita", "9841000002")
        val hseb = plusTwoForm(openScreen())
        plusTwo(hseb, "MARKS", "7023456789")

        awaitMain { hseb.findViewById<View>(R.id.studentNameTV) != null }
        assertEquals("SITA KUMARI SHARMA", hseb.text(R.id.studentNameTV))
        // Worked from the next test: with the grade 12 totals removed, the totals are 500.0 and
        // 355.0, so grade 12 adds 500 full and 369 obtained marks, giving 1000.0 and 724.0.
        assertEquals("1000.0", hseb.text(R.id.grandTotalFullMarksTV))
        assertEquals("724.0", hseb.text(R.id.grandTotalObtainedMarksTV))
        assertEquals(listOf("74", "73"), rows(hseb, R.id.grade12RV, R.id.marksObtainedTV))
        assertFalse(hseb.findViewById<View>(R.id.formLL).isShown)
        assertTrue(sita.links.any { it.type == "NEB_PLUS_TWO" && it.identityNo == "7023456789" })
    }

    /** A mark sheet without grade 12 totals adds up what it has. */
    @Test
    fun plusTwoMarkSheetWithoutGrade12TotalsShowsTheGrandTotals() {
        signIn(backend, "seed-sita", "9841000002")
        // Removes grade_12_total_marks from the signed-in citizen's stored mark sheet (id 2)
        // before the screen requests it.
        backend.state.citizens.first { it.get("id").asInt == 2 }.getAsJsonObject("exam_results")
            .getAsJsonObject("plus_two").getAsJsonObject("marksheet").remove("grade_12_total_marks")
        val hseb = plusTwoForm(openScreen())
        plusTwo(hseb, "MARKS", "7023456789")

        awaitMain { hseb.findViewById<View>(R.id.studentNameTV) != null }
        assertEquals("500.0", hseb.text(R.id.grandTotalFullMarksTV))
        assertEquals("355.0", hseb.text(R.id.grandTotalObtainedMarksTV))
    }

    /** The dashboard's education certificate tile and its screen. */
    private fun openScreen(): Activity {
        // Fails at once if the tile opens any other activity, so the tab helpers can rely on the
        // pager being there.
        val screen = openTile(9, R.string.education_certificate)
        assertTrue(screen is EducationCertificateActivity)
        return screen
    }

    /** The view of the screen's tab at [position], once its fragment has one. */
    private fun <T : Fragment> tab(screen: Activity, type: Class<T>, position: Int): View {
        screen.findViewById<ViewPager>(R.id.pager).currentItem = position
        // Runs the queued main-thread work so that the pager creates and attaches the fragment for
        // the new position.
        shadowOf(Looper.getMainLooper()).idle()
        var fragment: Fragment? = null
        awaitMain {
            // Matches the exact class, not a subclass, and only a fragment whose view has been
            // created; the lambda writes the match out for the return below.
            fragment = (screen as AppCompatActivity).supportFragmentManager.fragments.firstOrNull { it.javaClass == type && it.view != null }
            fragment != null
        }
        return fragment!!.requireView()
    }

    private fun slcForm(screen: Activity): View {
        val slc = tab(screen, SlcFragment::class.java, 1)
        // Returns only once the SLC form is shown, so callers can type into it straight away.
        awaitMain { slc.findViewById<View>(R.id.slcformLL).isShown }
        return slc
    }

    private fun plusTwoForm(screen: Activity): View {
        val hseb = tab(screen, HSEBFragement::class.java, 0)
        // count > 1 means the result types have been added after the leading entry, which the
        // selection helpers never pick.
        awaitMain { hseb.findViewById<View>(R.id.formLL).isShown && hseb.findViewById<OutlinedSpinner>(R.id.resultTypeSpinner).spinner().count > 1 }
        return hseb
    }

    private fun year(slc: View, year: String) {
        val years = slc.findViewById<OutlinedSpinner>(R.id.slcexamYearSpinner)
        // Searches positions 1 to count-1 for the year's text; with count 3 only positions 1 and 2
        // are tried, and a year not offered makes first throw NoSuchElementException.
        years.spinner().setSelection((1 until years.spinner().count).first { years.spinner().getItemAtPosition(it) == year })
        // Checks that the OutlinedSpinner reports the selection made on its inner spinner.
        assertEquals(year, years.selectedItemString())
    }

    private fun plusTwo(hseb: View, type: String, registrationNumber: String) {
        val types = hseb.findViewById<OutlinedSpinner>(R.id.resultTypeSpinner)
        // Same search as in year: position 0 is skipped and an unknown type throws.
        types.spinner().setSelection((1 until types.spinner().count).first { types.spinner().getItemAtPosition(it) == type })
        hseb.findViewById<OutlinedTextField>(R.id.symbolNumberET).setText(registrationNumber)
        // Submits at once; callers do their own waiting for the result.
        hseb.findViewById<View>(R.id.submitBtn).performClick()
    }

    /** The text of one view in each row of a list, once its rows are laid out. */
    private fun rows(view: View, list: Int, id: Int): List<String> {
        val rows = view.findViewById<RecyclerView>(list)
        // Waits until every adapter position has a bound view holder; with no items the check
        // passes at once and the result is an empty list. The adapter must already be set, or !!
        // throws.
        awaitMain { (0 until rows.adapter!!.itemCount).all { rows.findViewHolderForAdapterPosition(it) != null } }
        return (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
    }

    /**
     * Throws if the view is absent, unlike the null-tolerant findViewById checks used inside the
     * waits.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
