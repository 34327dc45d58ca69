/*
 * Robolectric tests drive the palika's sifaris screens against a StubBackend rule, whose state
 * holds the seeded accounts, palikas and stored applications. Each test signs in through shared
 * helpers and moves between screens by clicking rows and taking the activity that next() returns.
 * It waits with awaitMain until a condition holds, then checks views or reads backend.state
 * directly. The private helpers build on each other: mySifaris opens the list, openTypes goes from
 * there to the type list, and fillRelationshipVerification goes from there to a filled form.
 */
package com.mivarix.nagarikapp.providers.sthaniya

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.StubBackend
import backend.applySifaris
import backend.json
import backend.sifarisApplications
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.row
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaDashboardActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris.MySifarisDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris.SthaniyaSifarisTypeSearchActivity
import com.mivarix.nagarikapp.providers.sthaniya.fragment.MyDetailsFragment
import com.mivarix.nagarikapp.providers.text
import com.mivarix.nagarikapp.resource.customview.FullAddressOldSthaniya
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.SELECTED_LANGUAGE
import com.mivarix.nagarikapp.utility.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File

/** Sifaris from the palika's my-details tab: types, sub-types, the application form, my sifaris and the type search. */
@RunWith(RobolectricTestRunner::class)
class SifarisTest {
    /**
     * Tests read and edit the stub's state through backend.state, for example to add an
     * application or to remove a palika, while the screens are open.
     */
    @get:Rule val backend = StubBackend()

    /**
     * This runs before each test, so the property is set before any activity or spinner is built.
     */
    @Before
    fun spinners() {
        // As on a device: a pick is reported with the chosen row's view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    /**
     * The document is attached by answering the picker's result with a file Uri that points to a
     * real PNG.
     */
    @Test
    fun aSubTypeAppliedForWithADocumentAndAnOldAddressIsStored() {
        val form = fillRelationshipVerification()
        val fields = form.findViewById<LinearLayout>(R.id.formLinear)
        fields.findViewWithTag<View>("document_1").findViewById<View>(R.id.uploadLL).performClick()
        // Clicking upload starts an activity for result, and its intent is handed back in
        // receiveResult so the form takes the reply as the picker's.
        val picker = shadowOf(form).nextStartedActivityForResult
        val photo = File.createTempFile("citizenship", ".png")
        // A 40 by 30 bitmap is written at full quality, so the file holds real image bytes rather
        // than an empty file.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        form.findViewById<View>(R.id.proceedBtn).performClick()
        // The stored application is read only after the form finishes.
        awaitMain { form.isFinishing }

        val stored = sifarisApplications(backend.state).single().asJsonObject
        assertEquals("21", stored.get("service_type_id").asString)
        // The address is nested as a JSON string inside values, with picks 1, 1 and 2 giving zone
        // 3, district 27, municipality 270102 and ward "9", while is_alive stores "1" from spinner
        // index 1.
        assertEquals(
            """{"relative_name":"Krishna Bahadur Thapa","is_alive":"1","relative_address":"{\"zone\":3,\"district\":27,\"municipality\":270102,\"ward_no\":\"9\"}"}""",
            stored.get("values").toString(),
        )
        assertTrue(stored.getAsJsonObject("documents").has("document_1"))
    }

    /** A document picked from the device's documents (a content Uri) is sent with its bytes. */
    @Test
    fun aPickedDocumentIsSentWithItsContent() {
        // The same form as above, but the document comes from a content Uri served by the shadow
        // content resolver instead of a file.
        val form = fillRelationshipVerification()
        form.findViewById<LinearLayout>(R.id.formLinear).findViewWithTag<View>("document_1").findViewById<View>(R.id.uploadLL).performClick()
        val picker = shadowOf(form).nextStartedActivityForResult
        val document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fletter.pdf")
        shadowOf(form.contentResolver).registerInputStream(document, ByteArrayInputStream("%PDF-1.4 letter".toByteArray()))
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(document))
        form.findViewById<View>(R.id.proceedBtn).performClick()
        awaitMain { form.isFinishing }
        // The size is the byte count of the registered stream: "%PDF-1.4 letter" is 15 bytes.
        assertEquals(15, sifarisApplications(backend.state).single().asJsonObject.getAsJsonObject("documents").getAsJsonObject("document_1").get("size").asInt)
    }

    @Test
    fun anApplicationShowsInMySifarisOnRefreshAndItsDetailOpens() {
        val list = mySifaris()
        // The account has no applications yet, so the list first shows its empty layout.
        awaitMain { list.findViewById<View>(R.id.noFoundLayout).visibility == View.VISIBLE }
        // The application is added to backend state after the list has loaded, so only a refresh
        // can bring it onto the screen.
        applySifaris(backend.state, backend.state.accounts.first { it.mobile == "9841000001" }, "101", "12",
            mapOf("applicant_name" to "Ram Bahadur Thapa", "document_1" to json("name" to "agreement.jpg", "size" to 10)))

        // The user pulls the list down.
        val refresh = list.findViewById<SwipeRefreshLayout>(R.id.pullRefresh)
        // Setting isRefreshing and calling the listener taken by reflection from the private
        // mListener field stand in for the pull gesture, which the test cannot perform.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The wait ends once the screen clears the refreshing flag after its reload.
        awaitMain { !refresh.isRefreshing }
        val row = row(list.findViewById(R.id.myItemsRecylerView), 0)
        assertEquals("Temporary residence recommendation", row.findViewById<TextView>(R.id.serviceNameTV).text.toString())

        row.findViewById<View>(R.id.sparentLL).performClick()
        val detail = next()
        assertTrue(detail is MySifarisDetailActivity)
        awaitMain { detail.text(R.id.statusTV).isNotEmpty() }
        assertEquals("Pending", detail.text(R.id.statusTV))
        // The name was stored in Latin letters, but the detail screen shows it in Devanagari.
        assertEquals("राम बहादुर थापा", detail.text(R.id.applicantNameTv))
    }

    @Test
    fun aSearchByNameFindsATypeAndKeepsItAmongTheRecentOnes() {
        val types = openTypes()
        shadowOf(types).clickMenuItem(R.id.search)
        val search = next()
        assertTrue(search is SthaniyaSifarisTypeSearchActivity)
        // The query is Nepali, yet it finds the type shown in English, so the search matches the
        // Nepali title too.
        search.findViewById<SearchView>(R.id.searchView).setQuery("नाता प्रमाणित", false)
        val results = search.findViewById<RecyclerView>(R.id.searchRV)
        awaitMain { results.adapter?.itemCount == 1 }
        assertEquals("Relationship recommendation", row(results, 0).findViewById<TextView>(R.id.nameTV).text.toString())
        row(results, 0).findViewById<View>(R.id.sparentLL).performClick()
        // The tapped type opens its sub-types.
        assertEquals("Relationship verification", row(next().findViewById(R.id.sifarisSubitemsRecylerView), 0).findViewById<TextView>(R.id.nameTV).text.toString())

        // A freshly built search screen with no query lists the type tapped earlier first, which
        // is what keeping it among the recent ones means.
        val again = Robolectric.buildActivity(SthaniyaSifarisTypeSearchActivity::class.java).setup().get()
        val recent = again.findViewById<RecyclerView>(R.id.searchRV)
        assertEquals("Relationship recommendation", row(recent, 0).findViewById<TextView>(R.id.nameTV).text.toString())
    }

    @Test
    fun textTypedWhileASearchIsPendingIsSearchedToo() {
        shadowOf(openTypes()).clickMenuItem(R.id.search)
        val search = next()
        // "Re" is in both types' names; the rest is typed before its answer comes.
        search.findViewById<SearchView>(R.id.searchView).setQuery("Re", false)
        // The full name is set before the answer to "Re" arrives; the test expects this later text
        // to be sent too, and only its result to be shown.
        search.findViewById<SearchView>(R.id.searchView).setQuery("Relationship recommendation", false)
        val results = search.findViewById<RecyclerView>(R.id.searchRV)
        awaitMain { (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Relationship recommendation"),
            (0 until results.adapter!!.itemCount).map { row(results, it).findViewById<TextView>(R.id.nameTV).text.toString() })
    }

    /** A search that the server fails on leaves the search working: the next text is searched. */
    @Test
    fun aSearchAfterAFailedOneIsSent() {
        shadowOf(openTypes()).clickMenuItem(R.id.search)
        val search = next()
        // Without the palika the server fails the search.
        val palikas = backend.state.data.getAsJsonArray("palikas")
        // The palika at index 0 is taken out so that the search fails on the server.
        val palika = palikas.remove(0)
        search.findViewById<SearchView>(R.id.searchView).setQuery("Re", false)
        // message() stops being null once the failure is reported to the user.
        awaitMain { message() != null }
        // Putting the palika back, though now at the end of the array, makes the next search
        // succeed, so a second failure would point to the screen, not the server.
        palikas.add(palika)
        search.findViewById<SearchView>(R.id.searchView).setQuery("Relationship recommendation", false)
        val results = search.findViewById<RecyclerView>(R.id.searchRV)
        awaitMain { results.adapter?.itemCount == 1 }
        assertEquals("Relationship recommendation", row(results, 0).findViewById<TextView>(R.id.nameTV).text.toString())
    }

    @Test
    fun inNepaliTheSubTypesAreTitledInNepaliAndAnEmptyRequiredFieldStopsTheForm() {
        val types = openTypes()
        // The language is stored after the type list opens but before the sub-types screen is
        // built, so that screen reads "np" when it starts.
        store(SELECTED_LANGUAGE, "np", types)
        row(types.findViewById(R.id.sifarisitemsRecylerView), 0).findViewById<View>(R.id.sparentLL).performClick()
        val subTypes = next() as AppCompatActivity
        assertEquals("बसोबास सिफारिस", subTypes.supportActionBar!!.title)
        // Sub-type row 1 opens a form with three fields, of which only remarks is filled.
        row(subTypes.findViewById(R.id.sifarisSubitemsRecylerView), 1).findViewById<View>(R.id.sparentLL).performClick()
        val form = next()
        val fields = form.findViewById<LinearLayout>(R.id.formLinear)
        awaitMain { fields.childCount == 3 }
        fields.findViewWithTag<OutlinedTextField>("remarks").setText("For the bank")
        form.findViewById<View>(R.id.proceedBtn).performClick()

        // The empty applicant_name gets the required error, the filled remarks gets none, and the
        // form stays open.
        assertEquals(form.getString(R.string.required), fields.findViewWithTag<OutlinedTextField>("applicant_name").editText().error)
        assertNull(fields.findViewWithTag<OutlinedTextField>("remarks").editText().error)
        assertFalse(form.isFinishing)
    }

    /** Ram's palika dashboard; its my-details tab's sifaris entry opens his sifaris list. */
    private fun mySifaris(): Activity {
        // signIn logs in the account with mobile 9841000001, which the tests above match when they
        // look up Ram's account in backend state.
        signIn(backend, "seed-ram", "9841000001")
        openTile(11, R.string.sthaniya_palika)
        val dashboard = next() as SthaniyaDashboardActivity
        // The dashboard's fragment is found by type, and requireView throws if that fragment's
        // view has not been created yet.
        dashboard.supportFragmentManager.fragments.first { it is MyDetailsFragment }.requireView()
            .findViewById<View>(R.id.sifarisLayout).performClick()
        return next()
    }

    /** The relationship verification form with its name, alive choice and old address filled, the document not yet picked. */
    private fun fillRelationshipVerification(): Activity {
        // Type row 1, then sub-type row 0, lead to the relationship verification form, which
        // builds four fields once loaded.
        row(openTypes().findViewById(R.id.sifarisitemsRecylerView), 1).findViewById<View>(R.id.sparentLL).performClick()
        row(next().findViewById(R.id.sifarisSubitemsRecylerView), 0).findViewById<View>(R.id.sparentLL).performClick()
        val form = next()
        val fields = form.findViewById<LinearLayout>(R.id.formLinear)
        awaitMain { fields.childCount == 4 }
        fields.findViewWithTag<OutlinedTextField>("relative_name").setText("Krishna Bahadur Thapa")
        // Index 1 is the choice that the stored values record as is_alive "1".
        fields.findViewWithTag<OutlinedSpinner>("is_alive").spinner().setSelection(1)
        val address = fields.findViewWithTag<FullAddressOldSthaniya>("relative_address")
        // The waits follow the order zone, district, municipality, each coming after the pick
        // above it, so every spinner is picked only once its three entries are present.
        awaitMain { address.zoneSpinner.count == 3 }
        address.zoneSpinner.setSelection(1)
        awaitMain { address.districtSpinner.count == 3 }
        address.districtSpinner.setSelection(1)
        awaitMain { address.municipalitySpinner.count == 3 }
        address.municipalitySpinner.setSelection(2)
        address.findViewById<OutlinedTextField>(R.id.wardNoETOld).setText("9")
        return form
    }

    /**
     * Each call goes through mySifaris, so it signs in and opens the dashboard again before
     * tapping apply.
     */
    private fun openTypes(): Activity {
        mySifaris().findViewById<View>(R.id.applyForSifaris).performClick()
        return next()
    }

}
