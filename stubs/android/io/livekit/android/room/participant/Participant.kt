// Stand-in for the LiveKit SDK's participants (see io/livekit/android/LiveKit.kt). A remote participant
// is the view another room of this process has of a local participant: the same publications.
package io.livekit.android.room.participant

import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalAudioTrack
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import io.livekit.android.room.track.VideoTrack

/**
 * The SDK's ConnectionQuality also has EXCELLENT, GOOD and UNKNOWN, but only these two exist here.
 */
enum class ConnectionQuality { POOR, LOST }

abstract class Participant {
    @JvmInline
    value class Identity(val value: String)

    abstract val identity: Identity?

    internal abstract val publications: List<TrackPublication>

    val videoTrackPublications: List<Pair<TrackPublication, Track?>>
        get() = publications.filter { it.track is VideoTrack }.map { it to it.track }

    fun getTrackPublication(source: Track.Source): TrackPublication? = publications.firstOrNull { it.source == source }
}

class LocalParticipant internal constructor(private val room: Room) : Participant() {
    @Volatile
    override var identity: Identity? = null
        internal set

    private val published = mutableListOf<TrackPublication>()

    override val publications: List<TrackPublication>
        get() = synchronized(published) { published.toList() }

    /**
     * This always gives true, with no permission check and no capture, whereas the SDK reports a
     * failure as false.
     */
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean = setSourceEnabled(Track.Source.MICROPHONE, enabled)

    suspend fun setCameraEnabled(enabled: Boolean): Boolean = setSourceEnabled(Track.Source.CAMERA, enabled)

    /** Publishes the source's track the first time it is enabled (the room's peers subscribe); later a mute. */
    private fun setSourceEnabled(source: Track.Source, enabled: Boolean): Boolean {
        val existing = getTrackPublication(source)
        if (existing != null) {
            existing.muted = !enabled
            return true
        }
        if (!enabled) return true
        val track = if (source == Track.Source.CAMERA) LocalVideoTrack("camera") else LocalAudioTrack("microphone")
        val publication = TrackPublication(track, source)
        synchronized(published) { published.add(publication) }
        room.published(publication)
        return true
    }
}

class RemoteParticipant internal constructor(internal val source: LocalParticipant) : Participant() {
    override val identity: Identity?
        get() = source.identity

    override val publications: List<TrackPublication>
        get() = source.publications
}
