/*
 * Robolectric tests of the Sthaniya palika screens: the palika list, the linked-palika shortcut
 * and chooser, search with recent searches, the dashboard's home tab, its information screens and
 * switching palika. Each test signs in, opens the palika tile and uses next() for each screen an
 * action starts. Dashboard views are read through home(), which finds the HomeFragment among the
 * dashboard's fragments. The names, people and search helpers poll with awaitMain until a list has
 * the expected count or result before reading rows, because the lists fill in from backend calls.
 */
package com.mivarix.nagarikapp.providers.sthaniya

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubBackend
import backend.list
import backend.str
import com.google.gson.JsonObject
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.row
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.text
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaDashboardActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaSearchActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.info.EmployeesDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.info.EmployeesListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.info.RepresentativesListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.info.SthaniyaStatisticstActivity
import com.mivarix.nagarikapp.providers.sthaniya.fragment.HomeFragment
import com.mivarix.nagarikapp.resource.carousel.CarouselView
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.startTaxPayerRegistrationPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Choosing a palika (list, linked palikas, search), its dashboard's home tab, the information screens and switching palika. */
@RunWith(RobolectricTestRunner::class)
class PalikaTest {
    /**
     * JUnit applies this rule around each test; tests edit backend.state data to change the
     * palikas the server returns.
     */
    @get:Rule val backend = StubBackend()

    /**
     * The application context, used for strings, colours, the store and the started-activity
     * check.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theListShowsThePalikasAndATappedOneOpensItsDashboard() {
        signIn(backend, "seed-sita", "9841000002")
        val list = openTile(11, R.string.sthaniya_palika)
        assertTrue(list is SthaniyaListActivity)
        val rows = list.findViewById<RecyclerView>(R.id.sthaniyaRV)
        // names() waits for exactly three rows, so an extra or missing palika fails by timing out
        // there.
        assertEquals(listOf("Kathmandu Metropolitan City", "Pokhara Metropolitan City", "Lalitpur Metropolitan City"), names(rows, 3))
        assertEquals("Kaski, Gandaki Province", row(rows, 1).findViewById<TextView>(R.id.districtStateNameTV).text.toString())

        // Tapping a row must open its dashboard and finish the list.
        row(rows, 1).findViewById<View>(R.id.parentLL).performClick()
        val dashboard = next()
        assertTrue(dashboard is SthaniyaDashboardActivity && list.isFinishing)
        assertEquals("Pokhara Metropolitan City", home(dashboard).findViewById<TextView>(R.id.palikaNameTV).text.toString())
        // The district line on the dashboard pairs the district name with its Nepali form.
        assertEquals("Kaski, कास्की", home(dashboard).findViewById<TextView>(R.id.districtStateNameTV).text.toString())
    }

    @Test
    fun aLinkedPalikaOpensAtOnceAndSeveralAreOfferedToChooseFrom() {
        // The linked palika makes the list jump straight to its dashboard; after a second link,
        // the list instead offers both linked ones in a dialog.
        val ram = signIn(backend, "seed-ram", "9841000001")
        val list = openTile(11, R.string.sthaniya_palika)
        val dashboard = next()
        assertTrue(dashboard is SthaniyaDashboardActivity && list.isFinishing)
        assertEquals("Kathmandu Metropolitan City", home(dashboard).findViewById<TextView>(R.id.palikaNameTV).text.toString())

        // The link's extra JSON carries sthaniya_id 103, which is taken as the second palika
        // offered below.
        backend.state.link(ram, "STHANIYA_NIKAYA", "103", "{\"sthaniya_id\":103}")
        val again = openTile(11, R.string.sthaniya_palika)
        var dialog: Dialog? = null
        // Finds the newest showing dialog that holds a palika list and keeps it in dialog as a
        // side effect of the wait.
        awaitMain { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.sthaniyaRV) != null }.also { dialog = it } != null }
        val offered = dialog!!.findViewById<RecyclerView>(R.id.sthaniyaRV)
        assertEquals(listOf("Kathmandu Metropolitan City", "Lalitpur Metropolitan City"), names(offered, 2))
        // The main list below has loaded its own rows (Pokhara second) by the time the user taps the dialog.
        names(again.findViewById(R.id.sthaniyaRV), 3)
        row(offered, 1).findViewById<View>(R.id.parentLL).performClick()
        val chosen = next()
        assertEquals("Lalitpur Metropolitan City", home(chosen).findViewById<TextView>(R.id.palikaNameTV).text.toString())
    }

    @Test
    fun aSearchByNameFindsThePalikaAndARecentSearchReopensIt() {
        signIn(backend, "seed-sita", "9841000002")
        val list = openTile(11, R.string.sthaniya_palika)
        // The search menu item opens SthaniyaSearchActivity.
        shadowOf(list).clickMenuItem(R.id.search)
        val search = next()
        assertTrue(search is SthaniyaSearchActivity)
        // Each search with a name opens that palika's dashboard; the empty query only clears the
        // text and returns before any tap.
        search(search, "pokhara")
        search(search, "")
        search(search, "lalit")

        // The recent searches, latest first, when the query is empty.
        val again = Robolectric.buildActivity(SthaniyaSearchActivity::class.java).setup().get()
        val recent = again.findViewById<RecyclerView>(R.id.searchRV)
        assertEquals(listOf("Lalitpur Metropolitan City", "Pokhara Metropolitan City"), names(recent, 2))
        // Row 1 is the older search, so the tap must reopen that palika's dashboard.
        row(recent, 1).findViewById<View>(R.id.parentLL).performClick()
        assertEquals("Pokhara Metropolitan City", home(next()).findViewById<TextView>(R.id.palikaNameTV).text.toString())
    }

    /** A search that the server fails on leaves the search working: the next text is searched. */
    @Test
    fun aSearchAfterAFailedOneIsSent() {
        signIn(backend, "seed-sita", "9841000002")
        val list = openTile(11, R.string.sthaniya_palika)
        names(list.findViewById(R.id.sthaniyaRV), 3)
        shadowOf(list).clickMenuItem(R.id.search)
        val search = next()
        // A palika without its municipality fails the server's list.
        val palikas = backend.state.data.getAsJsonArray("palikas").apply { add(JsonObject()) }
        // Typing the query sends the search, which fails on the broken entry and shows a message.
        search.findViewById<SearchView>(R.id.searchView).setQuery("pokhara", false)
        awaitMain { message() != null }
        // Removing the broken entry lets the next search succeed; search() then checks that it
        // returns and opens its result.
        palikas.remove(palikas.size() - 1)
        search(search, "lalit")
    }

    /** A staff member's long bank account number, with its leading zero, does not keep the staff from being listed. */
    @Test
    fun employeesWithLongAccountNumbersAreListed() {
        signIn(backend, "seed-ram", "9841000001")
        // Gives every employee of every palika a 14-digit account number with a leading zero
        // before anything loads.
        backend.state.data.list("palikas").flatMap { it.list("employees") }.forEach { it.addProperty("account_no", "00123456789012") }
        openTile(11, R.string.sthaniya_palika)
        // Grid row 4 opens the employee list, as the later test confirms.
        row(home(next()).findViewById(R.id.gridRV), 4).findViewById<View>(R.id.parentLL).performClick()
        val staff = next().findViewById<RecyclerView>(R.id.employsRecylerView)
        assertEquals("9851000201", row(staff, 0).findViewById<TextView>(R.id.mobilenoTv).text.toString())
    }

    /**
     * Native graphics mode keeps real pixels in bitmaps, which the getPixel check below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHomeTabShowsThePalikasStatisticsAndBanners() {
        signIn(backend, "seed-ram", "9841000001")
        openTile(11, R.string.sthaniya_palika)
        val home = home(next())
        val wards = home.findViewById<TextView>(R.id.wardsCountTV)
        awaitMain { wards.text.isNotEmpty() }
        assertEquals("32", wards.text.toString())
        assertEquals("845767", home.findViewById<TextView>(R.id.populationTV).text.toString())
        assertEquals("537000000", home.findViewById<TextView>(R.id.areaTV).text.toString())
        val banners = home.findViewById<CarouselView>(R.id.sliderImage)
        awaitMain { banners.pageCount == 2 }
        // Loading the banners also caches them in the store under "banners".
        assertNotNull(getFromStore("banners", app))
        // Picasso, through the manifest's provider, shows the stand-in's first banner (plain colorPrimary), not the fallback.
        val page = banners.getChildAt(0)
        // The page's progress bar hides once the image request is done, so the drawable is read
        // only after that.
        awaitMain { page.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        val image = page.findViewById<ImageView>(R.id.imageView).drawable as BitmapDrawable
        assertEquals(app.getColor(R.color.colorPrimary), image.bitmap.getPixel(0, 0))
    }

    @Test
    fun representativesAndEmployeesListAnEmployeeOpensItsDetailAndStatisticsShowTheFigures() {
        signIn(backend, "seed-ram", "9841000001")
        openTile(11, R.string.sthaniya_palika)
        val home = home(next())
        val grid = home.findViewById<RecyclerView>(R.id.gridRV)

        // Grid rows 3, 4 and 6 open the representatives, the employees and the statistics screens
        // in turn.
        row(grid, 3).findViewById<View>(R.id.parentLL).performClick()
        val representatives = next()
        assertTrue(representatives is RepresentativesListActivity)
        val people = representatives.findViewById<RecyclerView>(R.id.representativeitemsRecylerView)
        // A missing middle name is left out.
        assertEquals(listOf("Bishnu Prasad Adhikari", "Sunita Karki"), people(people, 2))
        // Tapping a representative opens EmployeesDetailActivity with only that person listed.
        row(people, 1).findViewById<View>(R.id.employParentLL).performClick()
        val detail = next()
        assertTrue(detail is EmployeesDetailActivity)
        assertEquals(listOf("Sunita Karki"), people(detail.findViewById(R.id.employsRecylerView), 1))
        assertEquals("9851000102", detail.text(R.id.mobilenoTv))

        row(grid, 4).findViewById<View>(R.id.parentLL).performClick()
        val employees = next()
        assertTrue(employees is EmployeesListActivity)
        val staff = employees.findViewById<RecyclerView>(R.id.employsRecylerView)
        assertEquals(listOf("9851000201", "9851000202"), (0..1).map { row(staff, it).findViewById<TextView>(R.id.mobilenoTv).text.toString() })

        row(grid, 6).findViewById<View>(R.id.parentLL).performClick()
        val statistics = next()
        assertTrue(statistics is SthaniyaStatisticstActivity)
        fun figure(id: Int) = statistics.findViewById<KeyValueHorizontalCustomTextView>(id).getText()
        // The figures load after the screen opens, so the wards count being filled marks the data
        // as present.
        awaitMain { figure(R.id.wardsCountTV).isNotEmpty() }
        assertEquals(listOf("32", "845767", "537000000"), listOf(R.id.wardsCountTV, R.id.populationTV, R.id.areaTV).map { figure(it) })
    }

    @Test
    fun switchingPalikaReturnsToTheListWithoutReopeningTheLinkedOne() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        openTile(11, R.string.sthaniya_palika)
        val dashboard = next()
        home(dashboard).findViewById<View>(R.id.switchPalikaIV).performClick()
        // Picks the confirmation by its message, and last() takes the newest if several match.
        val confirm = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .last { it.findViewById<TextView>(android.R.id.message)?.text.toString() == app.getString(R.string.sthaniya_switch_confirmation) }
        // Counts the "Validate service." entries before confirming, so any extra validation after
        // the switch would change the count.
        val validations = ram.activities.count { it.str("activity") == "Validate service." }
        confirm.getButton(Dialog.BUTTON_POSITIVE).performClick()

        val list = next()
        assertTrue(list is SthaniyaListActivity && dashboard.isFinishing)
        // Waits for the list to load before comparing, so a validation the list could trigger
        // would already be recorded.
        names(list.findViewById(R.id.sthaniyaRV), 3)
        assertEquals(validations, ram.activities.count { it.str("activity") == "Validate service." })
        // No further screen is started, meaning the list did not jump back to the linked palika.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theTaxPayerRegistrationPageOpensTheDashboardAtItsRegistrationTab() {
        signIn(backend, "seed-ram", "9841000001")
        openTile(11, R.string.sthaniya_palika)
        val dashboard = next() as SthaniyaDashboardActivity
        // The registration page must open a dashboard whose pager starts on tab index 2.
        startTaxPayerRegistrationPage(dashboard)
        assertEquals(2, next().findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    /** Types [query] into the search and, for a name, taps its only result, which opens that palika's dashboard. */
    private fun search(screen: Activity, query: String) {
        // setQuery with submit false still changes the text, which is what starts the search.
        screen.findViewById<SearchView>(R.id.searchView).setQuery(query, false)
        if (query.isEmpty()) return
        val results = screen.findViewById<RecyclerView>(R.id.searchRV)
        // The one result, once it answers this query (the list showed the recent searches before).
        fun name() = results.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.sthaniyaNameTV)?.text.toString()
        // name() turns a missing row into the text "null", so the wait holds until the one result
        // really answers this query instead of showing an earlier list.
        awaitMain { results.adapter?.itemCount == 1 && name().lowercase().contains(query) }
        val name = name()
        row(results, 0).findViewById<View>(R.id.parentLL).performClick()
        // The dashboard opened must belong to the result tapped.
        assertEquals(name, home(next()).findViewById<TextView>(R.id.palikaNameTV).text.toString())
    }

    /**
     * requireView() throws if the HomeFragment has no view yet, and first{} throws if the
     * dashboard has no HomeFragment.
     */
    private fun home(dashboard: Activity): View =
        (dashboard as SthaniyaDashboardActivity).supportFragmentManager.fragments.first { it is HomeFragment }.requireView()


    /** The palika names of the list's [count] rows, once they are all there. */
    private fun names(list: RecyclerView, count: Int): List<String> {
        // Returns only once the adapter holds exactly count rows; a different count ends in
        // awaitMain's timeout.
        awaitMain { list.adapter?.itemCount == count }
        return (0 until count).map { row(list, it).findViewById<TextView>(R.id.sthaniyaNameTV).text.toString() }
    }

    /**
     * Same waiting as names(), but reads each row's employee name field.
     */
    private fun people(list: RecyclerView, count: Int): List<String> {
        awaitMain { list.adapter?.itemCount == count }
        return (0 until count).map { row(list, it).findViewById<TextView>(R.id.employeeNameTV).text.toString() }
    }
}
