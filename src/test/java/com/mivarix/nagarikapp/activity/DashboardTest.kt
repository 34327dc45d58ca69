/*
 * Robolectric tests of the dashboard after a full registration against StubBackend. Each test
 * drives views by clicks, then checks which screen was started next and what the backend recorded.
 * Replies arrive on the main looper, so each click that sends a request is followed by awaitMain
 * before open() reads the started intent. showProfile, at the end, switches the pager to the
 * profile tab and is also used by the other test classes in this package.
 */
package com.mivarix.nagarikapp.activity

import android.Manifest
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubBackend
import backend.str
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.confirm
import com.mivarix.nagarikapp.providers.takePhoto
import com.mivarix.nagarikapp.fragment.ProfileFragment
import com.mivarix.nagarikapp.providers.cims.AddCtznshipNumberActivity
import com.mivarix.nagarikapp.providers.cims.CitizenshipActivity
import com.mivarix.nagarikapp.providers.ird.activity.AddPanNumberActivity
import com.mivarix.nagarikapp.resource.apptext.START_LOGIN_THROUGH_HOME_PAGE
import com.mivarix.nagarikapp.utility.getFromStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun aTileOpensTheAddScreenWhenNotLinkedAndTheServiceScreenWhenLinked() {
        val dashboard = registerAndOpenDashboard(backend)
        val tiles = dashboard.findViewById<RecyclerView>(R.id.dashboardRV)
        // Expects twelve tiles, with Citizenship first and My PAN second; these English labels
        // depend on English being stored during registration.
        assertEquals(12, tiles.adapter!!.itemCount)
        assertEquals("Citizenship", tileLabel(tiles, 0))
        assertEquals("My PAN", tileLabel(tiles, 1))

        // The registration linked a citizenship but no PAN, so the PAN tile starts the add screen.
        clickTile(tiles, 1)
        awaitMain { shadowOf(dashboard).peekNextStartedActivity() != null }
        open(dashboard, AddPanNumberActivity::class.java)

        clickTile(tiles, 0)
        awaitMain { shadowOf(dashboard).peekNextStartedActivity() != null }
        val citizenship = open(dashboard, CitizenshipActivity::class.java)
        // single() fails unless the registration left exactly one link, and the citizenship screen
        // must show that link.
        val linked = backend.state.accounts.first { it.mobile == MOBILE }.links.single()
        assertEquals(linked.id, citizenship.identityDetail.id)
    }

    @Test
    fun theProfileShowsTheRegisteredNameAndNumber() {
        val dashboard = registerAndOpenDashboard(backend)
        showProfile(dashboard)
        // single() throws if the pager has created no ProfileFragment, or more than one.
        val profile = dashboard.supportFragmentManager.fragments.single { it is ProfileFragment }.requireView()
        val name = profile.findViewById<TextView>(R.id.nameTV)
        // The name is filled in only after a reply, so the test waits for non-empty text before
        // comparing.
        awaitMain { name.text.isNotEmpty() }
        assertEquals("Hari Prasad Gurung", name.text.toString())
        assertEquals(MOBILE, profile.findViewById<TextView>(R.id.mobileNoTV).text.toString())
    }

    @Test
    fun takePhotoHandsTheCameraTheContentUriThatThePhotoIsReadFrom() {
        val dashboard = registerAndOpenDashboard(backend)
        showProfile(dashboard)
        // Camera permission is granted first, so the photo option starts the camera without a
        // permission prompt.
        shadowOf(dashboard.application).grantPermissions(Manifest.permission.CAMERA)
        dashboard.supportFragmentManager.fragments.single { it is ProfileFragment }.requireView().findViewById<View>(R.id.userIV).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.takePhotoTv).performClick()
        val camera = shadowOf(dashboard).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Only the scheme and authority are compared, so the assertion holds whatever path the app
        // picks inside its file provider.
        assertEquals("content://" + dashboard.getString(R.string.file_provider_authority), "${output.scheme}://${output.authority}")

        // The camera writes its photo there and returns no data: the profile uploads the photo it reads from that Uri.
        dashboard.takePhoto(camera.intent)
        val account = backend.state.accounts.first { it.mobile == MOBILE }
        // Passes only once the backend logs a successful photo upload for this account; otherwise
        // awaitMain's timeout fails the test.
        awaitMain { account.activities.any { it.str("activity") == "Upload photo." && it.str("responseType") == "Success" } }
    }

    @Test
    fun theMenuOpensTheSettings() {
        val dashboard = registerAndOpenDashboard(backend)
        showProfile(dashboard)
        shadowOf(dashboard).clickMenuItem(R.id.setting)
        open(dashboard, MySettingsActivity::class.java)
    }

    @Test
    fun logoutReturnsToTheLaunchersRegistration() {
        val dashboard = registerAndOpenDashboard(backend)
        showProfile(dashboard)
        dashboard.findViewById<View>(R.id.logoutLL).performClick()
        // confirm() answers the logout dialog; the next screen is awaited because it starts only
        // after the server replies.
        confirm()
        awaitMain { shadowOf(dashboard).peekNextStartedActivity() != null }

        val splash = open(dashboard, SplashScreenActivity::class.java)
        assertTrue(splash.intent.getBooleanExtra(START_LOGIN_THROUGH_HOME_PAGE, false))
        open(splash, MobileNumberVerificationActivity::class.java)
        // The backend cleared the account's session.
        assertNull(backend.state.accounts.first { it.mobile == MOBILE }.session)
        // A fresh launch without the flag also lands on registration, so the logged-out state does
        // not depend on that one intent.
        open(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get(), MobileNumberVerificationActivity::class.java)
    }

    @Test
    fun unlinkReturnsTheTileToNotLinked() {
        val dashboard = registerAndOpenDashboard(backend)
        val tiles = dashboard.findViewById<RecyclerView>(R.id.dashboardRV)
        clickTile(tiles, 0)
        awaitMain { shadowOf(dashboard).peekNextStartedActivity() != null }
        val citizenship = open(dashboard, CitizenshipActivity::class.java)

        // The citizenship screen finishes once the unlink is confirmed and the reply has come
        // back.
        shadowOf(citizenship).clickMenuItem(R.id.unlink)
        confirm()
        awaitMain { citizenship.isFinishing }
        assertTrue(backend.state.accounts.first { it.mobile == MOBILE }.links.isEmpty())
        // The stored citizenship entry is removed too, which is why the same tile now opens the
        // add screen.
        assertNull(getFromStore("CITIZENSHIP", dashboard))

        clickTile(tiles, 0)
        awaitMain { shadowOf(dashboard).peekNextStartedActivity() != null }
        open(dashboard, AddCtznshipNumberActivity::class.java)
    }

    /**
     * The holder must already be laid out; for a position off screen the !! throws.
     */
    private fun tileLabel(tiles: RecyclerView, position: Int) =
        tiles.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.itemNameTV).text.toString()

    private fun clickTile(tiles: RecyclerView, position: Int) {
        // The click listener is on parentLL, not on the item view itself.
        tiles.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.parentLL).performClick()
    }
}

/** Opens the dashboard's profile tab. */
fun showProfile(dashboard: DashboardActivity) {
    // Index 2 is the profile tab; idling the looper lets the pager create that fragment before
    // callers look it up.
    dashboard.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
    shadowOf(Looper.getMainLooper()).idle()
}
