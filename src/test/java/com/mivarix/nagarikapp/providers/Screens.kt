package com.mivarix.nagarikapp.providers

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Account
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.DashboardActivity
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.utility.SELECTED_LANGUAGE
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.AppController
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app in English with the seeded account's session, as registration leaves it, and started; the account's state in the stand-in. */
fun signIn(backend: StubBackend, session: String, mobile: String): Account {
    val app = RuntimeEnvironment.getApplication()
    // English is set so that tests can compare messages with English strings.
    store(SELECTED_LANGUAGE, "en", app)
    // The cookie and the stored token must carry the same session.
    AppController.instance.checkSessionCookie(mapOf("Set-Cookie" to "SESSION=$session"))
    store("mobile_number", mobile, app)
    store("sessionToken", session, app)
    // A device starts the manifest's providers (Picasso's among them) with the app; Robolectric, at their first call.
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        .forEach { app.contentResolver.acquireContentProviderClient(it.authority)!!.close() }
    // The returned Account is the backend's own object, so tests read its links after the app
    // acts. first() throws if no account has the number.
    return backend.state.accounts.first { it.mobile == mobile }
}

/** Taps the dashboard tile at [position], checks its label, and returns the screen it opens. */
fun openTile(position: Int, label: Int): Activity {
    // A new dashboard is built on each call, so opening a tile twice goes through a fresh
    // dashboard.
    val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    val tile = row(dashboard.findViewById(R.id.dashboardRV), position)
    assertEquals(dashboard.getString(label), tile.findViewById<TextView>(R.id.itemNameTV).text.toString())
    tile.findViewById<View>(R.id.parentLL).performClick()
    return next()
}

/** Starts the screen the app asked for next, waiting for it while a request is on its way. */
fun next(): Activity {
    var intent: Intent? = null
    // nextStartedActivity removes the intent it returns, so each started screen is taken only
    // once.
    awaitMain { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent!!.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Unlinks the screen's service through its menu and the confirmation (shown once the screen has found its link). */
fun unlink(screen: Activity) {
    shadowOf(screen).clickMenuItem(R.id.unlink)
    awaitMain { message() != null }
    confirm()
    awaitMain { screen.isFinishing }
}

/** The row at [position] of the list, once the list has it, scrolled into view. */
fun row(list: RecyclerView, position: Int): View {
    // RecyclerView binds only the rows in view. The list is scrolled to the row before its holder
    // is awaited.
    awaitMain { (list.adapter?.itemCount ?: 0) > position }
    list.scrollToPosition(position)
    awaitMain { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Presses OK on the confirmation dialog showing. */
fun confirm() {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
    // Idling runs the work the OK click posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The message of the dialog on screen, if any. */
fun message(): String? =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.ifEmpty { null }

/** A device's camera answering the screen's [request]: it writes a red 40x30 JPEG to the Uri it was handed ([output]) and returns no data. */
fun Activity.takePhoto(request: Intent, output: Uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!) {
    // This writes a 40x30 image filled red, compressed at quality 90, through the given Uri.
    contentResolver.openOutputStream(output)!!.use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    // The null data means the screen must read the photo back from the Uri it handed out.
    shadowOf(this).receiveResult(request, Activity.RESULT_OK, null)
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
