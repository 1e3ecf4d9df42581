/*
 * Drives MainActivity under Robolectric against Backend.server and checks what a start shows: the
 * first-use agreement dialog, the banner carousel, the paged singer grid, the update dialog with
 * its APK download, and the logged-in member refresh. Each test builds a fresh activity, then
 * waits with idleUntil or moves the main looper forward by fixed durations, so that network
 * answers and timers land before the assertions run. Dialogs are found by a view id they contain
 * rather than by reference. Server state is read or changed inside synchronized(Backend.server),
 * and a change is undone in finally where later tests would otherwise see it.
 */
package com.jalrolio.project

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jalrolio.project.ui.activity.MainActivity
import com.jalrolio.project.ui.activity.PrivacyActivity
import com.jalrolio.project.ui.activity.SingerDetailsActivity
import com.jalrolio.project.utils.AppUpdateService
import com.jalrolio.project.utils.UserInfo
import com.to.aboomy.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Application of the current Robolectric test: the agreement flag is read from its
     * SharedPreferences, and its shadow records broadcasts, receivers and started activities.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Reads Backend.server before each test so that it is set up before any activity sends a
     * request.
     */
    @Before
    fun backend() {
        Backend.server
    }

    /**
     * Builds MainActivity through create, start and resume and returns it. Each call makes a new
     * instance, and that instance's dialogs join ShadowDialog's list of shown dialogs.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Shown dialogs pile up across starts within one test, so this picks the most recently shown
     * dialog that is still showing and holds the given view id, or returns null.
     */
    private fun dialogWith(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * The singer grid; its adapter count is how the tests see how many pages have loaded.
     */
    private fun singers(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.musician_recyclerview)

    /** The agreement shows once; its links open the pages; agree stores it; cancel closes. */
    @Test
    fun agreementDialogOnFirstStart() {
        // First start with empty preferences, so the agreement dialog must be showing.
        val first = start()
        val dialog = dialogWith(R.id.tv_agree)!!
        val text = dialog.findViewById<TextView>(R.id.tv_content).text as Spanned
        // Spans are sorted by start offset so that index 0 is the first link in the text, whatever
        // order getSpans returns them in.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("《隐私政策》", "《用户协议》"),
            spans.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        // Clicking link i must start PrivacyActivity with type i + 1, so the first link gives type
        // 1 and the second gives type 2.
        for ((i, span) in spans.withIndex()) {
            span.onClick(dialog.findViewById(R.id.tv_content))
            val next = shadowOf(first).nextStartedActivity
            assertEquals(PrivacyActivity::class.java.name, next.component!!.className)
            assertEquals(i + 1, next.getIntExtra("type", -1))
        }
        // Agree closes the dialog, writes isFirstUse=false and keeps the activity alive.
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).getBoolean("isFirstUse", true))
        assertFalse(first.isFinishing)

        // A second start after agreeing must show no agreement dialog.
        start()
        assertNull(dialogWith(R.id.tv_agree))

        // Clearing the preferences restores the first-use state, so the third start shows the
        // dialog again; this time cancel is pressed, and it finishes the activity.
        app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().clear().commit()
        val third = start()
        dialogWith(R.id.tv_cancel)!!.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(third.isFinishing)
    }

    /** The type-1 banners are the carousel's pages and it turns every 3000 ms. */
    @Test
    fun bannerShowsPagesAndAutoTurns() {
        val activity = start()
        // The Banner's first child is taken as its ViewPager, so the current page index can be
        // read directly.
        val pager = activity.findViewById<Banner>(R.id.banner_view).getChildAt(0) as ViewPager
        // Counts the type-1 banners on the server under its lock. The assertion below pins this
        // count at 3, which the wrap-around in the turn sequence depends on.
        val expected = synchronized(Backend.server) { Backend.server.banners.count { it.type == 1 } }
        idleUntil { pager.adapter?.count == expected }
        val turns = mutableListOf(pager.currentItem)
        // Trace: at 2900 ms the 3000 ms period has not passed, so the page is still 0; at 3100 ms
        // it is page 1; at 6100 ms page 2; at 9100 ms it wraps to 0 because there are 3 pages.
        for (ms in longArrayOf(2900, 200, 3000, 3000)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
            turns.add(pager.currentItem)
        }
        assertEquals(3, expected)
        assertEquals(listOf(0, 0, 1, 2, 0), turns)
    }

    /** Page 1 has 8 singers, load more appends (also after one failed), refresh replaces with page 1, a tap opens the singer. */
    @Test
    fun singerGridPagesAndOpensSinger() {
        val activity = start()
        val list = singers(activity)
        // Page 1 holds 8 singers.
        idleUntil { list.adapter!!.itemCount == 8 }
        // This load-more swipe runs inside serverFault on the singer list, so it fails; the swipe
        // that follows must still append.
        serverFault(Backend.server.singers, Backend.server.singers.size) {
            swipe(list, list.height * 0.8f, list.height * 0.2f)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        swipe(list, list.height * 0.8f, list.height * 0.2f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The second page adds 2 singers, making 10.
        idleUntil { list.adapter!!.itemCount == 10 }
        // Scrolling back to the top lets the downward swipe trigger a refresh instead of scrolling
        // the list.
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        swipe(list, list.height * 0.2f, list.height * 0.8f)
        // Refresh replaces the list with page 1, so the count goes back to 8 rather than growing
        // to 18.
        idleUntil { list.adapter!!.itemCount == 8 }

        // Position 2 is on screen after the refresh, so its holder exists; its name must match the
        // server's third singer.
        val row = list.findViewHolderForAdapterPosition(2)!!.itemView
        val name = row.findViewById<TextView>(R.id.tv_name).text.toString()
        val singer = synchronized(Backend.server) { Backend.server.singers[2] }
        assertEquals(singer.name, name)
        // A tap starts SingerDetailsActivity carrying the shown name and the singer's id.
        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SingerDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(name, next.getStringExtra("name"))
        assertEquals(singer.id, next.getIntExtra("singerId", -1))
    }

    /** A newer version opens the update dialog; its button asks for storage, and the grant (once installs are allowed) downloads the APK; closing lets go of the progress receiver. */
    @Test
    fun newerVersionDownloadsApk() {
        // The controller is kept so that destroy can be called at the end to check that the
        // receiver is unregistered.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The update dialog appears only after the version request answers, so the test waits for
        // it.
        idleUntil { dialogWith(R.id.tv_new_version) != null }
        val dialog = dialogWith(R.id.tv_new_version)!!
        assertEquals("1.1.0新版本", dialog.findViewById<TextView>(R.id.tv_new_version).text.toString())
        // Installs from unknown sources are disallowed first, so the granted permission must lead
        // to the settings screen and not to a download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val button = dialog.findViewById<Button>(R.id.button4)
        button.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The result is delivered by hand, with the same request code and permissions the activity
        // asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedService)
        // Once installs are allowed, a second press of the same button starts the download
        // service.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        button.performClick()

        val service = shadowOf(activity).nextStartedService
        assertEquals(AppUpdateService::class.java.name, service.component!!.className)
        // The service's url extra must be the server's absolute URL for the version's APK path.
        val url = synchronized(Backend.server) { Backend.server.url(Backend.server.version.url) }
        assertEquals(url, service.getStringExtra("url"))
        val apk = File(service.getStringExtra("save_path")!!)
        // Robolectric only records started services and does not run them, so the service is
        // created here from the recorded intent; startCommand passes flags 0 and start id 1.
        Robolectric.buildService(AppUpdateService::class.java, service).create().startCommand(0, 1)

        val progress = dialog.findViewById<ProgressBar>(R.id.progressBar)
        // The button text switches to the re-download label when the download ends. After that,
        // progress is 100, the file holds 6 × 1024 = 6144 bytes, a version broadcast with start=1
        // has been sent, and an install view intent for an APK has been started.
        idleUntil { button.text.toString() == "重新下载" }
        assertEquals(100, progress.progress)
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "version" && it.getIntExtra("start", 0) == 1 })
        assertEquals(6 * 1024L, apk.length())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Destroying the activity must unregister every receiver that filters on the version
        // action.
        controller.destroy()
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction("version") })
    }

    /** Rule: a server version equal to the app's opens no update dialog. */
    @Test
    fun sameVersionShowsNoUpdateDialog() {
        // The current value is read so that finally can restore it, and later tests see the
        // server's original version.
        val old = Backend.server.version.version_no
        // The server's version is set to 1.0.0 under the server lock, before the activity sends
        // its version request.
        synchronized(Backend.server) { Backend.server.version.version_no = "1.0.0" }
        try {
            val activity = start()
            idleUntil { singers(activity).adapter!!.itemCount == 8 }
            // Extra waiting after the grid loads gives the version answer time to arrive, so a
            // missing dialog cannot simply be a late one.
            idleReal(1500)
            assertNull(dialogWith(R.id.tv_new_version))
            // The agreement dialog is still found, which shows that dialogs do appear on this
            // start and that the missing update dialog comes from the version rule.
            assertTrue(dialogWith(R.id.tv_agree) != null)
        } finally {
            synchronized(Backend.server) { Backend.server.version.version_no = old }
        }
    }

    /** A logged-in start refreshes the member from memberInfo and records loginTongji. */
    @Test
    fun loggedInStartRefreshesMember() {
        // login returns the member number of the member it signs in.
        val memberNo = login("13910000061")
        // The nickname is changed on the server so that a refreshed name can be told apart from
        // the stored one.
        synchronized(Backend.server) { Backend.server.member(memberNo).nickname = "新昵称61" }
        val before = Backend.server.loginCount(memberNo)
        start()
        // Waits until the member refresh has put the new nickname into UserInfo and the server has
        // counted one more login record.
        idleUntil { UserInfo.getName() == "新昵称61" && Backend.server.loginCount(memberNo) == before + 1 }
        assertEquals(memberNo, UserInfo.getMemberNo())
    }
}
