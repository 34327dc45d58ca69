/*
 * Robolectric tests for the palika dashboard's my-details tab, run against a StubBackend that
 * holds seeded accounts and palika data. Each test signs in a seeded citizen and opens the palika
 * tile. It reaches the MyDetailsFragment's view through myDetails, then taps views and takes each
 * newly started screen from next(). Because the screens load asynchronously, every check on loaded
 * data first polls with awaitMain. Some tests change backend.state before opening a screen so that
 * the screen loads the changed data.
 */
package com.mivarix.nagarikapp.providers.sthaniya

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.confirm
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.row
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.sthaniya.activity.AddAsTaxPayerInfoActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaDashboardActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceAdvertisementListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceBusinessListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceHouseFloorListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceHouseListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceLandListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceRelativesListActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.eservice.EserviceRentalListActivity
import com.mivarix.nagarikapp.providers.sthaniya.fragment.MyDetailsFragment
import com.mivarix.nagarikapp.providers.sthaniya.fragment.TaxPaidFragment
import com.mivarix.nagarikapp.providers.sthaniya.fragment.TaxToPayFragment
import com.mivarix.nagarikapp.providers.text
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView
import backend.StubBackend
import backend.list
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The palika dashboard's "my details" tab: the tax payer lookup, the counts, the tax lists, the e-service lists, the register prompt. */
@RunWith(RobolectricTestRunner::class)
class MyDetailsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * StubBackend, and changes made through backend.state stay within that test.
     */
    @get:Rule val backend = StubBackend()

    /**
     * Resolves string resources, for example the dialog message that the citizenship test compares
     * against.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aTaxPayersTabShowsTheCountsFoundByCitizenshipAndThenByTheStoredIdentity() {
        // Ram's account carries a link of type STHANIYA_NIKAYA, which the last test removes to
        // make him unlinked; here that link is kept.
        signIn(backend, "seed-ram", "9841000001")
        // The first open finds the tax payer by the validated citizenship; the second by the identity stored then.
        repeat(2) {
            // Each pass opens the tile again, so the second pass checks a newly started dashboard
            // rather than the first one's views.
            val details = ramsDetails()
            assertEquals("Ram Bahadur Thapa", details.findViewById<TextView>(R.id.fullNameTV).text.toString())
            val grid = details.findViewById<RecyclerView>(R.id.gridRV)
            // The seven grid positions follow the order of the screens list in the e-service test:
            // land, house, house floor, business, rental, relatives and advertisement. The house
            // floor and advertisement cells show an empty count, even though those lists load two
            // rows each.
            assertEquals(listOf("1", "1", "", "1", "1", "2", ""), (0..6).map { row(grid, it).findViewById<TextView>(R.id.countTV).text.toString() })
        }
    }

    @Test
    fun taxToPayAndTaxPaidListTheirRows() {
        signIn(backend, "seed-ram", "9841000001")
        // Tapping the tax payment area starts a FragmentActivity whose pages include both tax list
        // fragments.
        ramsDetails().findViewById<View>(R.id.taxPaymentLayout).performClick()
        // The fragment list is read once, so both tax fragments must already be attached;
        // otherwise the first call inside list throws NoSuchElementException.
        val pages = (next() as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        fun list(page: Class<*>) = pages.first { page.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The receipt number sits in a KeyValueHorizontalCustomTextView, so it is read with
        // getText() rather than a TextView's text.
        assertEquals("R-1001", row(list(TaxPaidFragment::class.java), 0).findViewById<KeyValueHorizontalCustomTextView>(R.id.receiptNoTV).getText())
        assertEquals("4500", row(list(TaxToPayFragment::class.java), 0).findViewById<TextView>(R.id.taxToPayTV).text.toString())
    }

    @Test
    fun eachEserviceListShowsTheTaxPayersRecords() {
        signIn(backend, "seed-ram", "9841000001")
        // A pending rental request, for the rental list's banner.
        backend.state.data.list("palikas")[0].add("registration_requests", JsonParser.parseString("""{"rental":[{"tax_payer_id":"5001"}]}"""))
        val grid = ramsDetails().findViewById<RecyclerView>(R.id.gridRV)
        // Each pair holds the screen class that the grid row at the same index must start and the
        // exact row count that its list must reach.
        val screens = listOf(EserviceLandListActivity::class.java to 1, EserviceHouseListActivity::class.java to 1,
            EserviceHouseFloorListActivity::class.java to 2, EserviceBusinessListActivity::class.java to 1,
            EserviceRentalListActivity::class.java to 1, EserviceRelativesListActivity::class.java to 2,
            EserviceAdvertisementListActivity::class.java to 2)
        // Each pass taps the grid row at position, checks the class of the started screen, waits
        // for its adapter to hold exactly count rows, and keeps the first row view. Every kept row
        // is read only after all seven screens have been opened.
        val firsts = screens.mapIndexed { position, (screen, count) ->
            row(grid, position).findViewById<View>(R.id.parentLL).performClick()
            val list = next()
            assertTrue(screen.isInstance(list))
            val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
            // The wait requires an exact count, so a list that has loaded only part of its rows is
            // not accepted.
            awaitMain { rows.adapter?.itemCount == count }
            row(rows, 0)
        }
        // The screen argument is an index into firsts, which follows the same order as screens.
        fun value(screen: Int, id: Int) = firsts[screen].findViewById<KeyValueVerticalCustomTextView>(id).text
        // The relatives row fills in its relation after the list count is reached, so the test
        // waits for that text before reading any values.
        awaitMain { value(5, R.id.relationTypeTV)!!.isNotEmpty() }
        // Worked mapping: index 0 is the land kitta 245, index 1 is house 10-245, index 3 is the
        // business, index 4 gives the rentee and the rent 15000, index 5 gives Father and Gita
        // Thapa, and index 6 is the hoarding text.
        assertEquals(listOf("245", "10-245", "Thapa General Store", "Hari Shrestha", "15000", "Father", "Gita Thapa", "Thapa General Store"),
            listOf(value(0, R.id.kittaNoTV), value(1, R.id.houseNoTV), value(3, R.id.businessNameTV), value(4, R.id.renteeFullNameTV),
                value(4, R.id.monthlyRentTV), value(5, R.id.relationTypeTV), value(5, R.id.relativeFullNameTV), value(6, R.id.hoardingBoardTextTV)))
        // The house floor row shows its code in a plain TextView, not in the key-value views the
        // other rows use.
        assertEquals("HF-1", firsts[2].findViewById<TextView>(R.id.codeTV).text.toString())
        // The banner belongs to the rental list screen, so it is reached through the row's
        // rootView.
        val banner = firsts[4].rootView.findViewById<View>(R.id.pendingRequestTV)
        // The banner turns visible only after the pending requests have been loaded.
        awaitMain { banner.visibility == View.VISIBLE }
        assertEquals("1 rent registration request(s) pending", banner.findViewById<TextView>(R.id.countTV).text.toString())
    }

    @Test
    fun aCitizenWithoutCitizenshipIsPromptedToLinkItBeforeRegistering() {
        // Sita's seeded account has no citizenship, which is what makes the not-linked panel
        // appear.
        signIn(backend, "seed-sita", "9841000002")
        // Unlike ramsDetails, this path taps a row of the palika list that the tile opens, and
        // only that tap starts the dashboard.
        val list = openTile(11, R.string.sthaniya_palika)
        row(list.findViewById(R.id.sthaniyaRV), 0).findViewById<View>(R.id.parentLL).performClick()
        val details = myDetails(next())
        awaitMain { details.findViewById<View>(R.id.ctznNotLinkedLayout).visibility == View.VISIBLE }
        // The message names the citizen.
        val note = details.findViewById<TextView>(R.id.notLinkedMsgTV)
        awaitMain { note.text.isNotEmpty() }
        assertEquals("Sita Kumari Sharma, link your citizenship to see your details in Kathmandu Metropolitan City.", note.text.toString())
        // With no citizenship linked, the first grid cell leads to the register prompt instead of
        // an e-service list.
        row(details.findViewById(R.id.gridRV), 0).findViewById<View>(R.id.parentLL).performClick()
        val prompt = next()
        assertTrue(prompt is AddAsTaxPayerInfoActivity)
        assertEquals("Register as a tax payer in Kathmandu Metropolitan City to use its e-services.", prompt.text(R.id.infoTextTV))
        // The prompt raises a dialog asking for citizenship details; confirming it starts the
        // screen for adding a citizenship number.
        awaitMain { message() == app.getString(R.string.add_citizenship_detail_for_registration) }
        confirm()
        assertTrue(next() is AddCtznshipNumberActivity)
    }

    @Test
    fun aCitizenNotRegisteredInThePalikaIsToldSoAndSentToRegistration() {
        // signIn returns the account object, whose links list this test edits in place.
        val ram = signIn(backend, "seed-ram", "9841000001")
        // Without his palika link, Ram reaches the dashboard through the palika list like Sita
        // does, and the lookup reports him as not registered.
        ram.links.removeIf { it.type == "STHANIYA_NIKAYA" }
        val list = openTile(11, R.string.sthaniya_palika)
        // Row 1 is the palika that the message below names, not the one Ram is registered in.
        row(list.findViewById(R.id.sthaniyaRV), 1).findViewById<View>(R.id.parentLL).performClick()
        val details = myDetails(next())
        val panel = details.findViewById<View>(R.id.notRegisteredLayout)
        awaitMain { panel.visibility == View.VISIBLE }
        // The message names the citizen, whose name and number are shown above it.
        val note = panel.findViewById<TextView>(R.id.descriptionTV)
        awaitMain { note.text.isNotEmpty() }
        assertEquals("Ram Bahadur Thapa, you are not registered as a tax payer in Pokhara Metropolitan City.", note.text.toString())
        assertEquals(listOf("Ram Bahadur Thapa", "9841000001"), listOf(R.id.fullNameTV, R.id.mobileNumberTV).map { details.findViewById<TextView>(it).text.toString() })
        row(details.findViewById(R.id.gridRV), 0).findViewById<View>(R.id.parentLL).performClick()
        // The first screen started is the register prompt; the next() call after it takes the
        // screen that follows.
        assertTrue(next() is AddAsTaxPayerInfoActivity)
        // Page 2 is the index that TaxPayerRegistrationTest's menu helper sets to reach the
        // registration tab.
        assertEquals(2, next().findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    /** Ram's linked palika opened from the dashboard tile: its my-details tab once the tax payer's counts are in. */
    private fun ramsDetails(): View {
        // The returned screen is not needed here; with Ram linked, the dashboard follows the tile
        // directly.
        openTile(11, R.string.sthaniya_palika)
        val details = myDetails(next())
        val grid = details.findViewById<RecyclerView>(R.id.gridRV)
        // The view holder can be null before layout, and the == true treats that as not ready yet.
        // Waiting on the first count keeps the grid checks from racing the tax payer lookup.
        awaitMain { grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.countTV)?.text?.isNotEmpty() == true }
        return details
    }

    /**
     * The cast fails if the started screen is not the dashboard, first throws if the fragment is
     * not attached, and requireView throws if the fragment has no view yet.
     */
    private fun myDetails(dashboard: Activity): View =
        (dashboard as SthaniyaDashboardActivity).supportFragmentManager.fragments.first { it is MyDetailsFragment }.requireView()

}
