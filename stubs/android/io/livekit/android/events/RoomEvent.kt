// Stand-in for the LiveKit SDK's room events (see io/livekit/android/LiveKit.kt).
package io.livekit.android.events

import io.livekit.android.room.Room
import io.livekit.android.room.participant.ConnectionQuality
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import kotlinx.coroutines.flow.SharedFlow

interface EventListenable<out T> {
    val events: SharedFlow<T>
}

suspend fun <T> EventListenable<T>.collect(collector: suspend (T) -> Unit) {
    events.collect { collector(it) }
}

/**
 * The SDK's DisconnectReason has more values than these, such as SERVER_SHUTDOWN,
 * PARTICIPANT_REMOVED and ROOM_DELETED.
 */
enum class DisconnectReason {
    CLIENT_INITIATED, DUPLICATE_IDENTITY, JOIN_FAILURE, SIGNAL_CLOSE, USER_UNAVAILABLE, USER_REJECTED,
    CONNECTION_TIMEOUT, MEDIA_FAILURE
}

sealed class RoomEvent(val room: Room) {
    class Connected(room: Room) : RoomEvent(room)
    class ParticipantConnected(room: Room, val participant: RemoteParticipant) : RoomEvent(room)
    class ParticipantDisconnected(room: Room, val participant: RemoteParticipant) : RoomEvent(room)
    class TrackSubscribed(room: Room, val track: Track, val publication: TrackPublication, val participant: RemoteParticipant) : RoomEvent(room)
    class Disconnected(room: Room, val error: Exception?, val reason: DisconnectReason) : RoomEvent(room)
    class FailedToConnect(room: Room, val error: Throwable) : RoomEvent(room)
    class ConnectionQualityChanged(room: Room, val participant: Participant, val quality: ConnectionQuality) : RoomEvent(room)
}
