/*
 * Tests two settings reached from the profile tab: the PIN change and the language switch.
 * openSettingsRow registers, opens settings and clicks one row to reach its screen. changePin
 * fills the three fields, submits and confirms. The language test listens for activity creation to
 * catch the settings screen created after the switch, then launches the app again to check that
 * the choice carries over to the dashboard.
 */
package com.mivarix.nagarikapp.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.confirm
import com.mivarix.nagarikapp.providers.row
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.getFromStore
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MySettingsActivityTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun aPinChangeWithTheRightOldPinSucceedsAndWithAWrongOneIsRefused() {
        val changePin = openSettingsRow(0, ChangePinActivity::class.java)

        // A wrong old PIN is refused, and the stored PIN stays the one set at registration.
        changePin("2468", "8642", "8642", changePin)
        assertEquals("The old PIN is incorrect.", ShadowToast.getTextOfLatestToast())
        assertEquals(PIN, getFromStore("PINCode", changePin))

        // With the registered PIN as the old one, the new PIN is stored.
        changePin(PIN, "8642", "8642", changePin)
        assertEquals("Your PIN was changed.", ShadowToast.getTextOfLatestToast())
        assertEquals("8642", getFromStore("PINCode", changePin))
    }

    @Test
    fun theLanguageSwitchShowsNepali() {
        val dashboard = registerAndOpenDashboard(backend)
        showProfile(dashboard)
        dashboard.findViewById<View>(R.id.settingsLL).performClick()
        val settings = open(dashboard, MySettingsActivity::class.java)
        assertEquals("Settings", settings.supportActionBar!!.title)

        var recreated: Activity? = null
        // Registered before the switch so that the callback records the screen created after it;
        // when several activities are created, the last one wins.
        settings.application.registerActivityLifecycleCallbacks(object : EmptyLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { recreated = activity }
        })
        clickRow(settings, 1)
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<RelativeLayout>(R.id.nepaliItem)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val nepali = recreated as MySettingsActivity
        assertEquals("सेटिङ", nepali.supportActionBar!!.title)
        assertEquals("भाषा", row(nepali.findViewById(R.id.recyclerView), 1).findViewById<TextView>(R.id.titleTV).text.toString())

        // A fresh launch goes from the splash screen to the dashboard and shows Nepali tile
        // labels, so the choice was stored and did not only apply to the open screen.
        val restarted = open(Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get(), DashboardActivity::class.java)
        assertEquals("मेरो प्यान", row(restarted.findViewById(R.id.dashboardRV), 1).findViewById<TextView>(R.id.itemNameTV).text.toString())
    }

    /**
     * position is the row's adapter position; 0 opens the PIN change screen.
     */
    private fun <T : android.app.Activity> openSettingsRow(position: Int, screen: Class<T>): T {
        val dashboard = registerAndOpenDashboard(backend)
        showProfile(dashboard)
        dashboard.findViewById<View>(R.id.settingsLL).performClick()
        val settings = open(dashboard, MySettingsActivity::class.java)
        clickRow(settings, position)
        return open(settings, screen)
    }

    private fun clickRow(settings: MySettingsActivity, position: Int) {
        settings.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idle so the started screen or dialog exists before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun changePin(old: String, new: String, confirmation: String, screen: ChangePinActivity) {
        screen.findViewById<OutlinedTextField>(R.id.oldMpinET).setText(old)
        screen.findViewById<OutlinedTextField>(R.id.createMpinET).setText(new)
        screen.findViewById<OutlinedTextField>(R.id.confirmMpin).setText(confirmation)
        screen.findViewById<View>(R.id.proceedButton).performClick()
        // confirm() answers the dialog shown after submitting, and the latest toast then holds the
        // outcome.
        confirm()
    }
}

/**
 * Empty implementations, so a test overrides only the callback it needs.
 */
private open class EmptyLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
