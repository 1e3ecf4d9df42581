package com.jalrolio.project

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.jalrolio.backend.BackendServer
import com.jalrolio.project.ui.activity.LoginActivity
import com.jalrolio.project.utils.UserInfo
import org.robolectric.Robolectric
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

/** Lets the main looper run for [ms] of real time, so that requests under way can answer. */
fun idleReal(ms: Long) {
    val end = System.currentTimeMillis() + ms
    idleUntil { System.currentTimeMillis() > end }
}

/** Runs [block] while [data] holds a broken entry at [index], so the backend fails (HTTP 500) where it reads it, and lets the failures arrive. */
fun serverFault(data: MutableList<*>, index: Int, block: () -> Unit) {
    @Suppress("UNCHECKED_CAST") val broken = data as MutableList<Any?>
    synchronized(Backend.server) { broken.add(index, null) }
    try {
        block()
        idleReal(1500)
    } finally {
        synchronized(Backend.server) { broken.removeAt(index) }
    }
}

/** Logs in through the login screen as a user does and returns the member number. */
fun login(phone: String): String {
    val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    activity.findViewById<EditText>(R.id.ed_phone_number).setText(phone)
    activity.findViewById<View>(R.id.btn_send_code).performClick()
    idleUntil { !activity.findViewById<View>(R.id.btn_send_code).isEnabled }
    activity.findViewById<EditText>(R.id.ed_verification_code).setText(Backend.server.smsCode(phone))
    activity.findViewById<View>(R.id.ll_protocol).performClick()
    activity.findViewById<View>(R.id.btn_login).performClick()
    idleUntil { UserInfo.getMemberNo() != null }
    return UserInfo.getMemberNo()!!
}

/** Test-only: makes the member VIP on the stand-in and in the app, as a paid membership would. */
fun makeVip(memberNo: String) {
    synchronized(Backend.server) { Backend.server.member(memberNo).is_vip = 1 }
    UserInfo.setIsVip(1)
}

/** A finger moving from [fromY] to [toY] over [view], in steps, as a swipe does. */
fun swipe(view: View, fromY: Float, toY: Float) {
    val down = SystemClock.uptimeMillis()
    val x = view.width / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0))
    for (i in 1..10) {
        val y = fromY + (toY - fromY) * i / 10
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0))
    }
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, toY, 0))
    shadowOf(Looper.getMainLooper()).idle()
}
