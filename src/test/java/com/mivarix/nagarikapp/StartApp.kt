package com.mivarix.nagarikapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.StubBackend
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as its host does, with the stand-in server running: Robolectric creates the
 * Application, the manifest's launcher activity starts, and each screen it opens starts in turn.
 * Prints the screen reached (activity and visible texts) and writes its screenshot to
 * target/start-screen.png. Not a test: surefire runs it only when named, `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * Each run gets its own StubBackend.
     */
    @get:Rule val backend = StubBackend()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Null when the manifest has no launcher activity. The loop then never runs and reading
        // activity throws.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        lateinit var activity: Activity
        // Follows each activity that the previous one started. activity ends as the last one, the
        // one that started nothing.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup takes the activity through create, start and resume, and makes it visible.
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // nextStartedActivity takes the intent off the queue, so no intent is followed twice.
            intent = shadowOf(app).nextStartedActivity
        }
        // Two seconds for the screen's requests to come back and show.
        repeat(100) {
            // The real sleep gives the backend's threads time to reply. idleFor moves the looper
            // clock by the same amount, 100 × 20 ms = 2 s.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }

        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        texts(root).forEach { println("  $it") }
        // The qualifiers give 360 × 640 dp at xhdpi, which is 720 × 1280 px. A window not yet laid
        // out would have zero size, and createBitmap throws on that.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory.
        val png = File("target/start-screen.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality argument of 100 is ignored.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }

    /** The texts shown on screen, an empty field by its hint. */
    private fun texts(view: View): List<String> = when {
        // isShown also checks the ancestors, so a hidden subtree is skipped whole.
        !view.isShown -> emptyList()
        // Must come before the TextView branch, because an EditText is a TextView.
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
