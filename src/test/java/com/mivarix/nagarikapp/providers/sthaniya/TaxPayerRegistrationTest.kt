/*
 * Robolectric tests for the palika's tax payer registration tab, which drive each request form and
 * then check what the StubBackend stored. menu signs Ram in, waits for the tax payer lookup and
 * returns the tab's RecyclerView; open and add then start the list and form screens. choose and
 * fill set the form fields, and submit confirms the summary dialog and waits for the form to
 * finish. requests reads the stored requests back from palika 0's registration_requests. request
 * reopens a list, expects exactly one row and confirms the edit prompt, and the update helper, run
 * inside request's block, resends the edit form. Each helper relies on next() returning screens in
 * the order they were started.
 */
package com.mivarix.nagarikapp.providers.sthaniya

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubBackend
import backend.json
import backend.list
import backend.obj
import backend.str
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.confirm
import com.mivarix.nagarikapp.providers.message
import com.mivarix.nagarikapp.providers.next
import com.mivarix.nagarikapp.providers.row
import com.mivarix.nagarikapp.providers.openTile
import com.mivarix.nagarikapp.providers.signIn
import com.mivarix.nagarikapp.providers.takePhoto
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaDashboardActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterAdvertisementDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterBusinessDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterHouseDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterHouseFloorDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterLandDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterRelativeDetailsActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterRentalDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.RegisterTaxPayerIndividualActivity
import com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration.requestlist.RequestListIdividualDetailActivity
import com.mivarix.nagarikapp.providers.sthaniya.fragment.TaxPayerRegistrationFragment
import com.mivarix.nagarikapp.providers.text
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.KeyValueVerticalCustomTextView
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Base64

/** The palika's tax payer registration tab: the individual request, and the property, business, relative and advertisement requests. */
@RunWith(RobolectricTestRunner::class)
class TaxPayerRegistrationTest {
    /**
     * JUnit builds a new test instance for each test method, so each test starts from the seeded
     * state and its changes to backend.state go no further.
     */
    @get:Rule val backend = StubBackend()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * These BS and AD dates are typed into each paired date field; the business test checks that
     * AD is sent as registered_date_ad.
     */
    private val BS = "2080-01-01"
    private val AD = "2023-04-14"

    @Test
    fun anIndividualRegistrationIsSentAndShownAsTheRequestWhichOpensForEdit() {
        // Ram is no tax payer of the palika yet.
        backend.state.data.list("palikas")[0].getAsJsonArray("taxpayers").remove(0)
        // registered = false makes menu wait for the logged registration-request activity instead
        // of a stored tax payer detail.
        val menu = menu(registered = false)
        // No request yet: its view hands over to the form.
        assertTrue(open(menu, R.string.personal_detail) is RequestListIdividualDetailActivity)
        // The request view starts the form on its own, so the next started screen is taken without
        // any tap.
        val form = next() as RegisterTaxPayerIndividualActivity
        // Prefilled from the citizenship: names, the permanent municipality and the gender among the palika's lists.
        awaitMain { form.spinner(R.id.paMunicipalitySpinner).spinner().selectedItemPosition > 0 && form.spinner(R.id.genderSpinner).spinner().selectedItemPosition > 0 }
        assertEquals("Ram", form.findViewById<View>(R.id.nameEngLL).findViewById<OutlinedTextField>(R.id.firstNameET).text())
        // Municipality entries end with the municipality's name in parentheses, so matching the
        // suffix identifies the chosen one.
        assertTrue(form.spinner(R.id.paMunicipalitySpinner).selectedItemString().endsWith("(Kathmandu Metropolitan City)"))
        // The photo taken with the camera (chosen in the image chooser): it is written to the Uri the camera is handed, with no data returned.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A device's camera app and the chooser it is offered in.
        listOf(MediaStore.ACTION_IMAGE_CAPTURE to ComponentName("com.example.camera", "Camera"), Intent.ACTION_CHOOSER to ComponentName("android", "Chooser")).forEach { (action, component) ->
            shadowOf(app.packageManager).apply { addActivityIfNotPresent(component); addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) }) }
        }
        // Tapping the photo starts activities for result; the camera request is wrapped in a
        // chooser.
        form.findViewById<View>(R.id.userIV).performClick()
        // Started requests are drained until the chooser appears. The sequence ends at the first
        // null, so first throws if no chooser was started.
        val chooser = generateSequence { shadowOf(form).nextStartedActivityForResult?.intent }.first { it.action == Intent.ACTION_CHOOSER }
        // The camera intent inside the chooser carries the output Uri that the photo must be
        // written to.
        val output = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // takePhoto completes the chooser request on the form, so the form picks up the image from
        // that Uri.
        form.takePhoto(chooser, output)
        // The temporary municipality list depends on the chosen temporary district, so it gets its
        // own choose call after the district, which waits again for the new list.
        form.choose(R.id.occupationSpinner, R.id.religionSpinner, R.id.taDistrictSpinner)
        form.choose(R.id.taMunicipalitySpinner)
        form.fill(R.id.emailET to "ram@example.com", R.id.taWardNoET to "4", R.id.taStreetNameEngET to "Koteshwor")
        submit(form, R.id.submitBtn)
        // single() fails if there are no requests or more than one, so this also checks that
        // exactly one individual request was stored.
        assertEquals("4", requests("individual").single().str("new_temp_ward_no"))
        // Sent with that photo.
        val sent = Base64.getDecoder().decode(requests("individual").single().str("file_path")!!.substringAfter("base64,"))
        // The stored bytes must decode to a 40 by 30 bitmap, the photo that takePhoto supplied.
        assertEquals(listOf(40, 30), BitmapFactory.decodeByteArray(sent, 0, sent.size).let { listOf(it.width, it.height) })

        // Once a request exists, the personal detail entry opens its view and does not move on to
        // the form.
        val detail = open(menu, R.string.personal_detail)
        assertTrue(detail is RequestListIdividualDetailActivity)
        val municipality = detail.findViewById<KeyValueHorizontalCustomTextView>(R.id.taMunicipalityTV)
        // The municipality and occupation labels are resolved asynchronously, so the test waits
        // for both before reading.
        awaitMain { municipality.getText().isNotEmpty() && detail.text(R.id.occupationTV).isNotEmpty() }
        assertEquals(listOf("Kathmandu Metropolitan City", "Agriculture", "27-01-72-01234", "Ram Bahadur Thapa", "4"),
            listOf(municipality.getText(), detail.text(R.id.occupationTV), detail.text(R.id.ctznshipNoTV), detail.text(R.id.fullNameEngTV), detail.text(R.id.taWardNoTV)))
        // The edit opens the form with the request's values, the temporary ward its own; with its photo kept, it is sent.
        detail.findViewById<View>(R.id.editButton).performClick()
        // Tapping edit starts the form again, filled with the stored request.
        val edit = next()
        assertEquals("4", edit.findViewById<OutlinedTextField>(R.id.taWardNoET).text())
        // The spinners chosen at position 1 on the first form must come back at position 1. The
        // district and permanent municipality spinners, prefilled from the citizenship, only need
        // to be off position 0.
        awaitMain { listOf(R.id.taMunicipalitySpinner, R.id.genderSpinner, R.id.occupationSpinner, R.id.religionSpinner).all { edit.spinner(it).spinner().selectedItemPosition == 1 } &&
            listOf(R.id.paDistrictSpinner, R.id.paMunicipalitySpinner, R.id.taDistrictSpinner).all { edit.spinner(it).spinner().selectedItemPosition > 0 } }
        // The photo path is captured before the edit so the test can show the resend keeps it
        // unchanged.
        val photoPath = requests("individual").single().str("file_path")
        assertTrue(photoPath!!.startsWith("data:image/jpeg;base64,"))
        edit.fill(R.id.taWardNoET to "5")
        submit(edit, R.id.submitBtn)
        // The edit replaces the request instead of adding one: single() still passes, the ward is
        // now 5 and file_path is unchanged.
        assertEquals(listOf("5", photoPath), requests("individual").single().let { listOf(it.str("new_temp_ward_no"), it.str("file_path")) })
    }

    @Test
    fun aLandAHouseOnItAFloorOnTheHouseAndARentalAreEachListedAsARequestWhichItsEditUpdates() {
        val menu = menu()
        // The land list's add button leads straight to the land form.
        val land = open(menu, R.string.land).add()
        land.choose(R.id.natureSpinner, R.id.qualityTypeSpinner, R.id.usesTypeSpinner, R.id.roadRelationSpinner, R.id.acquisitionTypeSpinner)
        // The palika's default measuring unit is chosen for a new land.
        awaitMain { land.spinner(R.id.landMeasuringUnitSpinner).spinner().selectedItemPosition == 1 }
        land.fill(R.id.sabikWardNotTV to "3", R.id.wardNoET to "10", R.id.kittaNoET to "512", R.id.gridNoET to "1", R.id.areaFT to "2000",
            R.id.selfDeclaredAmountET to "500", R.id.acquisitionValueET to "400", R.id.acquisitionDateBSET to BS, R.id.acquisitionDateADET to AD)
        submit(land, R.id.submitBtn)
        // The land's edit form comes back with its area.
        assertEquals("512", request(menu, R.string.land, RegisterLandDetailsActivity::class.java) { assertEquals("2000", findViewById<OutlinedTextField>(R.id.areaFT).text()) }.findViewById<KeyValueVerticalCustomTextView>(R.id.kittaNoTV).text)

        // The house: the new land chosen among the requested ones (the registered land listed below them).
        val houses = open(menu, R.string.house)
        // The list's add button is labelled with the house registration text.
        assertEquals(app.getString(R.string.register_house_detai), label(houses))
        // The picker lists the land just requested and one registered land; pick waits for both
        // before tapping the requested one.
        val house = pick(houses.add(), R.string.add_house_on_this_land, registered = 1)
        house.choose(R.id.houseTypeSpinner, R.id.usesTypeSpinner, R.id.houseConstructionTypeSpinner)
        // The spread dates fill the construction and acquisition date pairs.
        house.fill(R.id.houseNoET to "10-512", R.id.metricHouseNoET to "77", *dates)
        // The house form submits through proceedBtn, while the individual and relative forms use
        // submitBtn.
        submit(house, R.id.proceedBtn)
        assertEquals("10-512", request(menu, R.string.house, RegisterHouseDetailActivity::class.java).findViewById<KeyValueVerticalCustomTextView>(R.id.houseNoTV).text)

        // The floor: the new house chosen among the houses (the registered house listed below them).
        val floor = pick(open(menu, R.string.house_floor).add(), R.string.add_floor_on_this_house, registered = 1)
        floor.choose(R.id.usesTypeSpinner, R.id.constructionTypeSpinner)
        floor.fill(R.id.floorNoET to "1", *dates)
        submit(floor, R.id.proceedBtn)
        // The floor's edit, once its uses and construction types are back, updates the request, listed once.
        request(menu, R.string.house_floor, RegisterHouseFloorDetailActivity::class.java) { update(R.id.floorNoET to "2", R.id.usesTypeSpinner, R.id.constructionTypeSpinner) }
        // Worked result: the single floor row keeps house 10-512 and now shows floor 2.
        assertEquals(listOf("10-512", "2"), request(menu, R.string.house_floor, RegisterHouseFloorDetailActivity::class.java)
            .let { row -> listOf(R.id.houseNoTV, R.id.floorNoTV).map { row.findViewById<TextView>(it).text.toString() } })

        // The rental: "house floor" in the rental type dialog, then the new floor (Ram's two registered ones listed below it).
        val rentals = open(menu, R.string.rent)
        assertEquals(app.getString(R.string.register_rental_detail), label(rentals))
        // On the rental list, the add button opens a dialog for choosing the rental type instead
        // of a form.
        rentals.findViewById<View>(R.id.registerMoreButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.houseFloorLL).performClick()
        // The floor picker lists the requested floor and Ram's two registered floors.
        val rental = pick(next(), R.string.register_rental_detail, registered = 2)
        rental.choose(R.id.rentPurposeSpinner)
        rental.fill(R.id.renteeNameEngET to "Hari", R.id.renteeNameNepET to "हरि", R.id.monthlyRentET to "15000", R.id.startDateBSET to BS,
            R.id.startDateADET to AD, R.id.agreementStartDateBSET to BS, R.id.agreementStartDateADET to AD)
        submit(rental, R.id.proceedBtn)
        assertEquals("15000", request(menu, R.string.rent, RegisterRentalDetailActivity::class.java).findViewById<KeyValueVerticalCustomTextView>(R.id.monthlyRentTV).text)
        // The stored ids chain the requests together: the floor's house_id is the house's id, and
        // the rental's floor_id is the floor's id.
        val houseId = requests("house").single().str("id")
        assertEquals(houseId, requests("housefloor").single().str("house_id"))
        assertEquals(listOf(requests("housefloor").single().str("id"), "3", "Hari", "हरि", "1"),
            requests("rental").single().let { r -> listOf("floor_id", "property_type_id", "rentee_name_en", "rentee_name_np", "rent_purpose_id").map { r.str(it) } })
        // The rental's edit updates the request, listed once, on the same floor.
        request(menu, R.string.rent, RegisterRentalDetailActivity::class.java) { update(R.id.monthlyRentET to "16000", R.id.rentPurposeSpinner) }
        assertEquals("16000", request(menu, R.string.rent, RegisterRentalDetailActivity::class.java).findViewById<KeyValueVerticalCustomTextView>(R.id.monthlyRentTV).text)
        // After the edit, the rental still points at the same floor request.
        assertEquals(requests("housefloor").single().str("id"), requests("rental").single().str("floor_id"))
    }

    @Test
    fun aHousesWardAndGisBinAreSentAndComeBackInItsEdit() {
        val menu = menu()
        // Seeding exactly one land request gives pick the single requested land it waits for.
        backend.state.data.list("palikas")[0].add("registration_requests", json("land" to listOf(land)))
        addHouse(open(menu, R.string.house), R.id.wardNoET to "10", R.id.gisBinET to "GIS-77")
        // The ward and GIS values are stored under ward_no and gis_bin.
        assertEquals(listOf("10", "GIS-77"), requests("house").single().let { r -> listOf("ward_no", "gis_bin").map { r.str(it) } })
        request(menu, R.string.house, RegisterHouseDetailActivity::class.java) {
            assertEquals(listOf("10", "GIS-77"), listOf(R.id.wardNoET, R.id.gisBinET).map { findViewById<OutlinedTextField>(it).text() })
        }
    }

    @Test
    fun aHouseAddedThroughTheLandPickerIsListedOnReturnToTheHouseList() {
        val menu = menu()
        // Ram has requested the land and a house elsewhere.
        backend.state.data.list("palikas")[0].add("registration_requests", json("land" to listOf(land),
            "house" to listOf(json("id" to 901, "tax_payer_id" to "5001", "house_no" to "10-245"))))
        // The house list first shows only the seeded house 10-245.
        val houses = open(menu, R.string.house)
        val rows = houses.findViewById<RecyclerView>(R.id.recyclerView)
        // The initial load must finish before the house is added, so the later row 1 is the new
        // one.
        awaitMain { rows.adapter?.itemCount == 1 }
        val picker = addHouse(houses)
        // The picker hands the form's result on to the list, which loads its requests again.
        shadowOf(houses).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Worked case: row 0 stays 10-245 and row 1 is the new house 10-512, after the list has
        // loaded again.
        assertEquals("10-512", row(rows, 1).findViewById<KeyValueVerticalCustomTextView>(R.id.houseNoTV).text)
    }

    @Test
    fun aBusinessARelativeAndAnAdvertisementAreEachListedAsARequest() {
        val menu = menu()
        val business = open(menu, R.string.business).add()
        fillBusiness(business)
        submit(business, R.id.proceedBtn)
        // The business list row shows the English business name typed in fillBusiness.
        assertEquals("Thapa Hardware", request(menu, R.string.business, RegisterBusinessDetailsActivity::class.java).findViewById<KeyValueVerticalCustomTextView>(R.id.businessNameTV).text)

        val relatives = open(menu, R.string.relatives)
        assertEquals(app.getString(R.string.register_relative_detail), label(relatives))
        val relative = relatives.add()
        // The English and Nepali name blocks reuse the same field ids, so each field is looked up
        // inside its own block and zip pairs the ids with the values.
        listOf(R.id.nameEngLL to listOf("Gita", "Kumari", "Thapa"), R.id.nameNepLL to listOf("गीता", "कुमारी", "थापा")).forEach { (names, values) ->
            listOf(R.id.firstNameET, R.id.middleNameET, R.id.lastNameET).zip(values)
                .forEach { (id, value) -> relative.findViewById<View>(names).findViewById<OutlinedTextField>(id).setText(value) }
        }
        relative.choose(R.id.relationSpinner, R.id.genderSpinner, R.id.paDistrictSpinner, R.id.taDistrictSpinner)
        // The municipalities are chosen only after their districts, because their lists depend on
        // the district.
        relative.choose(R.id.paMunicipalitySpinner, R.id.taMunicipalitySpinner)
        relative.fill(R.id.dobBSET to BS, R.id.dobADET to AD, R.id.mobileNumberET to "9841000009", R.id.emailET to "gita@example.com",
            R.id.paWardNoET to "10", R.id.paStreetNameEngET to "Baneshwor", R.id.taWardNoET to "10", R.id.taStreetNameEngET to "Baneshwor")
        submit(relative, R.id.submitBtn)
        // The relative's edit form comes back with its email.
        val row = request(menu, R.string.relatives, RegisterRelativeDetailsActivity::class.java) { assertEquals("gita@example.com", findViewById<OutlinedTextField>(R.id.emailET).text()) }
        // The relative's full name in the row joins the first, middle and last English names.
        assertEquals(listOf("Father", "Gita Kumari Thapa"), listOf(R.id.relationTypeTV, R.id.relativeFullNameTV).map { row.findViewById<KeyValueVerticalCustomTextView>(it).text })

        val advertisement = open(menu, R.string.advertisement).add()
        advertisement.choose(R.id.measurementUnitSpinner, R.id.advertisementTypeSpinner, R.id.advertisementNatureSpinner)
        advertisement.fill(R.id.wardNoET to "10", R.id.hoardingBoardTextET to "Thapa", R.id.lengthET to "10", R.id.widthET to "4", R.id.streetAddressET to "Chowk")
        // The check reads the summary dialog before it is confirmed; the advertisement type chosen
        // at position 1 shows there with both its Nepali and English names.
        submit(advertisement, R.id.proceedBtn) { assertEquals("होर्डिङ बोर्ड (Hoarding board)", it.findViewById<KeyValueHorizontalCustomTextView>(R.id.advertisementTypeTV).getText()) }
        assertEquals("4", request(menu, R.string.advertisement, RegisterAdvertisementDetailsActivity::class.java).findViewById<KeyValueVerticalCustomTextView>(R.id.widthTV).text)
        // Each kept under Ram's tax payer id, sent as his code; the business with its registered date, the advertisement with its type and nature.
        assertEquals(listOf("5001", "5001"), listOf("relative", "advertisement").map { requests(it).single().str("tax_payer_id") })
        // The business is stored with the AD registered date, and the advertisement with type and
        // nature ids both "1".
        assertEquals(listOf(AD, "1", "1"), listOf(requests("business").single().str("registered_date_ad")) +
            listOf("advertisement_type_id", "advertisement_nature_id").map { requests("advertisement").single().str(it) })
    }

    @Test
    fun anotherTemporaryDistrictInARelativesEditLeavesItsMunicipalityUnchosen() {
        val menu = menu()
        // Gita's request, living in Kathmandu Metropolitan City.
        backend.state.data.list("palikas")[0].add("registration_requests", json("relative" to listOf(json("id" to 900, "tax_payer_id" to "5001",
            "first_name_en" to "Gita", "last_name_en" to "Thapa", "relation_id" to 1, "gender" to 1, "new_permanent_district_id" to 2042,
            "new_permanent_vdc_mun_id" to 2701, "new_temp_district_id" to 2042, "new_temp_vdc_mun_id" to 2701))))
        // The block runs on the relative's edit form after the edit prompt has been confirmed.
        request(menu, R.string.relatives, RegisterRelativeDetailsActivity::class.java) {
            val municipality = spinner(R.id.taMunicipalitySpinner).spinner()
            // The stored temporary municipality must appear at position 1 before the district
            // changes, or the reset below would prove nothing.
            awaitMain { municipality.selectedItemPosition == 1 }
            // Lalitpur, whose municipalities are other than hers.
            spinner(R.id.taDistrictSpinner).spinner().setSelection(2, false)
            // The wait ends once the municipality list has been reloaded for Lalitpur.
            awaitMain { municipality.count > 1 && municipality.getItemAtPosition(1).toString().endsWith("(Lalitpur Metropolitan City)") }
            // The earlier choice is not carried into the new list; the selection falls back to
            // position 0.
            assertEquals(0, municipality.selectedItemPosition)
            // Changing the district leaves the form open.
            assertFalse(isFinishing)
        }
    }

    @Test
    fun aRequiredFieldLeftEmptyStopsTheForm() {
        val form = open(menu(), R.string.business).add()
        fillBusiness(form)
        // A name made only of a space counts as empty.
        form.fill(R.id.businessNameEnET to " ")
        form.findViewById<View>(R.id.proceedBtn).performClick()
        // The error is set on the field's inner EditText.
        assertEquals(app.getString(R.string.required), form.findViewById<OutlinedTextField>(R.id.businessNameEnET).editText().error)
        // No confirmation dialog is showing, so submit would have had nothing to confirm.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        // Nothing was sent; requests returns an empty list when no requests are stored.
        assertTrue(requests("business").isEmpty())
    }

    /** Ram's palika at its registration tab, once my details has looked him up (as the palika's tax payer unless not [registered]). */
    private fun menu(registered: Boolean = true): RecyclerView {
        // Signing in here means every test calling menu acts as Ram.
        signIn(backend, "seed-ram", "9841000001")
        openTile(11, R.string.sthaniya_palika)
        val dashboard = next() as SthaniyaDashboardActivity
        val ram = backend.state.accounts.first { it.mobile == "9841000001" }
        // A registered Ram is ready once the app holds his tax payer detail; an unregistered one
        // once the backend has logged the registration-request lookup. The tab switch comes only
        // after this wait.
        awaitMain { if (registered) AppController.instance.taxPayerDetail != null else ram.activities.any { it.str("activity") == "Get tax payer registration request." } }
        // Page 2 is the registration tab.
        dashboard.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        var menu: RecyclerView? = null
        awaitMain {
            // The fragment and its view may not exist right after the page switch, so the lookup
            // is repeated inside the wait until the menu has an adapter.
            menu = dashboard.supportFragmentManager.fragments.firstOrNull { it is TaxPayerRegistrationFragment }?.view?.findViewById(R.id.taxPayerRegistrationRV)
            menu?.adapter != null
        }
        // Once the wait ends, menu has been set and has an adapter.
        return menu!!
    }

    /** Taps the menu's entry of the [title]; the screen it opens. */
    private fun open(menu: RecyclerView, title: Int): Activity {
        // The entry is found by its visible title, so a change in menu order does not matter;
        // first throws if no title matches.
        val position = (0 until menu.adapter!!.itemCount).first { row(menu, it).findViewById<TextView>(R.id.titleTV).text == app.getString(title) }
        row(menu, position).performClick()
        return next()
    }

    /** The one request the list of the menu's [title] shows, once a tap on it (and the update) opens its edit [form], which [edit] may use. */
    private fun request(menu: RecyclerView, title: Int, form: Class<out Activity>, edit: Activity.() -> Unit = {}): View {
        // Reopening the list starts a new list screen, which loads the requests again.
        val rows = open(menu, title).findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly one row is required, so a duplicated request fails the wait.
        awaitMain { rows.adapter?.itemCount == 1 }
        row(rows, 0).performClick()
        // Tapping a pending request first asks whether to edit it; confirming it starts the form.
        assertEquals(app.getString(R.string.edit_pending_regisration_request), message())
        confirm()
        // The edit block runs only after the started form is checked to be exactly the expected
        // class.
        next().also { assertEquals(form, it.javaClass) }.edit()
        // The returned row belongs to the list screen reopened above.
        return row(rows, 0)
    }

    private fun Activity.add(): Activity {
        // The list's add button starts the next screen: a form or a picker, depending on the list.
        findViewById<View>(R.id.registerMoreButton).performClick()
        return next()
    }

    /** Picks the requested property in the picker (the [registered] ones listed too), confirms the [message]; the form it opens. */
    private fun pick(picker: Activity, message: Int, registered: Int = 0): Activity {
        val requested = picker.findViewById<RecyclerView>(R.id.requestedLandListRV)
        // Exactly one requested property must load before it is tapped.
        awaitMain { requested.adapter?.itemCount == 1 }
        // The registered list shares the land picker's id for houses and floors too; its count is
        // checked only when the caller expects one.
        if (registered > 0) awaitMain { picker.findViewById<RecyclerView>(R.id.registeredLandListRV).adapter?.itemCount == registered }
        row(requested, 0).performClick()
        // Tapping the property raises a confirmation naming the next step; confirming it starts
        // the form.
        assertEquals(app.getString(message), message())
        confirm()
        return next()
    }

    /** Ram's land request, kitta 512. */
    private val land = json("id" to 900, "tax_payer_id" to "5001", "kitta_number" to "512", "ward_no" to "10")

    /** From the [houses] list, registers a house (with the [values] typed) on the requested land, chosen in the land picker, which gets the form's result; the picker. */
    private fun addHouse(houses: Activity, vararg values: Pair<Int, String>): Activity {
        // The picker is kept so that it can receive the house form's result.
        val picker = houses.add()
        val house = pick(picker, R.string.add_house_on_this_land)
        house.choose(R.id.houseTypeSpinner, R.id.usesTypeSpinner, R.id.houseConstructionTypeSpinner)
        // The values are typed after the house numbers and before the dates.
        house.fill(R.id.houseNoET to "10-512", R.id.metricHouseNoET to "77", *values, *dates)
        submit(house, R.id.proceedBtn)
        // The house form's result is handed to the picker, as the platform would deliver it.
        shadowOf(picker).receiveResult(house.intent, shadowOf(house).resultCode, shadowOf(house).resultIntent)
        return picker
    }

    private fun fillBusiness(form: Activity) {
        // The spinners are chosen before the text fields are filled.
        form.choose(R.id.businessTypeSpinner, R.id.businessNatureSpinner)
        // This fills every field the business form checks, so a test can blank just one of them.
        form.fill(R.id.businessNameEnET to "Thapa Hardware", R.id.businessNameNpET to "थापा हार्डवेयर", R.id.startDateBSET to BS, R.id.startDateADET to AD,
            R.id.registeredDateBSET to BS, R.id.registeredDateADET to AD, R.id.businessAddressET to "Baneshwor", R.id.phoneNumberET to "014000002", R.id.emailET to "a@example.com",
            R.id.paidUpCapitalET to "100", R.id.authorizedCapitalET to "200")
    }

    /** Presses the form's [button], [check]s and confirms the dialog's values and waits for the form to close on the reply. */
    private fun submit(form: Activity, button: Int, check: (Dialog) -> Unit = {}) {
        form.findViewById<View>(button).performClick()
        // The summary dialog's own submit button sends the request.
        ShadowDialog.getLatestDialog().also(check).findViewById<View>(R.id.submitBtn).performClick()
        // The form finishes only after the backend replies.
        awaitMain { form.isFinishing }
    }

    /**
     * Requests are read from palika 0's registration_requests object, and the result is empty when
     * that object or kind is absent.
     */
    private fun requests(kind: String) = backend.state.data.list("palikas")[0].obj("registration_requests")?.list(kind).orEmpty()

    private fun label(list: Activity) = list.findViewById<SthaniyaBottomRightAddButton>(R.id.registerMoreButton).getLabel()

    /**
     * This property is initialised after BS and AD, which it reads, so its place below them
     * matters.
     */
    private val dates = arrayOf(R.id.constructionDateBSET to BS, R.id.constructionDateADET to AD, R.id.acquisitionDateBSET to BS, R.id.acquisitionDateADET to AD)

    private fun Activity.spinner(id: Int) = findViewById<OutlinedSpinner>(id)

    /** Chooses each spinner's first entry once its list is in. */
    private fun Activity.choose(vararg ids: Int) = ids.forEach { id ->
        val spinner = spinner(id).spinner()
        // Position 0 counts as nothing chosen, so a list has loaded once it has more than one
        // entry.
        awaitMain { spinner.count > 1 }
        // Position 1 is the first real entry; false skips the animation.
        spinner.setSelection(1, false)
    }

    /** Sends the edit form with the [value] typed, once its [spinners] show the request's entries. */
    private fun Activity.update(value: Pair<Int, String>, vararg spinners: Int) {
        // Position 1 on each spinner shows the edit form has loaded the request.
        awaitMain { spinners.all { spinner(it).spinner().selectedItemPosition == 1 } }
        fill(value)
        // The edit forms that use this helper submit through proceedBtn.
        submit(this, R.id.proceedBtn)
    }

    /**
     * Each value is typed into the OutlinedTextField with that id.
     */
    private fun Activity.fill(vararg values: Pair<Int, String>) = values.forEach { (id, value) -> findViewById<OutlinedTextField>(id).setText(value) }

}
