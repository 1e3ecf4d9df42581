/*
 * Exercises the song and singer screens against the shared backend: singer song lists, song
 * details with comment paging, favourites, posting comments, playing, the VIP gate, buying and
 * downloading sheets, and the sheet preview. When a test needs data, it adds records straight to
 * the server's lists inside synchronized(server), the same lock the TestSupport helpers use, and
 * reads them back the same way to compare with the screen. open() builds SongDetailsActivity from
 * a song id and name and waits until its content layout is visible. Most later steps pump the
 * looper with idleUntil until a toast, popup or count shows that a request has answered. Each test
 * that logs in uses its own phone number.
 */
package com.jalrolio.project

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.jalrolio.backend.BackendServer
import com.jalrolio.project.ui.activity.JSHook
import com.jalrolio.project.ui.activity.JoinMembershipActivity
import com.jalrolio.project.ui.activity.LoginActivity
import com.jalrolio.project.ui.activity.PlayMusicActivity
import com.jalrolio.project.ui.activity.SingerDetailsActivity
import com.jalrolio.project.ui.activity.SongDetailsActivity
import com.previewlibrary.GPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SongTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter over the Backend object, so first use starts the server.
     */
    private val server get() = Backend.server
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Before
    fun backend() {
        Backend.server
    }

    /**
     * 100 ms of looper time lets the RecyclerViews lay out, so view holders exist for the rows
     * that are read next.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun open(id: Int, name: String): SongDetailsActivity {
        val intent = Intent(app, SongDetailsActivity::class.java).putExtra("music_name", name).putExtra("id", id)
        val a = Robolectric.buildActivity(SongDetailsActivity::class.java, intent).setup().get()
        // Because of this wait, callers never touch the details screen before its content is
        // visible.
        idleUntil { a.findViewById<View>(R.id.constraintlayout).visibility == View.VISIBLE }
        return a
    }

    /**
     * Robolectric keeps the most recently shown popup, which can still be an earlier one until the
     * app shows a new one; that is why the buy test compares identity.
     */
    private fun popup(): PopupWindow? = shadowOf(app).latestPopupWindow

    private fun rv(a: android.app.Activity, id: Int) = a.findViewById<RecyclerView>(id)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Singer 1's songs are listed and a row opens the song; a singer without songs shows 暂无数据. */
    @Test
    fun singerDetailsListsSongsAndOpensOne() {
        // The singer screen takes "name" and "singerId" extras.
        fun start(name: String, id: Int) = Robolectric.buildActivity(SingerDetailsActivity::class.java,
            Intent(app, SingerDetailsActivity::class.java).putExtra("name", name).putExtra("singerId", id)).setup().get()
        val a = start("林晓风", 1)
        val songs = rv(a, R.id.song_recyclerview)
        idleUntil { songs.adapter!!.itemCount > 0 }
        frame()
        // In the backend data, singer 1 has ten songs, and the first row is 晨光.
        assertEquals(10, songs.adapter!!.itemCount)
        val row = songs.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("晨光", text(row, R.id.tv_song_name))
        row.performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(SongDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("晨光", next.getStringExtra("music_name"))
        // The row passes the song under the same "music_name" and "id" extras that open() uses,
        // here id 101.
        assertEquals(101, next.getIntExtra("id", 0))
        // Singer 10 has no songs, so the screen shows the 暂无数据 toast and its default view and
        // leaves the list empty.
        val empty = start("吴天宇", 10)
        idleUntil { toast() == "暂无数据" }
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.tv_default).visibility)
        assertEquals(0, rv(empty, R.id.song_recyclerview).adapter!!.itemCount)
    }

    /** Singer, counts, favourite state, sheets and comments, with the next page on scrolling to the bottom. */
    @Test
    fun songDetailsShowsDataAndPagesComments() {
        val no = login("13920000009")
        // The counts are taken after the additions and under the same lock, so the expected
        // numbers include any records for song 121 that earlier tests left.
        val (collects, comments) = synchronized(server) {
            server.collections.add(BackendServer.Collection().apply { id = 900001; music_id = 121; member_no = no; add_time = "2024-06-01 00:00:00" })
            for (i in 1..15) server.comments.add(BackendServer.Comment().apply {
                id = 900100 + i; music_id = 121; member_no = no; content = "评论$i"; create_time = "2024-06-01 00:00:00"
            })
            server.collections.count { it.music_id == 121 } to server.comments.count { it.music_id == 121 }
        }
        val a = open(121, "小溪流水")
        val list = rv(a, R.id.comment_recyclerview)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals("刘若溪", text(a.window.decorView, R.id.tv_author))
        assertEquals(collects.toString(), text(a.window.decorView, R.id.tv_collect_count))
        assertEquals(comments.toString(), text(a.window.decorView, R.id.tv_comment_count))
        // The member's own collection record for song 121 must show the heart as selected.
        assertTrue(a.findViewById<View>(R.id.img_collect).isSelected)
        assertEquals(3, rv(a, R.id.img_recyclerview).adapter!!.itemCount)
        // Comments load ten per page. tv_comment_number shows how many are loaded, while
        // tv_comment_count shows the total.
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("10", text(a.window.decorView, R.id.tv_comment_number))
        frame()
        val scroll = a.findViewById<NestedScrollView>(R.id.scrollview)
        // Scrolling to the bottom of the scroll view's content requests the next page; frame()
        // before it makes sure the heights are measured.
        scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
        idleUntil { list.adapter!!.itemCount > 10 }
        // Two pages hold at most twenty comments; with only the 15 added here, the list would hold
        // 15.
        assertEquals(minOf(comments, 20), list.adapter!!.itemCount)
    }

    /** Favouriting needs a login; then a tap favourites and a second tap un-favourites. */
    @Test
    fun favouriteAndUnfavourite() {
        // Without a login, favouriting starts LoginActivity instead of calling the server.
        val out = open(101, "晨光")
        out.findViewById<View>(R.id.img_addcollection).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(out).nextStartedActivity.component!!.className)
        val no = login("13920000010")
        val a = open(101, "晨光")
        val heart = a.findViewById<View>(R.id.img_collect)
        // This reads the server's records, so both the heart and the stored collection are
        // verified.
        fun has() = synchronized(server) { server.collections.any { it.member_no == no && it.music_id == 101 } }
        a.findViewById<View>(R.id.img_addcollection).performClick()
        idleUntil { toast() == "收藏成功" }
        assertTrue(heart.isSelected)
        assertTrue(has())
        a.findViewById<View>(R.id.img_addcollection).performClick()
        // The same button toggles: a second tap removes the record and clears the heart.
        idleUntil { toast() == "取消收藏" }
        assertFalse(heart.isSelected)
        assertFalse(has())
    }

    /** The comment popup refuses empty text and a posted comment shows after the reload. */
    @Test
    fun commentPopupRefusesEmptyAndPosts() {
        login("13920000011")
        val a = open(104, "青石小巷")
        a.findViewById<View>(R.id.cl_comment).performClick()
        val view = popup()!!.contentView
        val ed = view.findViewById<EditText>(R.id.ed)
        // The field is edited and then cleared, so it is empty after a text change when the
        // confirm button is pressed.
        ed.setText("x")
        ed.setText("")
        view.findViewById<View>(R.id.determine).performClick()
        assertEquals("评论不能为空", toast())
        // The phone number makes the text unique to this test, so row 0 after the reload can only
        // be this post.
        ed.setText("节奏很好 13920000011")
        view.findViewById<View>(R.id.determine).performClick()
        idleUntil { toast() == "评论成功" }
        val list = rv(a, R.id.comment_recyclerview)
        // The list reloads after posting, and the newest comment is expected at position 0 once it
        // is bound.
        idleUntil { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("节奏很好 13920000011", text(list.findViewHolderForAdapterPosition(0)!!.itemView, R.id.tv_content))
    }

    /** A free song opens the player and counts the play; a VIP song leads a non-VIP to membership; play waits for the details; the player keeps to its own pages over https; the JS hook closes the player. */
    @Test
    fun playFreeSongVipGateAndJsClose() {
        login("13920000012")
        // Drains the activities started so far, so the later nextStartedActivity checks see only
        // intents from this test.
        while (shadowOf(app).nextStartedActivity != null) continue
        // Song 999 has no details, so pressing play must start nothing.
        val missing = open(999, "无")
        missing.findViewById<View>(R.id.button).performClick()
        assertNull(shadowOf(missing).nextStartedActivity)
        val a = open(101, "晨光")
        // The count is read before the tap and then rises asynchronously, so idleUntil waits for
        // the server to record the play.
        val before = server.playCount(101)
        a.findViewById<View>(R.id.button).performClick()
        val play = shadowOf(a).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, play.component!!.className)
        assertEquals(101, play.getIntExtra("songId", 0))
        idleUntil { server.playCount(101) > before }
        val vip = open(102, "远方的风")
        // Song 102 needs VIP, so a non-VIP member gets a dialog instead of the player, and its
        // button3 leads to membership.
        vip.findViewById<View>(R.id.button).performClick()
        assertEquals(null, shadowOf(vip).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button3).performClick()
        assertEquals(JoinMembershipActivity::class.java.name, shadowOf(vip).nextStartedActivity.component!!.className)
        // The player is built from the intent captured above, which carries songId 101.
        val player = Robolectric.buildActivity(PlayMusicActivity::class.java, play).setup().get()
        val web = shadowOf(player.findViewById<WebView>(R.id.webview))
        val page = web.lastLoadedUrl
        assertTrue(page.startsWith("https://api.songbook.example/"))
        // A link to another host is not followed: the WebView keeps the page it loaded.
        web.webViewClient.shouldOverrideUrlLoading(player.findViewById(R.id.webview), "https://www.example.com/")
        assertEquals(page, web.lastLoadedUrl)
        (web.getJavascriptInterface("hello") as JSHook).close()
        assertTrue(player.isFinishing)
    }

    /** Not bought opens the buy popup; Alipay makes an unpaid order (支付失败); WeChat is not installed. */
    @Test
    fun downloadNotBoughtOpensBuyPopupAndPays() {
        val no = login("13920000013")
        // The member is set to VIP on the server and in UserInfo before the download is tried.
        makeVip(no)
        val a = open(101, "晨光")
        // Each order is reduced to pay_id, music_id, pay_type and status, read under the server
        // lock.
        fun orders() = synchronized(server) { server.orders.filter { it.member_no == no }.map { listOf(it.pay_id, it.music_id, it.pay_type, it.status) } }
        a.findViewById<View>(R.id.btn_download).performClick()
        idleUntil { popup()?.isShowing == true }
        val first = popup()!!
        val view = first.contentView
        assertEquals("5.50", text(view, R.id.tv_price))
        assertEquals("晨光", text(view, R.id.tv_music_name))
        view.findViewById<View>(R.id.ali_pay).performClick()
        view.findViewById<View>(R.id.btn_buy_music).performClick()
        idleUntil { toast() == "支付失败" }
        // Choosing ali_pay records one order with pay_type 2 that stays at status 1, while the
        // screen shows the 支付失败 toast.
        assertEquals(listOf(listOf(33, 101, 2, 1)), orders())
        a.findViewById<View>(R.id.btn_download).performClick()
        // Each download tap shows a new popup, so the wait is for one that is not first.
        idleUntil { popup() !== first && popup()?.isShowing == true }
        popup()!!.contentView.findViewById<View>(R.id.wechat).performClick()
        popup()!!.contentView.findViewById<View>(R.id.btn_buy_music).performClick()
        idleUntil { toast() == "请检查是否已安装微信客户端" }
        // Choosing wechat records pay_type 1 on the member's latest order; with no WeChat client
        // installed, the app shows a toast.
        assertEquals(listOf(33, 101, 1, 1), orders().last())
    }

    /** With a paid order the download asks, then saves every sheet as its own file. */
    @Test
    fun downloadBoughtSavesEverySheet() {
        val no = login("13920000014")
        makeVip(no)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        synchronized(server) {
            // A status 2 order for song 107 counts as bought, so the download asks to save instead
            // of opening the buy popup.
            server.orders.add(BackendServer.Order().apply { id = 900201; order_no = "T$no"; member_no = no; pay_id = 33; pay_type = 2; music_id = 107; money = "5.50"; status = 2 })
        }
        val a = open(107, "灯火")
        a.findViewById<View>(R.id.btn_download).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("是否保存图谱到相册？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The files go to Pictures/test and are named JPEG_down107_ plus the sheet index, 0 to 2.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test")
        val files = (0..2).map { File(dir, "JPEG_down107_$it.jpg") }
        // Three images are fetched and written, so the wait is longer. It ends only when all three
        // files are non-empty and the success toast shows.
        idleUntil(20_000) { files.all { it.length() > 0 } && toast() == "乐谱保存成功" }
        assertEquals(3, dir.listFiles()!!.count { it.name.startsWith("JPEG_down107_") })
    }

    /** Tapping a sheet opens the full-screen preview at that index. */
    @Test
    fun sheetTapOpensPreviewAtIndex() {
        val a = open(101, "晨光")
        val sheets = rv(a, R.id.img_recyclerview)
        // Row 1 is scrolled into view and laid out so that its view holder exists.
        sheets.scrollToPosition(1)
        frame()
        sheets.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(GPreviewActivity::class.java.name, intent.component!!.className)
        val preview = Robolectric.buildActivity(GPreviewActivity::class.java, intent).setup().get()
        val texts = ArrayList<String>()
        // Collects the text of every TextView under the preview window, depth first.
        fun walk(v: View) {
            if (v is TextView) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(preview.window.decorView)
        // Index 1 of three sheets shows as the one-based "2 / 3", and it must be the only text on
        // the preview.
        assertEquals(listOf("2 / 3"), texts)
    }
}
