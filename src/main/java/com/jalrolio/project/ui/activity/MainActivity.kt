package com.jalrolio.project.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseActivity
import com.jalrolio.project.ui.fragment.DepotFragment
import com.jalrolio.project.ui.fragment.MineFragment
import com.jalrolio.project.ui.fragment.ToolFragment

/**
 * Launcher screen with three tabs: home (shown first), tools and mine. A tab's fragment is added
 * the first time it is chosen; after that tabs switch by showing one fragment and hiding the rest.
 */
class MainActivity : BaseActivity() {

    private lateinit var tabs: Array<TextView>
    private lateinit var fragments: Array<Fragment>
    private val added = BooleanArray(TAGS.size)
    private var current = -1

    override fun getcontentView(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        activity = this
        tabs = arrayOf(
            findViewById<TextView>(R.id.tab_home),
            findViewById<TextView>(R.id.tab_tool),
            findViewById<TextView>(R.id.tab_mine)
        )
        // After a recreation the fragment manager already holds the fragments it restored.
        fragments = Array(TAGS.size) { i ->
            supportFragmentManager.findFragmentByTag(TAGS[i]) ?: when (i) {
                0 -> DepotFragment()
                1 -> ToolFragment()
                else -> MineFragment()
            }
        }
        for (i in fragments.indices) {
            added[i] = fragments[i].isAdded
        }
        select(0)
    }

    override fun initData() {
    }

    override fun initListener() {
        for (tab in tabs) {
            tab.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tab_home -> select(0)
            R.id.tab_tool -> select(1)
            R.id.tab_mine -> select(2)
        }
    }

    private fun select(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        for (i in fragments.indices) {
            if (i == index) {
                if (added[i]) {
                    transaction.show(fragments[i])
                } else {
                    transaction.add(R.id.fl_main_container, fragments[i], TAGS[i])
                    added[i] = true
                }
            } else if (added[i]) {
                transaction.hide(fragments[i])
            }
        }
        transaction.commit()
        current = index
        for (i in tabs.indices) {
            tabs[i].isSelected = i == index
            tabs[i].setTextColor(if (i == index) Color.parseColor("#9A1619") else Color.parseColor("#999999"))
            tabs[i].typeface = if (i == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    override fun onDestroy() {
        // A newer MainActivity may already have replaced this one.
        if (activity === this) {
            activity = null
        }
        super.onDestroy()
    }

    companion object {
        private val TAGS = arrayOf("depot", "tool", "mine")

        /**
         * The running MainActivity, or null when there is none.
         */
        var activity: MainActivity? = null

        fun start(context: Context) {
            // MainActivity becomes the only screen of its task: the screens below it are closed.
            val intent = Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
