package testing

import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until [done] holds: replies of the stub server arrive on other threads. */
fun idleUntil(done: () -> Boolean) {
    // Fails after ten seconds; sleeping lets other threads post replies.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}
