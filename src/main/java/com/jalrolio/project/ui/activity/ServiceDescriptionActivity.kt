/*
 * Shows the bundled protocol.html asset in a WebView, the same file PrivacyActivity loads for any
 * type other than 1, and closes when the title bar is tapped.
 */
package com.jalrolio.project.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.LinearLayout

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseActivity

class ServiceDescriptionActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            // Takes no extras; the page shown is fixed.
            context.startActivity(Intent(context, ServiceDescriptionActivity::class.java))
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener {
            finish()
        }
    }

    override fun getcontentView(): Int {
        return R.layout.activity_service_description
    }

    override fun initView() {
        findViewById<WebView>(R.id.webview).loadUrl("file:///android_asset/protocol.html");
    }
}
