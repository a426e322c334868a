// Stand-in for the LiveKit SDK's tracks (see io/livekit/android/LiveKit.kt): published tracks carry no
// media; a video track keeps the views it is shown in, a camera track its facing.
package io.livekit.android.room.track

import io.livekit.android.renderer.SurfaceViewRenderer
import java.util.concurrent.CopyOnWriteArrayList

abstract class Track(val name: String) {
    enum class Source { CAMERA, MICROPHONE }
}

class LocalAudioTrack(name: String) : Track(name)

open class VideoTrack(name: String) : Track(name) {
    val renderers: MutableList<SurfaceViewRenderer> = CopyOnWriteArrayList()

    fun addRenderer(renderer: SurfaceViewRenderer) {
        renderers.add(renderer)
    }

    fun removeRenderer(renderer: SurfaceViewRenderer) {
        renderers.remove(renderer)
    }
}

enum class CameraPosition { FRONT, BACK }

class LocalVideoTrack(name: String) : VideoTrack(name) {
    @Volatile
    var position = CameraPosition.FRONT
        private set

    fun switchCamera(deviceId: String? = null, position: CameraPosition? = null) {
        if (position != null) this.position = position
    }
}

class TrackPublication(val track: Track?, val source: Track.Source) {
    @Volatile
    var muted = false
        internal set
}
