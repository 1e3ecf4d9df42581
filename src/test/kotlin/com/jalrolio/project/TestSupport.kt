package com.jalrolio.project

import android.os.Looper
import com.jalrolio.backend.BackendServer
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in, started once per Robolectric sandbox before the app's first request;
 * the app finds it through the "backend.url" setting.
 */
object Backend {
    val server: BackendServer = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
}

/** Lets the main looper run, as the phone would, until [done] holds or the time is up. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for the app" }
        Thread.sleep(20)
    }
}
