/*
 * Tests MetronomeActivity: meter choice through a popup, tempo stepping with limits that depend on
 * the meter, a random tempo, tempo names by band, and ticking. Each tick plays a sound through the
 * activity's soundPool and selects the current beat in the beat list. Timing runs on Robolectric's
 * paused main looper, so idleFor and runOneTask advance the clock that schedules ticks, and
 * playback is read from the SoundPool shadow. Each test assigns the activity field before it calls
 * tap, text or chooseMeter.
 */
package com.jalrolio.project

import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrolio.project.ui.activity.MetronomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolTest {
    /**
     * Each test sets this at its start, and every helper below reads it.
     */
    private lateinit var activity: MetronomeActivity

    private fun tap(id: Int, times: Int = 1) = repeat(times) { activity.findViewById<View>(id).performClick() }
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    /**
     * Throws NumberFormatException if btn_speed ever shows non-numeric text.
     */
    private fun speed() = text(R.id.btn_speed).toInt()

    private fun chooseMeter(id: Int) {
        tap(R.id.cl_select_mertonome)
        // The first tap shows the meter popup, so latestPopupWindow is that popup when its option
        // is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
    }

    private fun beatSelected(position: Int): Boolean {
        // Idling first lets the adapter rebind after a beat change; a row that is not laid out
        // fails at !!.
        shadowOf(Looper.getMainLooper()).idle()
        val beats = activity.findViewById<RecyclerView>(R.id.metronome_recyclerview)
        return beats.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.img).isSelected
    }

    /** Meter popup, tempo -/+, the tempo name follows a meter change, play ticks with accent then the other sound on the next beat, pause stops. */
    @Test
    fun metronomeMeterTempoAndTicking() {
        activity = Robolectric.buildActivity(MetronomeActivity::class.java).setup().get()
        chooseMeter(R.id.tv_three)
        assertEquals("3/4", text(R.id.tv_metronome))
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.metronome_recyclerview).adapter!!.itemCount)
        // The tempo starts at 100 and steps by one: 100 + 1 = 101, then 101 - 2 = 99.
        tap(R.id.ll_speed_add)
        assertEquals(101, speed())
        tap(R.id.ll_speed_reduce, 2)
        assertEquals(99, speed())

        val audio = activity.getSystemService(AudioManager::class.java)
        // The music stream is set to half volume so the played sound has a volume above zero to
        // check.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0)
        val sounds = shadowOf(activity.soundPool)
        tap(R.id.img_broadcast)
        // Playing ticks the first beat at once with ding_4_1 alone and selects beat 0.
        assertTrue(sounds.getResourcePlaybacks(R.raw.ding_4_1).single().leftVolume > 0)
        assertFalse(sounds.wasResourcePlayed(R.raw.ding_4_2))
        assertTrue(beatSelected(0))
        // One beat at 99 BPM is 60 000 / 99 = 606 ms; after it, ding_4_2 plays and the selection
        // moves to beat 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_000L / 99))
        assertTrue(sounds.wasResourcePlayed(R.raw.ding_4_2))
        assertTrue(beatSelected(1))
        assertFalse(beatSelected(0))

        tap(R.id.img_broadcast)
        sounds.clearPlayed()
        // Three seconds would span several beats, yet after the pause none plays and beat 1 stays
        // selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(sounds.wasResourcePlayed(R.raw.ding_4_1) || sounds.wasResourcePlayed(R.raw.ding_4_2))
        assertTrue(beatSelected(1))
        chooseMeter(R.id.tv_six)
        // Choosing 6/8 sets the tempo to 180, named 急板.
        assertEquals(listOf("180", "急板"), listOf(text(R.id.btn_speed), text(R.id.tv_status)))
    }

    /** Rules: leaving 6/8 while playing, before any other tempo was set, ticks at the 100 shown; closing the screen stops the ticks. */
    @Test
    fun metronomeMeterChangeWhilePlayingThenClose() {
        // The controller is kept so the activity can be destroyed later in the test.
        val controller = Robolectric.buildActivity(MetronomeActivity::class.java).setup()
        activity = controller.get()
        chooseMeter(R.id.tv_six)
        tap(R.id.img_broadcast)
        chooseMeter(R.id.tv_four)
        val sounds = shadowOf(activity.soundPool)
        val looper = shadowOf(Looper.getMainLooper())
        // One task at a time, so that ticks without delay cannot run on for ever; returns the time of the [n]th tick.
        fun tick(n: Int): Long {
            var tasks = 0
            // The loop is capped at 1000 tasks, so if ticks stall it stops and the assertion fails
            // instead of hanging.
            while (sounds.getResourcePlaybacks(R.raw.ding_4_2).size < n && tasks++ < 1000) looper.runOneTask()
            return SystemClock.uptimeMillis()
        }
        val first = tick(1)
        // Two ticks must be at least 60 000 / 100 = 600 ms apart, the beat at the 100 shown after
        // leaving 6/8, not the beat at 180.
        assertTrue(tick(2) - first >= 60_000L / 100)

        // Destroying the activity must cancel the scheduled ticks, so no sound plays in the
        // following three seconds.
        controller.destroy()
        sounds.clearPlayed()
        looper.idleFor(Duration.ofSeconds(3))
        assertFalse(sounds.wasResourcePlayed(R.raw.ding_4_1) || sounds.wasResourcePlayed(R.raw.ding_4_2))
    }

    /** Rules: tempo bounds per meter, random tempo range, tempo names by band. */
    @Test
    fun metronomeTempoBoundsRandomAndNames() {
        activity = Robolectric.buildActivity(MetronomeActivity::class.java).setup().get()
        // Sixty steps down from 100 reach 40, the lower limit, named 庄板; one more step stays at
        // 40.
        tap(R.id.ll_speed_reduce, 60)
        assertEquals(listOf("40", "庄板"), listOf(text(R.id.btn_speed), text(R.id.tv_status)))
        tap(R.id.ll_speed_reduce)
        assertEquals(40, speed())
        // 40 + 20 = 60 (小广板), + 40 = 100 (小快板), + 32 = 132 (快板), + 1 = 133 (急板), so the name
        // changes between 132 and 133.
        tap(R.id.ll_speed_add, 20)
        assertEquals(listOf("60", "小广板"), listOf(text(R.id.btn_speed), text(R.id.tv_status)))
        tap(R.id.ll_speed_add, 40)
        assertEquals(listOf("100", "小快板"), listOf(text(R.id.btn_speed), text(R.id.tv_status)))
        tap(R.id.ll_speed_add, 32)
        assertEquals("快板", text(R.id.tv_status))
        tap(R.id.ll_speed_add, 1)
        assertEquals("急板", text(R.id.tv_status))
        // 133 + 80 would be 213, but 4/4 stops at 208, named 最急板.
        tap(R.id.ll_speed_add, 80)
        assertEquals(listOf("208", "最急板"), listOf(text(R.id.btn_speed), text(R.id.tv_status)))
        tap(R.id.ll_speed_add)
        assertEquals(208, speed())

        // Each tap on the tempo number sets a random tempo. Forty draws must all lie in 40..208
        // and must not all be equal.
        val seen = (1..40).map { tap(R.id.btn_speed); speed() }
        assertTrue(seen.all { it in 40..208 } && seen.toSet().size > 1)

        chooseMeter(R.id.tv_six)
        assertEquals(listOf("6/8", "180"), listOf(text(R.id.tv_metronome), text(R.id.btn_speed)))
        // In 6/8 the upper limit is 260: 180 + 80 = 260, and one more step stays there.
        tap(R.id.ll_speed_add, 80)
        assertEquals(260, speed())
        tap(R.id.ll_speed_add)
        assertEquals(260, speed())
        chooseMeter(R.id.tv_four)
        // Back in 4/4, the tempo returns to the last random value set there, not 260.
        assertEquals(seen.last(), speed())
    }
}
