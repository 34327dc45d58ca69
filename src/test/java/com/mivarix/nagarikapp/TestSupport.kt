package com.mivarix.nagarikapp

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (where Volley and the image loaders deliver) until done() or the timeout,
 * moving Robolectric's clock along with real time so that delayed posts come due.
 */
fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // done is tested before the deadline, so a condition that comes true on the last pass
        // still returns. Otherwise check throws IllegalStateException.
        check(System.currentTimeMillis() < deadline) { "no answer in $timeoutMs ms" }
        // The real sleep lets background threads answer. idleFor then runs what they posted, and
        // delayed posts that come due.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}
