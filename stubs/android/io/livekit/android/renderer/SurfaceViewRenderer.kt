// Stand-in for the LiveKit SDK's video view (see io/livekit/android/LiveKit.kt): a plain SurfaceView.
// No video frames exist here, so it only keeps whether it mirrors and whether it was released.
package io.livekit.android.renderer

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

class SurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SurfaceView(context, attrs) {
    var mirrored = false
        private set
    var released = false
        private set

    fun setMirror(mirror: Boolean) {
        mirrored = mirror
    }

    fun release() {
        released = true
    }
}
