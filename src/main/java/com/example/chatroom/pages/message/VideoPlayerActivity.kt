/*
 * Plays one video from the video_url extra full screen with a MediaController. onCreate sets up
 * the views and closes the screen with a toast when the URL is empty. Otherwise it starts loading
 * the URI with prepared and error listeners attached. onPause records the playback position and
 * pauses, and onResume seeks back to it.
 */
package com.example.chatroom.pages.message

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import app.callback.ActivityFinishClickListener
import res.R
import app.chat.ui.MediaErrorListener
import app.chat.ui.MediaPreparedListener

/**
 * 视频播放 Activity
 *
 * 功能：
 *   1. 使用 VideoView 播放视频 URL
 *   2. 支持控制栏（MediaController）
 *   3. 点击返回按钮退出
 */
class VideoPlayerActivity : AppCompatActivity() {

    lateinit var videoView: VideoView

    lateinit var loadingBar: ProgressBar
    /**
     * Playback position in milliseconds saved by onPause; 0 means nothing to restore.
     */
    var savedPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        // 沉浸式黑色背景
        window.statusBarColor = 0xFF000000.toInt()
        // The layout flags let content sit under the status bar while FULLSCREEN hides it.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        )

        val videoUrl = intent.getStringExtra("video_url").orEmpty()
        videoView = findViewById(R.id.videoPlayer)

        loadingBar = findViewById(R.id.videoLoading)

        // videoView is assigned before this early finish, so onPause can still read it.
        if (videoUrl.isEmpty()) {
            Toast.makeText(this, "视频地址为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // 配置控制栏
        val mediaController = MediaController(this)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)

        // 启动播放
        loadingBar.visibility = View.VISIBLE
        videoView.setVideoURI(Uri.parse(videoUrl))
        videoView.setOnPreparedListener(MediaPreparedListener(this, 1))
        videoView.setOnErrorListener(MediaErrorListener(1, this))

        // 关闭按钮
        findViewById<View>(R.id.btnVideoBack).setOnClickListener(ActivityFinishClickListener(15, this))
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onPause() {
        super.onPause()
        savedPosition = videoView.currentPosition
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        // Skips the seek at position 0 or while already playing, so a fresh start is not moved.
        if (savedPosition > 0 && !videoView.isPlaying) {
            videoView.seekTo(savedPosition)
        }
    }
}
