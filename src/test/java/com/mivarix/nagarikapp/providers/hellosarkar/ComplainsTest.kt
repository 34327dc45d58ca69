/*
 * Exercises the complaint screens with Robolectric against a StubBackend rule. Tests sign in and
 * seed forms and complaints in the backend's state. They walk from the dashboard tile through the
 * complaints screen and forms list to a form or a complaint's detail, then check both the screens
 * and what the backend stored. Screens opened for a result are taken from the recorded intents,
 * and results are passed back by hand with receiveResult. The form helpers find inputs among
 * formLinear's children by type or floating label, and fill the address spinners one level at a
 * time because each list loads after the pick above it. Detail rows are read through their view
 * holders once awaitMain finds them laid out.
 */
package com.mivarix.nagarikapp.providers.hellosarkar

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import backend.complaints
import backend.fileComplaint
import backend.json
import backend.list
import backend.obj
import backend.str
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.DashboardActivity
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.hellosarkar.activity.AddComplainActivity
import com.mivarix.nagarikapp.providers.hellosarkar.activity.ComplainDetailActivity
import com.mivarix.nagarikapp.providers.hellosarkar.activity.ComplainsActivity
import com.mivarix.nagarikapp.providers.hellosarkar.activity.FormSearchActivity
import com.mivarix.nagarikapp.providers.hellosarkar.activity.FormsListActivity
import com.mivarix.nagarikapp.providers.hellosarkar.fragment.MyComplainsFragement
import com.mivarix.nagarikapp.providers.hellosarkar.fragment.PublicComplainsFragement
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.resource.customview.FullAddress
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The complaint jobs: the forms, filing a complaint, my and public complaints, a complaint's detail and download. */
@RunWith(RobolectricTestRunner::class)
class ComplainsTest {
    /**
     * A JUnit rule field, so every test instance starts from its own backend state.
     */
    @get:Rule val backend = StubBackend()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The road form's Nepali name. The lists show it, and the downloaded file's name is built from
     * it.
     */
    private val road = "सडक मर्मत सम्बन्धी गुनासो"

    /** The road form's values: subject, description, Kathmandu Metropolitan City ward 4, one problem ticked. */
    private val roadValues = mapOf(
        "field_11" to "Pothole at the bus stop", "field_12" to "A deep pothole in front of the bus stop.",
        "field_13" to """{"state":3,"district":27,"city":2701,"ward_no":"4","street_address":"Main road"}""",
        "field_14" to """["Blocked drain"]""",
    )

    @Test
    fun formsListLoadsTheNextPageAtTheEnd() {
        signIn(backend, "seed-ram", "9841000001")
        val forms = backend.state.data.getAsJsonArray("complaint_forms")
        (1..9).forEach { forms.add(json("id" to 100 + it, "name" to "फाराम $it", "name_en" to "Form $it", "form_code" to "F$it", "fields" to listOf<Any>())) }
        val list = openForms()
        val rows = list.findViewById<RecyclerView>(R.id.formsRV)
        // The first page shows 10 rows.
        awaitMain { rows.adapter?.itemCount == 10 }
        // Scrolling to the end and idling the looper for two seconds lets the list ask for its
        // next page.
        rows.scrollBy(0, 10_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Besides the count of 12, the wait requires that totalItems holds no null entry, so the
        // last item can be read below.
        awaitMain { rows.adapter!!.itemCount == 12 && !list.totalItems.contains(null) }
        assertEquals("फाराम 9", list.totalItems.last()!!.name)
    }

    @Test
    fun searchFindsAFormByItsNepaliNameAndOpensIt() {
        signIn(backend, "seed-ram", "9841000001")
        val list = openForms()
        shadowOf(list).clickMenuItem(R.id.search)
        // The search menu item opens the form search screen, taken here as the next started
        // screen.
        val search = next() as FormSearchActivity
        search.findViewById<SearchView>(R.id.searchView).setQuery("खानेपानी सम्बन्धी", false)
        val rows = search.findViewById<RecyclerView>(R.id.searchRV)
        // Waits for exactly one match and for its row to be laid out.
        awaitMain { search.totalItems.size == 1 && rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("खानेपानी सम्बन्धी गुनासो", row.findViewById<TextView>(R.id.formNameTV).text.toString())
        // Tapping the row starts the complaint form for a result, with the form's JSON in the
        // complain_form extra. The WATER form_code ties it to the matched form.
        row.findViewById<View>(R.id.parentLL).performClick()
        val form = shadowOf(search).nextStartedActivityForResult.intent
        assertEquals(AddComplainActivity::class.java.name, form.component!!.className)
        assertTrue(form.getStringExtra("complain_form")!!.contains("\"form_code\":\"WATER\""))

        // The next search starts with the form opened as a recent one, which opens the same way.
        shadowOf(list).clickMenuItem(R.id.search)
        val again = next() as FormSearchActivity
        val recent = again.findViewById<RecyclerView>(R.id.searchRV)
        // The new search screen lists the earlier pick before any text is typed.
        awaitMain { recent.findViewHolderForAdapterPosition(0) != null }
        recent.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.parentLL).performClick()
        assertTrue(shadowOf(again).nextStartedActivityForResult.intent.getStringExtra("complain_form")!!.contains("\"form_code\":\"WATER\""))
    }

    /** A search that the server fails on leaves the search working: the next text is searched. */
    @Test
    fun aSearchAfterAFailedOneIsSent() {
        signIn(backend, "seed-ram", "9841000001")
        shadowOf(openForms()).clickMenuItem(R.id.search)
        val search = next() as FormSearchActivity
        // A form without a name fails the server's search.
        val forms = backend.state.data.getAsJsonArray("complaint_forms").apply { add(JsonObject()) }
        search.findViewById<SearchView>(R.id.searchView).setQuery("खानेपानी", false)
        // The failed search shows a message.
        awaitMain { message() != null }
        // Removes the nameless form again, which is the last element, so the next query can
        // succeed.
        forms.remove(forms.size() - 1)
        search.findViewById<SearchView>(R.id.searchView).setQuery("खानेपानी सम्बन्धी", false)
        awaitMain { search.totalItems.size == 1 }
    }

    @Test
    fun filedComplaintIsListedInMyComplaints() {
        signIn(backend, "seed-ram", "9841000001")
        // The controller is kept so the complaints screen's current activity can be fetched again
        // with get(). The forms list is opened from that same screen.
        val complains = openComplains()
        val list = openForms(complains.get())
        // Position 0 is the road form, which submitRoadComplaint fills.
        val form = openForm(list, 0)
        submitRoadComplaint(form, "Blocked drain")
        awaitMain { form.isFinishing }
        // The form closes with RESULT_OK once the backend has taken the complaint.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        // The last complaint in the backend is the one just filed.
        val record = complaints(backend.state).last().asJsonObject.getAsJsonObject("form_record")
        assertEquals("Pothole at the bus stop", record.get("field_11").asString)
        // The address is stored with ward 4 and without street_address, since the test never fills
        // the street.
        assertEquals("""{"state":3,"district":27,"city":2701,"ward_no":"4"}""", record.get("field_13").asString)
        assertEquals("Blocked drain", record.getAsJsonArray("field_14")[0].asString)

        // The result goes back through the forms list, and the complaints screen loads its lists again.
        shadowOf(list).receiveResult(form.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        // The forms list finishes on receiving the form's result, and its own result goes on to
        // the complaints screen.
        assertTrue(list.isFinishing)
        shadowOf(complains.get()).receiveResult(list.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        awaitMain { tab<MyComplainsFragement>(complains.get()).totalItems.size == 1 }
        assertEquals(road, tab<MyComplainsFragement>(complains.get()).totalItems[0]!!.formName)
    }

    @Test
    fun publicComplaintsListOthersComplaintsThatMyComplaintsLeaveOut() {
        // signIn returns Ram's account. Sita's account is found by her mobile number.
        val ram = signIn(backend, "seed-ram", "9841000001")
        val sita = backend.state.accounts.first { it.mobile == "9841000002" }
        // Sita files a water complaint on form 2 before Ram files the road one with roadValues.
        fileComplaint(backend.state, sita, "2", mapOf("field_21" to "No water", "field_22" to "No water for a week."))
        fileComplaint(backend.state, ram, "1", roadValues)
        val complains = openTile(8, R.string.my_complains) as ComplainsActivity
        val mine = tab<MyComplainsFragement>(complains)
        val public = tab<PublicComplainsFragement>(complains)
        // Ram's tab shows only his complaint, while the public tab shows both.
        awaitMain { mine.totalItems.size == 1 && public.totalItems.size == 2 }
        // The road complaint, filed second, is listed first.
        assertEquals(listOf(road, "खानेपानी सम्बन्धी गुनासो"), public.totalItems.map { it!!.formName })
        assertEquals(road, mine.totalItems[0]!!.formName)
    }

    @Test
    fun complaintDetailShowsItsTicketNumberAndFields() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        val ticket = fileComplaint(backend.state, ram, "1", roadValues).get("ticket_number").asString
        val detail = openDetail()
        val fields = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Five rows: the ticket number first, then the form's fields. Waiting for row 3 to start
        // with Bagmati lets the address codes be shown as names first.
        awaitMain { fields.adapter?.itemCount == 5 && value(fields, 3).startsWith("Bagmati") }
        assertEquals("टिकट नम्बर", fields.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.complainDetailTag).text.toString())
        assertEquals(ticket, value(fields, 0))
        assertEquals("Pothole at the bus stop", value(fields, 1))
        // The names are joined by commas, followed by the street and then the ward after a dash.
        // trim drops the surrounding spaces.
        assertEquals("Bagmati Province, Kathmandu, Kathmandu Metropolitan City, Main road - 4", value(fields, 3).trim())
        assertEquals("Blocked drain", value(fields, 4))
        val history = detail.findViewById<RecyclerView>(R.id.recyclerViewComplainHistory)
        awaitMain { history.findViewHolderForAdapterPosition(0) != null }
        // The history list's first entry is the registration status.
        assertEquals("Complaint registered", history.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.statusTV).text.toString())
    }

    /** A form with two address fields shows each address in its own row. */
    @Test
    fun complaintDetailShowsEachOfTwoAddresses() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        // Adds field 15 of type full_address to the road form. Filing with a second address, in
        // Lalitpur, gives six detail rows.
        backend.state.data.list("complaint_forms")[0].getAsJsonArray("fields")
            .add(json("id" to 15, "form_id" to 1, "name" to "Home address", "name_np" to "घरको ठेगाना", "field_type" to "full_address"))
        fileComplaint(backend.state, ram, "1", roadValues + ("field_15" to """{"state":3,"district":25,"city":2502,"ward_no":"5","street_address":"Bajrabarahi"}"""))
        val fields = openDetail().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for row 5 to be laid out and filled, since an address row is read only once it
        // holds text.
        awaitMain { fields.adapter?.itemCount == 6 && fields.findViewHolderForAdapterPosition(5) != null && value(fields, 5).isNotEmpty() }
        assertEquals("Bagmati Province, Kathmandu, Kathmandu Metropolitan City, Main road - 4", value(fields, 3).trim())
        assertEquals("Bagmati Province, Lalitpur, Godawari Municipality, Bajrabarahi - 5", value(fields, 5).trim())
    }

    @Test
    fun complaintDetailShowsAChosenOptionWhoseLabelHoldsADigit() {
        signIn(backend, "seed-ram", "9841000001")
        // The road form offers "Ward 1 road" among its problems.
        backend.state.data.list("complaint_forms")[0].list("fields")[3].getAsJsonArray("extra").set(2, JsonPrimitive("Ward 1 road"))
        val form = openForm(openForms(), 0)
        submitRoadComplaint(form, "Ward 1 road")
        awaitMain { form.isFinishing }
        val fields = openDetail().findViewById<RecyclerView>(R.id.recyclerView)
        // The ticked option must come back whole in row 4, digit included.
        awaitMain { fields.adapter?.itemCount == 5 && fields.findViewHolderForAdapterPosition(4) != null }
        assertEquals("Ward 1 road", value(fields, 4))
    }

    @Test
    fun downloadLeavesTheComplaintsDocumentInDownloads() {
        val ram = signIn(backend, "seed-ram", "9841000001")
        val ticket = fileComplaint(backend.state, ram, "1", roadValues).get("ticket_number").asString
        // Granting the storage permission up front lets the download write its file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = openDetail()
        // Waits for the detail list so the download menu item acts on a loaded complaint.
        awaitMain { detail.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        shadowOf(detail).clickMenuItem(R.id.ic_download)
        awaitMain { ShadowToast.getTextOfLatestToast() == "Download Successful !" }
        // Downloads must hold exactly one file.
        val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles()!!.single()
        // The file name is the form name with spaces replaced by underscores, then an underscore,
        // and it ends in .docx.
        assertTrue(file.name.startsWith(road.replace(" ", "_") + "_") && file.name.endsWith(".docx"))
        // The file's text is parsed as JSON and must carry the complaint's ticket number and form
        // record.
        val document = JsonParser.parseString(file.readText()).asJsonObject
        assertEquals(ticket, document.str("ticket_number"))
        assertEquals("Pothole at the bus stop", document.obj("form_record")!!.str("field_11"))
    }

    @Test
    fun requiredFieldLeftEmptyStopsTheForm() {
        signIn(backend, "seed-ram", "9841000001")
        val form = openForm(openForms(), 0)
        // Description and address are filled, but Subject is left empty.
        form.field("Description").setText("A deep pothole in front of the bus stop.")
        pickAddress(form.address())
        form.findViewById<View>(R.id.submitBtn).performClick()
        // Submitting sets the required error on Subject, keeps the form open and stores no
        // complaint.
        assertEquals(app.getString(R.string.required), form.field("Subject").editText().error.toString())
        assertFalse(form.isFinishing)
        assertEquals(0, complaints(backend.state).size())
    }

    /** The complaints screen as the dashboard tile opens it, with its controller: the screen recreates itself. */
    private fun openComplains(): ActivityController<ComplainsActivity> {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val tiles = dashboard.findViewById<RecyclerView>(R.id.dashboardRV)
        // Tile 8 is the same position that openTile is given elsewhere in these tests.
        awaitMain { tiles.findViewHolderForAdapterPosition(8) != null }
        tiles.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<View>(R.id.parentLL).performClick()
        // Built from the intent the tile click started, and returned as a controller so callers
        // can fetch the activity again.
        return Robolectric.buildActivity(ComplainsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /** The forms list that the complaints screen's add button opens. */
    private fun openForms(complains: Activity = openTile(8, R.string.my_complains)): FormsListActivity {
        complains.findViewById<View>(R.id.addComplainLL).performClick()
        // Tapping the add button opens the forms list as the next started screen.
        return next() as FormsListActivity
    }

    /** Taps the form's row and returns the complaint form, once its fields are shown. */
    private fun openForm(list: FormsListActivity, position: Int): AddComplainActivity {
        val rows = list.findViewById<RecyclerView>(R.id.formsRV)
        awaitMain { rows.findViewHolderForAdapterPosition(position) != null }
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.parentLL).performClick()
        val form = next() as AddComplainActivity
        // The form counts as ready once its submit button shows and the state spinner holds more
        // than one entry, so pickAddress can select position 1.
        awaitMain { form.findViewById<View>(R.id.submitBtn).visibility == View.VISIBLE && form.address().stateSpinner.count > 1 }
        return form
    }

    /** Opens the first of my complaints from the complaints screen. */
    private fun openDetail(): ComplainDetailActivity {
        val mine = tab<MyComplainsFragement>(openTile(8, R.string.my_complains) as ComplainsActivity)
        // The complaints list is looked up in the fragment's own view.
        val rows = mine.mView.findViewById<RecyclerView>(R.id.complainsRV)
        awaitMain { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.parentLL).performClick()
        return next() as ComplainDetailActivity
    }

    /** The complaints screen's tab of this type, once the pager has made it. */
    private inline fun <reified T> tab(complains: AppCompatActivity): T {
        // The wait needs both the fragment and its view, since callers read its views and lists.
        awaitMain { complains.supportFragmentManager.fragments.any { it.javaClass == T::class.java && it.view != null } }
        return complains.supportFragmentManager.fragments.first { it.javaClass == T::class.java } as T
    }

    /** The form's inputs, one per field of the complaint form. */
    private fun Activity.inputs(): List<View> = findViewById<ViewGroup>(R.id.formLinear).let { form -> (0 until form.childCount).map { form.getChildAt(it) } }

    /**
     * first throws when no text field carries the label, which fails the test.
     */
    private fun Activity.field(label: String): OutlinedTextField =
        inputs().filterIsInstance<OutlinedTextField>().first { it.getFloatingLabelText() == label }

    /**
     * The first FullAddress among the inputs. Forms with two addresses give the earlier one.
     */
    private fun Activity.address(): FullAddress = inputs().filterIsInstance<FullAddress>().first()

    /** Bagmati Province, Kathmandu, Kathmandu Metropolitan City, each list loaded after the pick above it. */
    private fun pickAddress(address: FullAddress) {
        // As on a device: the pick is reported with the chosen row's view (Robolectric's own shortcut passes none).
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // Position 1 is the first entry after the one at 0. Each lower spinner is set only after
        // its count grows past 1.
        address.stateSpinner.setSelection(1)
        awaitMain { address.districtSpinner.count > 1 }
        address.districtSpinner.setSelection(1)
        awaitMain { address.municipalitySpinner.count > 1 }
        address.municipalitySpinner.setSelection(1)
    }

    private fun tick(form: Activity, option: String) {
        val options = form.findViewById<RecyclerView>(R.id.optionsRV)
        // The road form's problems field shows three checkboxes, and the wait is for all three to
        // be laid out.
        awaitMain { options.childCount == 3 }
        (0 until options.childCount).map { options.getChildAt(it).findViewById<CheckBox>(R.id.checkBox) }
            .first { it.text == option }.performClick()
    }

    /** Fills the road form with the pothole at the bus stop, ward 4, ticks [problem] and submits it. */
    private fun submitRoadComplaint(form: Activity, problem: String) {
        form.field("Subject").setText("Pothole at the bus stop")
        form.field("Description").setText("A deep pothole in front of the bus stop.")
        pickAddress(form.address())
        // Ward 4, as in roadValues. The street is left empty.
        form.address().findViewById<OutlinedTextField>(R.id.wardNoET).setText("4")
        tick(form, problem)
        form.findViewById<View>(R.id.submitBtn).performClick()
    }

    /**
     * Reads the value text of the detail row at the given position, whose view holder must already
     * exist.
     */
    private fun value(fields: RecyclerView, position: Int): String =
        fields.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.complainDetailTV).text.toString()
}
