package com.jalrolio.project

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.jalrolio.backend.BackendServer
import com.jalrolio.project.ui.activity.IRequestSongActivity
import com.jalrolio.project.ui.activity.JoinMembershipActivity
import com.jalrolio.project.ui.activity.LoginActivity
import com.jalrolio.project.ui.activity.MainActivity
import com.jalrolio.project.ui.activity.ModifyInformationActivity
import com.jalrolio.project.ui.activity.MyCollectionActivity
import com.jalrolio.project.ui.activity.MyCommentActivity
import com.jalrolio.project.ui.activity.OrderActivity
import com.jalrolio.project.ui.activity.PrivacyActivity
import com.jalrolio.project.ui.activity.SettingActivity
import com.jalrolio.project.ui.activity.ShareActivity
import com.jalrolio.project.ui.activity.SongDetailsActivity
import com.jalrolio.project.utils.UserInfo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun backend() {
        Backend.server
    }

    private fun app() = shadowOf(RuntimeEnvironment.getApplication())

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun next(): Intent = app().nextStartedActivity

    private fun member(phone: String): String = login(phone).also { app().clearNextStartedActivities() }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Phone + SMS code log in, store the member and open MainActivity as the task's only screen. */
    @Test
    fun loginStoresMemberAndOpensMain() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.ed_phone_number).setText("13930000001")
        activity.findViewById<View>(R.id.btn_send_code).performClick()
        idleUntil { Backend.server.smsCode("13930000001") != null }
        activity.findViewById<EditText>(R.id.ed_verification_code).setText(Backend.server.smsCode("13930000001"))
        activity.findViewById<View>(R.id.ll_protocol).performClick()
        activity.findViewById<View>(R.id.btn_login).performClick()
        idleUntil { UserInfo.getMemberNo() != null }
        val m = Backend.server.memberByPhone("13930000001")
        assertEquals(m.member_no, UserInfo.getMemberNo())
        assertEquals(m.nickname, UserInfo.getName())
        assertEquals("13930000001", UserInfo.getPhone())
        val main = next()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // MainActivity clears its task, so Back cannot return to the login screen or an older song page.
        val clear = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(clear, main.flags and clear)
    }

    /** Rules: empty phone/code, unticked agreement, wrong code, 60 s resend countdown. */
    @Test
    fun loginRulesCountdownAndWrongCode() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val send = activity.findViewById<Button>(R.id.btn_send_code)
        val loginButton = activity.findViewById<View>(R.id.btn_login)
        send.performClick()
        assertEquals("请输入手机号码", toast())
        loginButton.performClick()
        assertEquals("请输入手机号码", toast())
        activity.findViewById<EditText>(R.id.ed_phone_number).setText("13930000002")
        loginButton.performClick()
        assertEquals("请输入验证码", toast())
        activity.findViewById<EditText>(R.id.ed_verification_code).setText("0")
        loginButton.performClick()
        assertEquals("请阅读并同意用户服务协议以及隐私政策", toast())
        activity.findViewById<View>(R.id.ll_protocol).performClick()
        loginButton.performClick()
        idleUntil { toast() == "验证码错误" }
        assertEquals(null, UserInfo.getMemberNo())

        send.performClick()
        idleUntil { !send.isEnabled }
        advance(1)
        assertEquals("59S", send.text.toString())
        advance(58)
        assertEquals("1S", send.text.toString())
        assertFalse(send.isEnabled)
        advance(1)
        assertTrue(send.isEnabled)
        assertEquals("重新发送", send.text.toString())
    }

    /** The agreement and statement links open the privacy/service pages. */
    @Test
    fun loginAgreementLinksOpenPages() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val expected = mapOf("用户服务协议" to 2, "隐私政策" to 1, "免责声明" to 1)
        val opened = mutableListOf<String>()
        for (id in listOf(R.id.tv_protocol, R.id.tv_statement)) {
            val view = activity.findViewById<TextView>(id)
            val text = view.text as Spanned
            for (span in text.getSpans(0, text.length, ClickableSpan::class.java)) {
                val label = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString()
                span.onClick(view)
                val intent = next()
                assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
                assertEquals(label, expected[label], intent.getIntExtra("type", 0))
                opened += label
            }
        }
        assertEquals(expected.keys.toList(), opened)
    }

    /** Member name, VIP badge and expiry; VIP popup for non-VIP; each row opens its screen. */
    @Test
    fun mineTabShowsMemberAndOpensScreens() {
        val no = member("13930000003")
        val end = 1900000000
        synchronized(Backend.server) { Backend.server.member(no).end_time_vip = end }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idleUntil { UserInfo.getVipTime() != null }
        activity.findViewById<View>(R.id.tab_mine).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val vip = activity.findViewById<ImageView>(R.id.img_is_vip)
        assertEquals(Backend.server.member(no).nickname, activity.findViewById<TextView>(R.id.tv_user_name).text.toString())
        assertEquals(View.VISIBLE, vip.visibility)
        assertFalse(vip.isSelected)
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(end * 1000L)
        assertEquals("会员到期时间:$date", activity.findViewById<TextView>(R.id.tv_vip_time).text.toString())

        activity.findViewById<View>(R.id.cl_claim).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.button3)!!.performClick()
        assertEquals(JoinMembershipActivity::class.java.name, next().component!!.className)
        assertFalse(dialog.isShowing)

        makeVip(no)
        controller.pause().resume()
        assertTrue(vip.isSelected)
        val rows = mapOf(
            R.id.cl_claim to IRequestSongActivity::class.java, R.id.cl_collect to MyCollectionActivity::class.java,
            R.id.cl_comment to MyCommentActivity::class.java, R.id.cl_order to OrderActivity::class.java,
            R.id.cl_setting to SettingActivity::class.java, R.id.cl_share to ShareActivity::class.java,
            R.id.tv_user_name to ModifyInformationActivity::class.java, R.id.img_head_portrait to ModifyInformationActivity::class.java
        )
        for ((id, screen) in rows) {
            activity.findViewById<View>(id).performClick()
            assertEquals(screen.name, next().component!!.className)
        }
    }

    /** Gate: logged out, every row opens login; with no header banner on the server the tab still shows. */
    @Test
    fun mineTabLoggedOutGoesToLogin() {
        val headers = synchronized(Backend.server) { Backend.server.banners.filter { it.type == 2 }.also { Backend.server.banners.removeAll(it) } }
        val crashes = ArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_mine).performClick()
        try {
            idleReal(1000)
        } finally {
            RxJavaPlugins.reset()
            synchronized(Backend.server) { Backend.server.banners.addAll(headers) }
        }
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.img_is_vip).visibility)
        for (id in listOf(R.id.cl_collect, R.id.cl_order, R.id.cl_claim, R.id.tv_user_name)) {
            activity.findViewById<View>(id).performClick()
            assertEquals(LoginActivity::class.java.name, next().component!!.className)
        }
    }

    /** Empty nickname refused; picked avatar uploaded and saved with the new nickname. */
    @Test
    fun modifyInformationSavesNicknameAndAvatar() {
        val no = member("13930000004")
        val activity = Robolectric.buildActivity(ModifyInformationActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.ed_user_name)
        assertEquals(UserInfo.getName(), name.text.toString())
        name.setText("")
        activity.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请输入昵称", toast())

        activity.findViewById<View>(R.id.img_avatar).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.intent.component!!.className)
        val bytes = URL(Backend.server.url("img/avatar/pick.png")).readBytes()
        val file = File(activity.cacheDir, "pick.png").apply { writeBytes(bytes) }
        val media = LocalMedia().apply { path = file.path; compressPath = file.path; isCompressed = true }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        idleUntil { activity.avatar != null }

        name.setText("新昵称")
        activity.findViewById<View>(R.id.btn_save).performClick()
        idleUntil { activity.isFinishing }
        assertEquals("修改成功", toast())
        assertEquals("新昵称", UserInfo.getName())
        val m = Backend.server.member(no)
        assertEquals("新昵称", m.nickname)
        assertEquals(Backend.server.url(m.member_img), UserInfo.getAvatar())
        assertTrue(bytes.contentEquals(Backend.server.uploads[m.member_img.removePrefix("/")]))
    }

    /** Empty request refused; sent text stored on the server and the screen closes. */
    @Test
    fun requestSongSendsText() {
        val no = member("13930000005")
        val activity = Robolectric.buildActivity(IRequestSongActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("输入内容不能为空", toast())
        activity.findViewById<EditText>(R.id.edittext).setText("想要一首夜曲")
        activity.findViewById<View>(R.id.tv_submit).performClick()
        idleUntil { activity.isFinishing }
        assertEquals("提交成功", toast())
        assertTrue(synchronized(Backend.server) { Backend.server.songRequests.any { it.member_no == no && it.content == "想要一首夜曲" } })
    }

    /** Swipes up until the list asks for more and grows past [count]; then pulls down to refresh back to [count]. */
    private fun pageAndRefresh(list: RecyclerView, count: Int, total: Int, failFirst: Boolean = false) {
        idleUntil { list.adapter!!.itemCount == count }
        // A failed load-more is asked for again by the next one.
        if (failFirst) serverFault(Backend.server.members, 0) {
            list.scrollToPosition(count - 1)
            advance(1)
            swipe(list, list.height * 0.9f, list.height * 0.1f)
            advance(1)
        }
        idleUntil {
            // No swipe once the page is in: another would ask for one more page while the refresh runs.
            if (list.adapter!!.itemCount < total) {
                swipe(list, list.height * 0.9f, list.height * 0.1f)
                advance(1)
            }
            list.adapter!!.itemCount == total
        }
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        swipe(list, list.height * 0.1f, list.height * 0.9f)
        idleUntil { list.adapter!!.itemCount == count }
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Favourites page, load more, refresh; a row opens its song. */
    @Test
    fun favouritesPageRefreshAndOpenSong() {
        val no = member("13930000006")
        val songs = synchronized(Backend.server) {
            Backend.server.songs.take(12).onEachIndexed { i, s ->
                Backend.server.collections.add(BackendServer.Collection().apply { id = 500000 + i; music_id = s.id; member_no = no; add_time = "2024-01-01 00:00:00" })
            }
        }
        val activity = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        pageAndRefresh(list, 10, 12, failFirst = true)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_default).visibility)
        val newest = songs.last()
        val first = row(list, 0)
        assertEquals(newest.name, first.findViewById<TextView>(R.id.tv_song_name).text.toString())
        first.performClick()
        val intent = next()
        assertEquals(SongDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(newest.name, intent.getStringExtra("music_name"))
        assertEquals(newest.id, intent.getIntExtra("id", 0))
    }

    /** Comments page, load more, refresh; details opens the song. */
    @Test
    fun commentsPageRefreshAndOpenSong() {
        val no = member("13930000007")
        val song = Backend.server.song(103)
        synchronized(Backend.server) {
            for (i in 1..12) Backend.server.comments.add(BackendServer.Comment().apply {
                id = 600000 + i; music_id = song.id; member_no = no; content = "评论$i"; create_time = "2024-01-01 00:00:00"
            })
        }
        val activity = Robolectric.buildActivity(MyCommentActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        pageAndRefresh(list, 10, 12, failFirst = true)
        val first = row(list, 0)
        assertEquals("评论12", first.findViewById<TextView>(R.id.tv_content).text.toString())
        first.findViewById<View>(R.id.btn_details).performClick()
        val intent = next()
        assertEquals(SongDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(song.name, intent.getStringExtra("music_name"))
        assertEquals(song.id, intent.getIntExtra("id", 0))
    }

    /** Orders page, load more, refresh; unpaid orders say so. */
    @Test
    fun ordersPageRefreshAndShowUnpaid() {
        val no = member("13930000008")
        synchronized(Backend.server) {
            for (i in 1..12) Backend.server.orders.add(BackendServer.Order().apply {
                id = 700000 + i; member_no = no; order_no = "T$i"; pay_id = 1; pay_type = 2; money = "30"; desc = "开通月卡"; add_time = "2024-01-01 00:00:00"
            })
        }
        val activity = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        pageAndRefresh(list, 10, 12)
        val first = row(list, 0)
        assertEquals("T12", first.findViewById<TextView>(R.id.order_no).text.toString())
        assertEquals("未支付", first.findViewById<TextView>(R.id.tv_status).text.toString())
    }

    /** A member with nothing sees the empty view and message. */
    @Test
    fun emptyListsShowDefaultAndMessage() {
        member("13930000009")
        val screens = listOf(MyCollectionActivity::class.java to "暂无收藏", MyCommentActivity::class.java to "暂无评论", OrderActivity::class.java to "暂无订单")
        for ((screen, message) in screens) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            idleUntil { toast() == message }
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_default).visibility)
            assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        }
    }
}
