/*
 * Shows one image full screen from the extra_url extra, loaded by Glide into a ZoomableImageTarget
 * that wraps the ZoomableImageView. The tap and long-press handlers are built with this activity,
 * and the long-press one also receives the URL.
 */
package com.example.chatroom.pages.message

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity as ActivityHost
import app.callback.DeferredAction
import app.callback.DeferredAction2
import app.chat.ui.ZoomableImageTarget
import app.ids.LayoutRes
import app.ids.ViewIds
import com.bumptech.glide.Glide
import com.example.chatroom.pages.message.widget.ZoomableImageView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ImagePreviewActivity : ActivityHost() {

    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_image_preview)
        val url = intent.getStringExtra("extra_url") ?: ""
        val zoomImageView = findViewById<ZoomableImageView>(ViewIds.zoomImage)
        zoomImageView.onSingleTap = DeferredAction(1, this)
        zoomImageView.onLongPress = DeferredAction2(2, this, url)
        val requestBuilder = Glide.with(this).load(url)
        requestBuilder.into(ZoomableImageTarget(zoomImageView))
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdownNow drops any queued tasks and interrupts one that is running.
        executor.shutdownNow()
    }

    companion object {
        @JvmField var DEFAULT_INT = 0
    }
}
