/*
 * Starts MainActivity and checks that the home tab fills its singer list with eight singers from
 * the backend. Tapping the tool tab must then show the "tool" fragment, hide "depot" and show the
 * metronome entry.
 */
package com.jalrolio.project

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalrolio.project.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun backend() {
        Backend.server
    }

    @Test
    fun launcherOpensHomeAndTabsSwitch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val singers = activity.findViewById<RecyclerView>(R.id.musician_recyclerview)
        idleUntil { singers.adapter!!.itemCount == 8 }
        activity.findViewById<View>(R.id.tab_tool).performClick()
        // The fragment switch is applied through the fragment manager, so the looper is pumped
        // until the tool fragment reports visible.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("tool")?.isVisible == true }
        assertFalse(activity.supportFragmentManager.findFragmentByTag("depot")!!.isVisible)
        assertEquals(true, activity.findViewById<View>(R.id.img_metronome).isShown)
    }
}
