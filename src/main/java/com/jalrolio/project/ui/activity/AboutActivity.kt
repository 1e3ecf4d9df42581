/*
 * Static about screen: it shows activity_about and closes itself when the title bar row is tapped,
 * and its data and view setup hooks are left empty.
 */
package com.jalrolio.project.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseActivity

class AboutActivity : BaseActivity() {
    override fun initData() {

    }

    override fun getcontentView(): Int {
        return R.layout.activity_about
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_title).setOnClickListener {
            finish() }
    }

    override fun initView() {

    }

    companion object {
        /**
         * Opens the screen with a plain explicit intent carrying no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }
}
