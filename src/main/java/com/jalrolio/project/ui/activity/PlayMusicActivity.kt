/*
 * Shows one song's web page full-screen in a WebView, with a ten-image bar serving as a load
 * indicator until the page completes. A caller opens it through start, which puts the song id into
 * the intent. initView reads that id, configures the WebView and installs its clients, and
 * initData then loads the page with that id, so initView must run first. While the page loads, the
 * chrome client maps progress onto the image bar and, at 100, swaps the loading layout for the
 * WebView. On destroy the activity wipes WebView databases, cookies, web storage, cache and two
 * cache directories, using the recursive deleteFile.
 */
package com.jalrolio.project.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.utils.LogUtils
import com.jalrolio.project.utils.UserInfo

import java.io.File

import kotlin.properties.Delegates

class PlayMusicActivity : BaseActivity() {
    /**
     * Appended directly to filesDir's absolute path in onDestroy, so the leading slash supplies
     * the path separator.
     */
    private val APP_CACHE_DIRNAME = "/webcache"
    /**
     * Delegates.notNull throws IllegalStateException if this is read before its first assignment,
     * so initData relies on initView having set it first.
     */
    private var songId by Delegates.notNull<Int>()
    /**
     * Runs the cleanup only when the layout's WebView is found; super.onDestroy is called last in
     * either case.
     */
    override fun onDestroy() {
        if (findViewById<WebView>(R.id.webview) != null) {
            // Removes the WebView's database files by name from the app's database directory.
            deleteDatabase("webview.db")
            deleteDatabase("webviewCache.db")
            // CookieSyncManager has to be created before its getInstance is used in the
            // pre-Lollipop branch.
            CookieSyncManager.createInstance(applicationContext)
            val mCookieManager = CookieManager.getInstance()
            // Lollipop and later commit cookie changes with flush, while older platforms need
            // CookieSyncManager.sync instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With a null callback, the result of the removal is not reported.
                mCookieManager.removeSessionCookies(null)
                mCookieManager.removeAllCookie()
                mCookieManager.flush()
            } else {
                mCookieManager.removeSessionCookie()
                mCookieManager.removeAllCookie()
                CookieSyncManager.getInstance().sync()
            }
            // Clears origin storage, which the DOM storage and database settings in initView turn
            // on.
            WebStorage.getInstance().deleteAllData()
            // The cache is cleared before destroy because a destroyed WebView must not be called
            // again; passing true also removes the disk files.
            findViewById<WebView>(R.id.webview).clearCache(true)
            findViewById<WebView>(R.id.webview).destroy()
            // Both paths are built by string concatenation, and deleteFile is only reached for
            // those that exist.
            val appCacheDir = File(filesDir.absolutePath + APP_CACHE_DIRNAME)
            val webviewCacheDir = File(cacheDir.absolutePath + "/webviewCache")
            if (webviewCacheDir.exists()) {
                deleteFile(webviewCacheDir)
            }
            if (appCacheDir.exists()) {
                deleteFile(appCacheDir)
            }
        }
        super.onDestroy()
    }

    /**
     * Deletes depth-first: each child of a directory is removed before the directory itself,
     * because File.delete fails on a non-empty directory. For example, a dir holding a.txt and
     * sub/b.txt is removed as a.txt, b.txt, sub, dir, though the listing order among siblings may
     * vary. Delete results are not checked, so a failure shows only in the log lines.
     */
    fun deleteFile(file: File) {
        LogUtils.e("PlayMusicActivity", "delete file path=" + file.absolutePath)
        if (file.exists()) {
            if (file.isFile) {
                // After this, the unconditional delete below finds nothing left and simply returns
                // false.
                file.delete()
            } else if (file.isDirectory) {
                val files = file.listFiles()
                for (i in files!!.indices) {
                    val appFile = files[i]
                    deleteFile(appFile)
                }
            }
            // Removes a directory once the recursive calls have emptied it.
            file.delete()
        } else {
            LogUtils.e("PlayMusicActivity", "delete file no exists " + file.absolutePath)
        }
    }

    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)//隐藏状态栏
        // The key must match the one written by start; if the extra is missing, the id becomes 0
        // rather than raising an error.
        songId = intent.getIntExtra("songId", 0)
        // Settings are applied before initData's first load so that they take effect for the first
        // page.
        val websetting = findViewById<WebView>(R.id.webview).getSettings()
        websetting.pluginState = WebSettings.PluginState.ON
        websetting.useWideViewPort = true
        websetting.loadWithOverviewMode = true
        websetting.javaScriptEnabled = true
        websetting.blockNetworkImage = false
        // The app cache is stored under cacheDir, while the cacheMode set below makes ordinary
        // loads skip the HTTP cache and go to the network.
        websetting.setAppCacheEnabled(true)
        websetting.setAppCachePath(cacheDir.absolutePath)
        websetting.javaScriptCanOpenWindowsAutomatically = true
        websetting.allowFileAccess = false
        websetting.setSupportZoom(true)
        websetting.builtInZoomControls = true
        websetting.javaScriptCanOpenWindowsAutomatically = true
        websetting.domStorageEnabled = true
        websetting.databaseEnabled = true
        websetting.javaScriptEnabled = true
        websetting.cacheMode = WebSettings.LOAD_NO_CACHE
        // Exposes a JSHook built with this activity to page scripts under the name hello.
        findViewById<WebView>(R.id.webview).addJavascriptInterface(JSHook(this), "hello")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets a secure page load some insecure subresources, which Lollipop and later block
            // by default.
            websetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Integer division turns progress into the count of lit images. For example, 57
                // gives 5, so img1 to img5 show. Values 0 to 9 give 0, which no branch of progress
                // handles, so the images keep their previous state.
                val num = newProgress / 10
                progress(num)
                // Only a full 100 reveals the WebView and hides the loading layout, and nothing
                // here reverses that for later navigations.
                if (newProgress == 100) {
                    findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.cl_loading).visibility = View.GONE
                }
            }
        };
        // 拦截跳转页面: only the song pages' own host opens here, where the "hello" hook is exposed
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // Returning true for every URL stops the WebView from loading it on its own. URLs on
            // the matching host are then loaded explicitly, and any other URL, including one with
            // no host, is silently dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Uri.parse(url).host == "api.songbook.example") {
                    view.loadUrl(url)
                }
                return true
            }
        }
    }



    /**
     * Lights the first num images and hides the rest, so the bar grows from img1 upward. INVISIBLE
     * keeps each image's space, so the layout does not shift. Values outside 1 to 10 change
     * nothing.
     */
    private fun progress(num: Int) {
        when(num) {
            1 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            2 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            3 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            4 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            5 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            6 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            7 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            8 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            9 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.INVISIBLE
            }
            10 -> {
                findViewById<ImageView>(R.id.img1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img5).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img6).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img7).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img8).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img9).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img10).visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        // The song id and the value from UserInfo.getMemberNo go into the query string, so songId
        // must already be set by initView.
        findViewById<WebView>(R.id.webview).loadUrl("https://api.songbook.example/Index/Index/musicIndex?id=" + songId + "&member_no=" + UserInfo.getMemberNo() + "&type=android")
    }

    // 点击返回上一页面而不是退出浏览器
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back steps through the WebView's history and finishes the activity only when there is
        // none; returning true consumes the key. Any other key returns false without reaching the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.webview).canGoBack()) {
                findViewById<WebView>(R.id.webview).goBack()
            } else {
                finish()
            }
            return true
        }
        return false
    }

    override fun initListener() {
    }

    /**
     * Supplies the layout that must contain webview, cl_loading and img1 to img10, since this
     * class looks each of them up by id.
     */
    override fun getcontentView(): Int {
        return R.layout.activity_play_music
    }

    companion object {
        /**
         * Builds an explicit intent that carries the song id under the same key initView reads.
         */
        fun start(context: Context, songId: Int) {
            val intent = Intent(context, PlayMusicActivity::class.java)
            intent.putExtra("songId", songId)
            context.startActivity(intent)
        }
        /**
         * Lets other code close a given instance; finishing it eventually leads to onDestroy and
         * its cleanup.
         */
        fun mFinish(playMusicActivity: PlayMusicActivity) {
            playMusicActivity.finish()
        }
    }
}
