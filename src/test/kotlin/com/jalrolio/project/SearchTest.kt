/*
 * Drives the search screen under Robolectric against the shared backend server. It checks how a
 * query splits its results into singer and song lists, and how the search history kept in the
 * "searchHistory" preferences is shown, capped, deduplicated and cleared. The helpers read state
 * back from three places: the Gson-encoded "list" string in preferences, the label TextViews in
 * the FlowLayout, and the bound rows of a RecyclerView. Seeded history is written to prefs before
 * start(), because the screen shows what is stored when it is created.
 */
package com.jalrolio.project

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalrolio.project.ui.activity.SearchActivity
import com.nex3z.flowlayout.FlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * These are getters, not stored values, so each access reads the application of the current
     * Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("searchHistory", Context.MODE_PRIVATE)

    @Before
    fun backend() {
        // Reading Backend.server makes the object start the server and set the "backend.url"
        // property before any activity is built.
        Backend.server
    }

    private fun start(): SearchActivity =
        Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java)).setup().get()

    /**
     * A missing key falls back to "[]", so a cleared history decodes to an empty list instead of
     * failing.
     */
    private fun history(): List<String> = Gson().fromJson(prefs.getString("list", "[]"), Array<String>::class.java).toList()

    private fun labels(a: SearchActivity): List<String> {
        val flow = a.findViewById<FlowLayout>(R.id.flow)
        return (0 until flow.childCount).map { (flow.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers let
     * the looper run a frame first; the !! turns an unbound row into an immediate failure.
     */
    private fun rows(rv: RecyclerView, id: Int) =
        (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }

    /** A query splits its results into singers and songs and is saved to the history. */
    @Test
    fun searchSplitsSingersAndSongsAndSavesTerm() {
        val a = start()
        val singers = a.findViewById<RecyclerView>(R.id.singer_recyclerview)
        val songs = a.findViewById<RecyclerView>(R.id.song_recyclerview)
        a.findViewById<EditText>(R.id.editText).setText("风")
        a.findViewById<View>(R.id.btn_search).performClick()
        // Results come from a request, so the looper is pumped until the song list fills; the
        // extra 100 ms then lets both RecyclerViews lay out their rows for rows().
        idleUntil { songs.adapter!!.itemCount > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("林晓风"), rows(singers, R.id.tv_name))
        assertEquals(listOf("远方的风", "夏夜晚风", "海边的风"), rows(songs, R.id.tv_song_name))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.nestedscrollview).visibility)
        assertEquals(listOf("风"), history())
    }

    /** History rules: nothing found, dedup, ten newest first (start and img_close), label tap, bin, clear icon. */
    @Test
    fun historyRules() {
        // Twelve entries t1..t12 are stored oldest first; the screen shows the newest ten in
        // reverse, t12 down to t3.
        prefs.edit().putString("list", Gson().toJson((1..12).map { "t$it" })).commit()
        var a = start()
        assertEquals((12 downTo 3).map { "t$it" }, labels(a))
        val edit = a.findViewById<EditText>(R.id.editText)
        edit.setText("无此歌曲")
        a.findViewById<View>(R.id.btn_search).performClick()
        // A query with no match shows this toast and keeps the results area hidden, but the term
        // is still saved.
        idleUntil { ShadowToast.getTextOfLatestToast() == "暂无结果" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.nestedscrollview).visibility)
        a.findViewById<View>(R.id.img_close).performClick()
        assertEquals("", edit.text.toString())
        // The new term goes first and the list stays at ten, so t3 drops off: 无此歌曲, then t12 to
        // t4.
        assertEquals(listOf("无此歌曲") + (12 downTo 4).map { "t$it" }, labels(a))
        // Child 1 is the t12 label. Searching it again must move it, not copy it: the 12 old terms
        // plus 无此歌曲 make 13, with t12 appearing once.
        a.findViewById<FlowLayout>(R.id.flow).getChildAt(1).performClick()
        assertEquals("t12", edit.text.toString())
        a.findViewById<View>(R.id.btn_search).performClick()
        assertEquals(13, history().size)
        assertEquals(1, history().count { it == "t12" })
        // A newly built activity loads the history as it is now stored, so the bin and its confirm
        // dialog act on that list.
        a = start()
        a.findViewById<View>(R.id.delete_search).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming removes the key itself, not just its contents, empties the labels and hides
        // the history section.
        assertFalse(prefs.contains("list"))
        assertEquals(0, a.findViewById<FlowLayout>(R.id.flow).childCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_search_history).visibility)
    }
}
