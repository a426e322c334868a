/*
 * Plays the looping sounds for a call: playRingback uses the music stream and playRingtone uses
 * the ring stream, both with the bundled raw/call_ringtone resource. Each public call first runs
 * stopAudio and then tries the bundled sound, switching to a fallback only when startLoopPlayer
 * reports failure. The fallback for ringback is a repeating system tone, and the fallback for
 * ringtone is the device's default ringtone plus vibration. All live resources sit in the three
 * shared fields player, vibrator and fallbackTask, which stopAudio tears down, so one sound source
 * is active at a time.
 */
package com.example.chatroom.pages.livekit

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import com.example.chatroom.R
import com.example.chatroom.entryability.IMApplication

/**
 * 通话音频助手
 *
 * 响铃：循环播放 raw/call_ringtone；缺失时改用系统铃声 + 周期震动
 * 回铃：循环播放 raw/call_ringtone；缺失时周期播放系统回铃音
 */
object LKCallAudioHelper {
    private const val TAG = "LK_AUDIO"
    /**
     * Delay between repeated fallback tones; each tone lasts 1000 ms, which leaves about a
     * one-second gap between tones.
     */
    private const val FALLBACK_INTERVAL_MS = 2000L
    /**
     * Holds the single live player, whichever path started it, so that stopAudio can stop and
     * release it.
     */
    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    /**
     * Bound to the main looper, so the fallback loop always runs on the main thread, whatever
     * thread started it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so that stopAudio can remove the runnable, which posts itself again; without this
     * reference the tone would repeat forever.
     */
    private var fallbackTask: Runnable? = null

    /**
     * Returns false when MediaPlayer.create yields null or any step throws, and callers read that
     * as a missing resource and switch to a fallback. The player is stored only after start
     * succeeds.
     */
    private fun startLoopPlayer(ctx: Context, resId: Int, streamType: Int): Boolean {
        return try {
            val attrs = AudioAttributes.Builder().setLegacyStreamType(streamType).build()
            val player = MediaPlayer.create(ctx, resId, attrs, AudioManager.AUDIO_SESSION_ID_GENERATE) ?: return false
            player.isLooping = true
            player.start()
            this.player = player
            true
        } catch (e: Throwable) {
            Log.e("ZL_IM", "$TAG 铃声播放失败: ${e.message}", e)
            false
        }
    }

    /**
     * Posts a runnable that plays a 1000 ms supervisory ringtone and then posts itself again every
     * 2000 ms. A tone failure is swallowed, so the loop keeps going until stopAudio removes it.
     */
    private fun startRingbackFallback() {
        fallbackTask = object : Runnable {
            override fun run() {
                runCatching {
                    val tg = ToneGenerator(AudioManager.STREAM_MUSIC, 100)
                    tg.startTone(ToneGenerator.TONE_SUP_RINGTONE, 1000)
                    handler.postDelayed({ runCatching { tg.release() } }, 1000)
                }
                handler.postDelayed(this, FALLBACK_INTERVAL_MS)
            }
        }.also { handler.post(it) }
    }

    /**
     * Loops the device's default ringtone when one is set, and starts vibration in every case,
     * even when there is no ringtone URI or playback throws.
     */
    private fun startSystemRingtoneFallback(ctx: Context) {
        runCatching {
            val ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
                ctx,
                RingtoneManager.TYPE_RINGTONE
            )
            if (ringtoneUri != null) {
                MediaPlayer.create(ctx, ringtoneUri)?.apply {
                    isLooping = true
                    start()
                    player = this
                }
            }
        }
        startVibration(ctx)
    }

    /**
     * Uses VibratorManager's default vibrator on Android S and above and the older vibrator
     * service below that, and returns quietly when neither is available.
     */
    private fun startVibration(ctx: Context) {
        val vibrator = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val mgr = ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
            mgr?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }) ?: return
        this.vibrator = vibrator
        runCatching {
            // Waveform timings alternate off and on: 0 ms off, 800 ms on, then 1200 ms off. Repeat
            // index 0 loops the whole pattern until cancel.
            val timings = longArrayOf(0, 800, 1200)
            val effect = VibrationEffect.createWaveform(timings, 0)
            vibrator.vibrate(effect)
        }
    }

    fun playRingback() {
        // Stopping first keeps an earlier player, vibration or fallback loop from overlapping the
        // new sound. Nothing plays when no application instance exists.
        stopAudio()
        val ctx = IMApplication.instance ?: return
        val ok = startLoopPlayer(ctx, R.raw.call_ringtone, AudioManager.STREAM_MUSIC)
        if (!ok) {
            Log.i("ZL_IM", "$TAG ringback: 内置铃声缺失，兜底系统回铃音")
            startRingbackFallback()
        }
    }

    fun playRingtone() {
        stopAudio()
        val ctx = IMApplication.instance ?: return
        // Same resource as ringback, but on the ring stream, so it follows the ringer volume.
        val ok = startLoopPlayer(ctx, R.raw.call_ringtone, AudioManager.STREAM_RING)
        if (!ok) {
            Log.i("ZL_IM", "$TAG ringtone: 内置铃声缺失，兜底系统铃声")
            startSystemRingtoneFallback(ctx)
        }
    }

    /**
     * Can be called repeatedly, because each field is nulled after teardown. Stop and release
     * errors are swallowed, and player is still cleared.
     */
    fun stopAudio() {
        player?.apply {
            runCatching {
                stop()
                release()
            }
        }
        player = null
        vibrator?.apply {
            runCatching {
                cancel()
            }
        }
        vibrator = null
        fallbackTask?.let { handler.removeCallbacks(it) }
        fallbackTask = null
    }
}
