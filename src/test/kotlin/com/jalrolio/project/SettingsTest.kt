/*
 * Checks the settings screen and the screens it leads to. Each settings row starts its own
 * activity, the cache row shows a toast, and sign-out asks for confirmation before it clears the
 * member number and returns to MainActivity. The privacy and service pages must load bundled asset
 * HTML into their WebView, with the title chosen by the "type" extra. The share screen must show
 * its QR image and save a long-press screenshot, which depends on storage permissions and a
 * mounted external storage. Login goes through the shared login() helper, so UserInfo holds a
 * member before the settings screen opens.
 */
package com.jalrolio.project

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalrolio.project.ui.activity.AboutActivity
import com.jalrolio.project.ui.activity.MainActivity
import com.jalrolio.project.ui.activity.ModifyInformationActivity
import com.jalrolio.project.ui.activity.PrivacyActivity
import com.jalrolio.project.ui.activity.ServiceDescriptionActivity
import com.jalrolio.project.ui.activity.SettingActivity
import com.jalrolio.project.ui.activity.ShareActivity
import com.jalrolio.project.utils.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun backend() {
        Backend.server
    }

    /** Rows open their screens, clear cache toasts, sign out clears the member after confirming. */
    @Test
    fun settingsRowsCacheAndSignOut() {
        // A logged-in member is needed so that sign-out has a member number to clear.
        login("13940000101")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val rows = mapOf(
            R.id.cl_personal_information to ModifyInformationActivity::class.java,
            R.id.cl_privacy to PrivacyActivity::class.java,
            R.id.cl_about to AboutActivity::class.java,
            R.id.cl_service to ServiceDescriptionActivity::class.java
        )
        // nextStartedActivity pops the started intents one at a time, so each click is checked
        // against the intent it produced, in the map's insertion order.
        for ((id, screen) in rows) {
            activity.findViewById<View>(id).performClick()
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            // Only the privacy row carries an extra: type 1, the value that selects the privacy
            // page in localPagesAndAbout.
            if (id == R.id.cl_privacy) assertEquals(1, next.getIntExtra("type", -1))
        }
        activity.findViewById<View>(R.id.cl_cache).performClick()
        assertEquals("已清理缓存", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.btn_sign_out).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定要退出登录吗？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // This is checked before confirming, so the null afterwards shows that the positive button
        // cleared the member, and that the login did happen.
        assertNotNull(UserInfo.getMemberNo())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertNull(UserInfo.getMemberNo())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** Privacy / service pages load their bundled pages; About shows and closes. */
    @Test
    fun localPagesAndAbout() {
        val context = RuntimeEnvironment.getApplication()
        // The type picks both the title and the asset page. Reading the asset confirms that each
        // bundled file contains that title, so a title and its page cannot drift apart unnoticed.
        for ((type, title, page) in listOf(Triple(1, "隐私政策", "privacy.html"), Triple(2, "服务协议", "protocol.html"))) {
            val intent = Intent(context, PrivacyActivity::class.java).putExtra("type", type)
            val activity = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
            assertEquals(title, activity.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals("file:///android_asset/$page", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
            assertTrue(context.assets.open(page).bufferedReader().readText().contains(title))
        }
        val service = Robolectric.buildActivity(ServiceDescriptionActivity::class.java).setup().get()
        // The service screen loads protocol.html, the same page that type 2 shows.
        assertEquals("file:///android_asset/protocol.html", shadowOf(service.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // isShown is true only if the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(about.findViewById<View>(R.id.ll_title).isShown)
        about.findViewById<View>(R.id.ll_title).performClick()
        assertTrue(about.isFinishing)
    }

    /** QR code shown; long press saves a JPEG screenshot to DCIM with storage access, else asks for it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareShowsQrAndSavesScreenshot() {
        val activity = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        assertNotNull(activity.findViewById<ImageView>(R.id.img_qrcodr).drawable)
        val page = activity.findViewById<View>(R.id.constraintlayout)

        // Without permissions the long press saves nothing. It shows a toast and requests read and
        // write storage together, in that order.
        page.performLongClick()
        assertEquals("请到设置页面开启读写权限", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // A save needs both a mounted storage state and the granted permissions, and both are set
        // here before the second press.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.performLongClick()
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        // single() fails if the save wrote no file, or more than one, into DCIM.
        val saved = File(Environment.getExternalStorageDirectory(), "DCIM").listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg"))
        val head = saved.readBytes()
        // 0xFF 0xD8 is the JPEG start-of-image marker; masking with 0xFF turns the signed bytes
        // into 255 and 216 so they can be compared.
        assertEquals(listOf(0xFF, 0xD8), listOf(head[0].toInt() and 0xFF, head[1].toInt() and 0xFF))
        val decor = activity.window.decorView
        val shot = BitmapFactory.decodeByteArray(head, 0, head.size)
        // The decoded image must match the decor view's size, so the shot covers the whole window.
        assertEquals(listOf(decor.width, decor.height), listOf(shot.width, shot.height))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_title).visibility)
        // The saved file is announced to the media scanner with its file Uri, so the gallery can
        // index it.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(Uri.fromFile(saved), scan.data)
    }
}
