/*
 * Runs a metronome screen: a Handler message loop ticks once per beat, plays a SoundPool click and
 * moves a highlight across a list built for the current beat count. The tempo is kept in
 * btn_speed's text and in two fields. speed serves 2/4, 3/4 and 4/4, and speedSixEight serves 6/8,
 * so each meter keeps its own value. settingSpeed and selectMetronome write these fields, and the
 * loop reads them again on every tick. playOrPause plays beat 0 and posts message 1, and each
 * handled message posts the next one, so removing message 1 is what stops the loop. chooseBeat
 * opens a popup, and the choice goes through selectMetronome, which resets the bar to beat 0 and
 * rebuilds the adapter.
 */
package com.jalrolio.project.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalrolio.project.R
import com.jalrolio.project.adapter.MetronomeAdapter
import com.jalrolio.project.base.BaseActivity

import kotlinx.android.synthetic.main.activity_metronome.*

import kotlin.properties.Delegates

/**
 * @Des : 节拍器
 */
class MetronomeActivity : BaseActivity() {

    /**
     * initData creates the first four players and switchBeat reassigns them. The 5th and 6th
     * players are set only in switchBeat's 6/8 case and otherwise stay null, which is why every
     * use goes through ?.
     */
    var mMediaPlayer1: MediaPlayer? = null
    var mMediaPlayer2: MediaPlayer? = null
    var mMediaPlayer3: MediaPlayer? = null
    var mMediaPlayer4: MediaPlayer? = null
    var mMediaPlayer5: MediaPlayer? = null
    var mMediaPlayer6: MediaPlayer? = null
    /**
     * Tempo in beats per minute for every meter except 6/8. The value 0.0 means it has not been
     * set yet; selectMetronome then replaces it with 100, and playOrPause overwrites it from
     * btn_speed before the first delay is computed.
     */
    var speed: Double = 0.0

    // 表示节奏
    //a.表示每小节拍子的数量 b.表示哪种音符具备一拍的资格
    var position: Int = 4
    /**
     * A new popup is built on each chooseBeat call, and selectMetronome dismisses it after a meter
     * is picked.
     */
    lateinit var popupWindow: PopupWindow
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Beats per bar: 2, 3, 4 or 6. The value 6 means 6/8, which uses speedSixEight and a top tempo
     * of 260 instead of 208.
     */
    var numberOfBeats = 4
    /**
     * Zero-based index of the current beat, kept in 0..numberOfBeats-1. Index 0 is the accented
     * beat and plays sound 1.
     */
    var metronomePosition = 0
    lateinit var metronomeAdapter: MetronomeAdapter
    /**
     * Tempo used for 6/8 only. It starts at 180, and selectMetronome shows it when 6/8 is picked.
     */
    var speedSixEight: Double = 180.0

    /**
     * Created in initData and released in onDestroy, so initData must run before any playSound
     * call.
     */
    lateinit var soundPool: SoundPool
    /**
     * Maps the sound numbers 1 to 3 used by playSound to the ids that SoundPool.load returns.
     */
    var soundIds: HashMap<Int,Int> = HashMap()
    /**
     * Delegates.notNull makes a read before the first playSound call throw IllegalStateException.
     * Only playSound writes it.
     */
    var currStreamId:Int by Delegates.notNull()                 // 当前的streamID

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MetronomeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getcontentView(): Int {
        return R.layout.activity_metronome
    }

    override fun initView() {
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        metronome_recyclerview.layoutManager = linearLayoutManager
        metronomeAdapter = MetronomeAdapter(this, numberOfBeats)
        metronome_recyclerview.adapter = metronomeAdapter
    }

    /**
     * SoundPool here allows at most 4 streams at once on the music stream.
     */
    override fun initData() {
        mMediaPlayer1 = MediaPlayer.create(this, R.raw.ding_4_1)
        mMediaPlayer2 = MediaPlayer.create(this, R.raw.ding_4_2)
        mMediaPlayer3 = MediaPlayer.create(this, R.raw.ding_4_3)
        mMediaPlayer4 = MediaPlayer.create(this, R.raw.ding_4_4)
        //配置SoundPool
        soundPool = SoundPool(4, AudioManager.STREAM_MUSIC, 0)
        soundIds = HashMap<Int, Int>()
        // load的参数：资源文件与优先级
        soundIds[1] = soundPool.load(this, R.raw.ding_4_1, 1)
        soundIds[2] = soundPool.load(this, R.raw.ding_4_2, 1)
        // Keys 2 and 3 load the same file, so the two sounds differ only in the volume playSound
        // gives them.
        soundIds[3] = soundPool.load(this, R.raw.ding_4_2, 1)
    }

    /**
     * Plays a loaded sound and scales its level by the music stream's current volume. Sound 3
     * always plays at level 1. Sounds 1 and 2 play at 0.3 of the stream ratio: with volume 9 of 15
     * the ratio is 0.6, giving 0.18, and at full volume 1 − 0.7 gives 0.3. The loop count is
     * passed straight through, with 0 meaning play once.
     */
    fun playSound(sound: Int, loop: Int) {
        val mgr = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
        val streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Ratio of the current music volume to its maximum, from 0 to 1. It decides which branch
        // below runs.
        val volume = streamVolumeCurrent / streamVolumeMax.toFloat()
        // 第一个参数为播放的资源
        // 第二个参数：左声道，取值范围为0-1
        // 第三个参数：右声道，取值范围为0-1
        // 第四个参数：优先级，0最低
        // 第五个参数：循环播放次数，0不循环，-1循环
        // 第六个参数：速率，速率最低0.5最高为2,1代表正常速度

        currStreamId = if (sound == 3) {
            if (volume == 1f) {
                // soundIds only holds keys 1 to 3, so any other sound value makes the !! throw.
                soundPool.play(soundIds[sound]!!, volume, volume, 1, loop, 1f)
            } else {
                soundPool.play(soundIds[sound]!!, 1f, 1f, 1, loop, 1f)
            }
        } else {
            if (volume == 1f) {
                soundPool.play(soundIds[sound]!!, volume - 0.7f, volume - 0.7f, 1, loop, 1f)
            } else {
                soundPool.play(soundIds[sound]!!, volume * 0.3f, volume * 0.3f, 1, loop, 1f)
            }
        }
    }

    /**
     * Every listener is the activity itself, so each tap is routed to onClick by view id.
     */
    override fun initListener() {
        ll_title.setOnClickListener(this)
        cl_select_mertonome.setOnClickListener(this)
        btn_speed.setOnClickListener(this)
        ll_speed_add.setOnClickListener(this)
        ll_speed_reduce.setOnClickListener(this)
        img_broadcast.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            // Before finishing, the title tap stops and releases the players and cancels the
            // pending tick, so no click plays after the screen closes.
            R.id.ll_title -> {
                mMediaPlayer1?.stop()
                mMediaPlayer1?.release()
                mMediaPlayer2?.stop()
                mMediaPlayer2?.release()
                mMediaPlayer3?.stop()
                mMediaPlayer3?.release()
                mMediaPlayer4?.stop()
                mMediaPlayer4?.release()
                mMediaPlayer5?.stop()
                mMediaPlayer5?.release()
                mMediaPlayer6?.stop()
                mMediaPlayer6?.release()
                // The loop keeps itself alive by posting message 1 again, so removing it here ends
                // the ticking.
                mHandler.removeMessages(1)
                finish()
            }
            //选择几分之几的音符
            R.id.cl_select_mertonome -> {
                chooseBeat()
            }
            //开始或者暂停
            R.id.img_broadcast -> {
                playOrPause()
            }
            //加一
            R.id.ll_speed_add -> {
                speedAdd()
            }
            //减一
            R.id.ll_speed_reduce -> {
                speedReduce()
            }
            //随机
            R.id.btn_speed -> {
                stochastic()
            }
        }
    }


    /* 减一 */
    private fun speedReduce() {
        // Lower bound 40: at 41 a tap gives 40, and at 40 nothing changes. The button text must
        // hold an integer, or toInt throws.
        if (btn_speed.text.toString().toInt() > 40) {
            settingSpeed(btn_speed.text.toString().toInt() - 1)
        }
    }

    /*
     * 加一
     */
    private fun speedAdd() {
        // Upper bound is 260 for 6/8 and 208 otherwise. For example, 4/4 at 208 stays at 208,
        // while 6/8 at 208 moves to 209.
        if (numberOfBeats == 6) {
            if (btn_speed.text.toString().toInt() < 260) {
                settingSpeed(btn_speed.text.toString().toInt() + 1)
            }
        } else {
            if (btn_speed.text.toString().toInt() < 208) {
                settingSpeed(btn_speed.text.toString().toInt() + 1)
            }
        }
    }

    /*
     * 随机
     */
    private fun stochastic() {
        // Both ends of each range are included. The limits match speedAdd and speedReduce.
        when (numberOfBeats) {
            6 -> {
                settingSpeed((40..260).random())
            }
            else -> {
                settingSpeed((40..208).random())
            }
        }
    }

    /*
     *设置速度
     */
    private fun settingSpeed(speed: Int) {
        // Updates the tempo label, the button and the current meter's tempo field. The loop reads
        // that field on every tick, so a running metronome uses the new tempo from the next
        // scheduled delay. The message already queued keeps its old delay.
        judgmentInterval(speed)
        btn_speed.text = speed.toString()

        if (numberOfBeats == 6) {
            speedSixEight = speed.toDouble()
        } else {
            this.speed = speed.toDouble()
        }
    }

    /*
     * 开始或者暂停
     */
    private fun playOrPause() {

        // The button's selected state is the play flag. Selected means running.
        img_broadcast.isSelected = !img_broadcast.isSelected
        if (img_broadcast.isSelected) {
            // Every start begins a fresh bar at beat 0, highlights it and plays the accent at
            // once.
            metronomePosition = 0
            metronomeAdapter.setSelect(metronomePosition)
            val message = mHandler.obtainMessage(1)
            if (metronomePosition == 0) {
                playSound(1, 0)

            }
            // The first delay is one beat, 60 / BPM seconds. At 120 BPM that is 500 ms. The tempo
            // is first read back from btn_speed into the meter's field.
            if (numberOfBeats == 6) {
                speedSixEight = (btn_speed.text.toString()).toDouble()
                mHandler.sendMessageDelayed(message, (60 / speedSixEight * 1000).toLong())
            } else {
                speed = (btn_speed.text.toString()).toDouble()
                mHandler.sendMessageDelayed(message, (60 / speed * 1000).toLong())
            }
        } else {
            // Stopping only cancels the pending tick. metronomePosition stays where it was until
            // the next start resets it.
            mHandler.removeMessages(1)
        }
    }

    /*
     * 节拍的定时处理
     */
    private val mHandler = object : Handler() {
        // Each message 1 advances the beat, plays and highlights it, then posts the next message 1
        // one beat later. The loop runs until message 1 is removed.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        // 因为从零开始 所以减1
                        if (metronomePosition < numberOfBeats - 1) {
                            // Wraps after the last beat: in 3/4 the positions run 0, 1, 2, 0 and
                            // so on.
                            metronomePosition += 1
                        }else {
                            metronomePosition = 0
                        }

                        // Beat 0 plays the accent sound 1, and beat 3 of 6/8 plays sound 3 at full
                        // level. Every other beat plays sound 2, so 6/8 sounds 1, 2, 2, 3, 2, 2.
                        when (metronomePosition) {
                            0 -> {
                                playSound(1, 0)

                            }
                            2 -> playSound(2, 0)
                            3 -> {
                                if (numberOfBeats == 6) {
                                    playSound(3, 0)

                                } else {
                                    playSound(2, 0)

                                }
                            }
                            5 -> playSound(2, 0)
                            4 -> playSound(2, 0)
                            1 -> playSound(2, 0)
                        }
                        metronomeAdapter.setSelect(metronomePosition)
                        val message = obtainMessage(1)

                        // 6/8拍使用单独的速度
                        if (numberOfBeats == 6) {
                            // 6/8 keeps its own tempo in speedSixEight, so switching meter does
                            // not overwrite the other tempo.
                            sendMessageDelayed(message, (60 / speedSixEight * 1000).toLong())
                        } else {
                            sendMessageDelayed(message, (60 / speed * 1000).toLong())
                        }
                    }
                }

            super.handleMessage(msg)
        }
    }


    /**
     * Sets tv_status to a tempo-name label chosen by BPM range. The ranges cover every Int: 40 and
     * below, then contiguous bands up to 184, then the else label for 185 and above. For example,
     * 120 falls in 109..132.
     */
    private fun judgmentInterval(speed: Int) {
        when (speed) {
            in Int.MIN_VALUE..40 -> tv_status.text = "庄板"
            in 41..46 -> tv_status.text = "广板"
            in 47..52 -> tv_status.text = "慢板"
            in 53..56 -> tv_status.text = "柔板"
            in 57..60 -> tv_status.text = "小广板"
            in 61..66 -> tv_status.text = "行板"
            in 67..69 -> tv_status.text = "小行板"
            in 70..88 -> tv_status.text = "中板"
            in 89..108 -> tv_status.text = "小快板"
            in 109..132 -> tv_status.text = "快板"
            in 133..184 -> tv_status.text = "急板"
            else -> tv_status.text = "最急板"
        }
    }

    // 选择每一小节的拍子
    private fun chooseBeat() {
        // A fresh popup view is inflated on each call, with one TextView per meter. Each one's
        // click goes to selectMetronome.
        val contentView = LayoutInflater.from(this).inflate(R.layout.metronome_popup, null, false)
        val twoFour: TextView = contentView.findViewById(R.id.tv_two)
        val threeFour: TextView = contentView.findViewById(R.id.tv_three)
        val fourFour: TextView = contentView.findViewById(R.id.tv_four)
        val sixEight: TextView = contentView.findViewById(R.id.tv_six)
        popupWindow = PopupWindow(contentView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT,
                false)

        popupWindow.isTouchable = true

        // Returning false lets every touch reach the popup's own handling.
        popupWindow.setTouchInterceptor { _, _ -> false }

        //设置焦点
        popupWindow.isFocusable = true
        //设置点击外部取消
        popupWindow.isOutsideTouchable = true
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED)
        // This call replaces the mode set on the line above.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The gravity overload of showAsDropDown needs API 19, so on older devices the popup
            // is not shown. The offsets -135 and 20 are in pixels.
            popupWindow.showAsDropDown(cl_select_mertonome, -135, 20, Gravity.BOTTOM)
        }
        twoFour.setOnClickListener {
            selectMetronome(twoFour)
        }
        threeFour.setOnClickListener { selectMetronome(threeFour) }
        fourFour.setOnClickListener {
            selectMetronome(fourFour)
        }

        sixEight.setOnClickListener {
            selectMetronome(sixEight)
        }
    }

    /**
     *   选择节奏的点击
     */
    private fun selectMetronome(view: TextView?) {
        // The option's label picks the meter. Text that matches none of the four cases leaves
        // numberOfBeats unchanged.
        val text: String = view?.text.toString()
        tv_metronome.text = text
        when (text) {
            "2/4" -> numberOfBeats = 2
            "3/4" -> numberOfBeats = 3
            "4/4" -> numberOfBeats = 4
            "6/8" -> numberOfBeats = 6
        }

        // The button switches to the tempo stored for the chosen meter, so 4/4 and 6/8 each come
        // back with their own last value.
        if (numberOfBeats == 6) {
            btn_speed.text = speedSixEight.toInt().toString()
        } else {
            // A speed of 0.0 means no tempo has been set for the non-6/8 meters yet, so 100 is
            // shown and taken as the tempo.
            if (speed == 0.0) {
                btn_speed.text = 100.toString()
                speed = 100.0
            } else {
                btn_speed.text = speed.toInt().toString()
            }
        }
        judgmentInterval(btn_speed.text.toString().toInt())
        // The bar restarts at beat 0, and a running metronome plays the accent now. The tick
        // already queued is not removed, so it still fires at its old time and moves to beat 1
        // under the new meter.
        metronomePosition = 0
        if (img_broadcast.isSelected) {
            playSound(1, 0)
        }
        // The list is rebuilt with the new beat count and beat 0 highlighted, because the adapter
        // is built with a fixed numberOfBeats.
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        metronome_recyclerview.layoutManager = linearLayoutManager
        metronomeAdapter = MetronomeAdapter(this, numberOfBeats)
        metronomeAdapter.setSelect(metronomePosition)
        metronome_recyclerview.adapter = metronomeAdapter
        popupWindow.dismiss()
    }

    /*
     * 选择节拍器
     */
    private fun switchBeat(position: Int) {
        // Reassigns the players with the sound files for the given beat count: two for 2/4, three
        // for 3/4, four for 4/4 and six for 6/8. Other values change nothing.
        when (position) {
            2 -> {
                mMediaPlayer1 = MediaPlayer.create(this, R.raw.ding_2_1)
                mMediaPlayer2 = MediaPlayer.create(this, R.raw.ding_2_2)
            }
            3 -> {
                mMediaPlayer1 = MediaPlayer.create(this, R.raw.ding_3_1)
                mMediaPlayer2 = MediaPlayer.create(this, R.raw.ding_3_2)
                mMediaPlayer3 = MediaPlayer.create(this, R.raw.ding_3_3)
            }
            4 -> {
                mMediaPlayer1 = MediaPlayer.create(this, R.raw.ding_4_1)
                mMediaPlayer2 = MediaPlayer.create(this, R.raw.ding_4_2)
                mMediaPlayer3 = MediaPlayer.create(this, R.raw.ding_4_3)
                mMediaPlayer4 = MediaPlayer.create(this, R.raw.ding_4_4)
            }
            6 -> {
                mMediaPlayer1 = MediaPlayer.create(this, R.raw.ding_6_1)
                mMediaPlayer2 = MediaPlayer.create(this, R.raw.ding_6_2)
                mMediaPlayer3 = MediaPlayer.create(this, R.raw.ding_6_3)
                mMediaPlayer4 = MediaPlayer.create(this, R.raw.ding_6_4)
                mMediaPlayer5 = MediaPlayer.create(this, R.raw.ding_6_5)
                mMediaPlayer6 = MediaPlayer.create(this, R.raw.ding_6_6)
            }
        }

    }

    override fun onDestroy() {
        // The tick loop ends with the screen, and the sounds are freed.
        mHandler.removeMessages(1)
        // soundPool is lateinit, so this relies on initData having run.
        soundPool.release()
        listOf(mMediaPlayer1, mMediaPlayer2, mMediaPlayer3, mMediaPlayer4, mMediaPlayer5, mMediaPlayer6).forEach { it?.release() }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back releases the players and cancels the tick loop. super still runs, so the default
        // back handling carries on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mMediaPlayer1?.stop()
            mMediaPlayer1?.release()
            mMediaPlayer2?.stop()
            mMediaPlayer2?.release()
            mMediaPlayer3?.stop()
            mMediaPlayer3?.release()
            mMediaPlayer4?.stop()
            mMediaPlayer4?.release()
            mMediaPlayer5?.stop()
            mMediaPlayer5?.release()
            mMediaPlayer6?.stop()
            mMediaPlayer6?.release()
            mHandler.removeMessages(1)
        }
        return super.onKeyDown(keyCode, event)
    }
}
