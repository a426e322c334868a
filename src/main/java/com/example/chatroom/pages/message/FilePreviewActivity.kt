/*
 * Previews a file given by path: in audio mode it plays the file with a MediaPlayer and posts a
 * progress task to a main-thread handler, and in any other mode it shows the file's text. The
 * fileMode extra decides which layout is used and which state is set up, so toggleButton and
 * mediaPlayer exist only in audio mode. Playback state lives in public fields, the listener
 * classes are each given this activity, and onPause and onDestroy stop playback and release the
 * player.
 */
package com.example.chatroom.pages.message

import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.callback.PlaybackCompletionListener
import app.chat.ThemeManager
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.ids.LayoutRes
import app.ids.ViewIds
import runnables.SequentialTask
import app.chat.ui.FileLoadTask
import app.chat.ui.FilePreviewClickListener
import app.chat.ui.MediaErrorListener
import app.chat.ui.MediaPreparedListener

class FilePreviewActivity : ActivityHost() {
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var isPrepared = false
    @JvmField var isPlaying = false
    @JvmField val handler = Handler(Looper.getMainLooper())
    lateinit var toggleButton: TextView
    lateinit var currentTimeText: TextView
    lateinit var durationText: TextView
    /**
     * Created once so that the same instance is posted in onCreate and removed in onDestroy.
     */
    private val progressUpdater = SequentialTask(1, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any mode other than "audio", including a missing extra, takes the text branch.
        val fileMode = intent.getStringExtra("fileMode") ?: "txt"
        val filePath = intent.getStringExtra("filePath") ?: ""
        val fileName = intent.getStringExtra("fileName") ?: ""

        if (fileMode == "audio") {
            // 音频预览
            setContentView(LayoutRes.activity_audio_preview)
            findViewById<ImageView>(ViewIds.btnBack).apply {
                setColorFilter(ThemeManager.getNavigationBarTint(), PorterDuff.Mode.SRC_IN)
                setOnClickListener(FilePreviewClickListener(this@FilePreviewActivity, 0))
            }
            findViewById<TextView>(ViewIds.tvTitle).text = fileName
            findViewById<TextView>(ViewIds.tvAudioName).text = fileName
            toggleButton = findViewById(ViewIds.btnTogglePlay)
            currentTimeText = findViewById(ViewIds.tvCur)
            durationText = findViewById(ViewIds.tvDur)
            toggleButton.setOnClickListener(FilePreviewClickListener(this, 1))

            // prepareAsync returns immediately; readiness, completion and errors are delivered
            // through the three listeners, each of which is given this activity.
            val player = MediaPlayer()
            try {
                // mediaPlayer is assigned only after apply completes, so if setDataSource or a
                // setter throws it stays null and the progress task is never posted.
                mediaPlayer = player.apply {
                    setDataSource(filePath)
                    setOnPreparedListener(MediaPreparedListener(this@FilePreviewActivity, 0))
                    setOnCompletionListener(PlaybackCompletionListener(1, this@FilePreviewActivity))
                    setOnErrorListener(MediaErrorListener(0, this@FilePreviewActivity))
                    prepareAsync()
                }
                handler.post(progressUpdater)
            } catch (e: Exception) {
                // The player is released here because it was never assigned, and onDestroy only
                // releases mediaPlayer.
                player.release()
                Toast.makeText(this, "音频加载失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            // 文本/文档预览
            setContentView(LayoutRes.activity_file_preview)
            findViewById<ImageView>(ViewIds.btnBack).apply {
                setColorFilter(ThemeManager.getNavigationBarTint(), PorterDuff.Mode.SRC_IN)
                setOnClickListener(FilePreviewClickListener(this@FilePreviewActivity, 2))
            }
            findViewById<TextView>(ViewIds.tvTitle).text = fileName
            val tvContent = findViewById<TextView>(ViewIds.tvContent)
            // Runs FileLoadTask on a new thread rather than the main thread, passing it the target
            // TextView.
            Thread(FileLoadTask(filePath, this, tvContent, 0)).start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the posted task first keeps it from running after the player has been released.
        handler.removeCallbacks(progressUpdater)
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onPause() {
        super.onPause()
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
        // isPlaying is cleared even when nothing was playing.
        isPlaying = false
        // toggleButton is only initialized in audio mode, so this check stops text mode from
        // throwing on pause.
        if (::toggleButton.isInitialized) {
            toggleButton.text = "播放"
        }
    }

    companion object {
        /**
         * Converts milliseconds to minutes and seconds with integer division, so 125000 ms gives
         * 125 s and is shown as 02:05; minutes are never split into hours, so 6000000 ms gives
         * 100:00.
         */
        @JvmStatic
        fun formatTime(ms: Int): String {
            val seconds = ms / 1000
            val minutes = seconds / 60
            val leftSeconds = seconds % 60
            return String.format("%02d:%02d", minutes, leftSeconds)
        }
    }
}
