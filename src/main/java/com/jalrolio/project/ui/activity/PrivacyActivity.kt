/*
 * Shows a local HTML document in a WebView with a matching title, chosen by the int "type" extra
 * given to start(); tapping the toolbar closes the screen.
 */
package com.jalrolio.project.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseActivity

class PrivacyActivity : BaseActivity() {
    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        findViewById<Toolbar>(R.id.toolbarz).setOnClickListener {
            finish()
        }
    }

    override fun getcontentView(): Int {
        return R.layout.activity_privacy
    }

    override fun initView() {
        // Only type 1 loads privacy.html; any other value, including the -1 default when the extra
        // is missing, loads protocol.html with the other title.
        when (intent.getIntExtra("type", -1)) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "隐私政策"
                findViewById<WebView>(R.id.webview).loadUrl("file:///android_asset/privacy.html")
            }
            else -> {
                findViewById<TextView>(R.id.tv_title).text = "服务协议"
                findViewById<WebView>(R.id.webview).loadUrl("file:///android_asset/protocol.html")
            }
        }

    }
}
