// Stand-in for the LiveKit SDK's room (see io/livekit/android/LiveKit.kt). connect() reads the room name
// and identity from the access token, as the SDK does before it talks to the server, and joins the
// in-process RoomHub, where the rooms of the same name see each other join, publish and leave.
package io.livekit.android.room

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import io.livekit.android.ConnectOptions
import io.livekit.android.RoomOptions
import io.livekit.android.audio.AudioHandler
import io.livekit.android.audio.AudioSwitchHandler
import io.livekit.android.events.DisconnectReason
import io.livekit.android.events.EventListenable
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.TrackPublication
import java.io.IOException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class Room(context: Context, val options: RoomOptions) {
    private val bus = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 64)

    val events: EventListenable<RoomEvent> = object : EventListenable<RoomEvent> {
        override val events: SharedFlow<RoomEvent> = bus.asSharedFlow()
    }

    @Volatile
    var name: String? = null
        private set

    val localParticipant = LocalParticipant(this)

    private val remotes = LinkedHashMap<Participant.Identity, RemoteParticipant>()

    val remoteParticipants: Map<Participant.Identity, RemoteParticipant>
        get() = synchronized(RoomHub) { LinkedHashMap(remotes) }

    val audioHandler: AudioHandler = AudioSwitchHandler(context.applicationContext)

    suspend fun connect(url: String, token: String, options: ConnectOptions = ConnectOptions()) {
        if (!url.startsWith("ws://") && !url.startsWith("wss://")) throw IOException("not a LiveKit server url: $url")
        val claims = try {
            val payload = String(Base64.decode(token.split(".")[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            Gson().fromJson(payload, Map::class.java)
        } catch (e: Exception) {
            throw IOException("invalid access token", e)
        }
        val roomName = (claims["video"] as? Map<*, *>)?.get("room")?.toString().orEmpty()
        val identity = claims["sub"]?.toString().orEmpty()
        val expires = (claims["exp"] as? Number)?.toLong() ?: 0L
        if (roomName.isEmpty() || identity.isEmpty()) throw IOException("access token grants no room")
        if (expires * 1000 < System.currentTimeMillis()) throw IOException("access token expired")
        localParticipant.identity = Participant.Identity(identity)
        name = roomName
        RoomHub.join(this)
        bus.tryEmit(RoomEvent.Connected(this))
    }

    fun disconnect() {
        if (name == null) return
        RoomHub.leave(this)
        name = null
        bus.tryEmit(RoomEvent.Disconnected(this, null, DisconnectReason.CLIENT_INITIATED))
    }

    fun release() {
        disconnect()
    }

    /** No EGL and no frames here: the view stays as it is. */
    fun initVideoRenderer(viewRenderer: SurfaceViewRenderer) {
    }

    internal fun published(publication: TrackPublication) {
        RoomHub.published(this, publication)
    }

    /** The rooms of one process, by name. */
    private object RoomHub {
        private val rooms = HashMap<String, MutableList<Room>>()

        @Synchronized
        fun join(room: Room) {
            val members = rooms.getOrPut(room.name!!) { mutableListOf() }
            // A repeated identity makes this join fail here, whereas a LiveKit server admits the
            // newcomer and disconnects the earlier participant with DUPLICATE_IDENTITY.
            if (members.any { it.localParticipant.identity == room.localParticipant.identity }) {
                throw IOException("identity already in the room")
            }
            for (other in members) {
                other.remotes[room.localParticipant.identity!!] = RemoteParticipant(room.localParticipant)
                room.remotes[other.localParticipant.identity!!] = RemoteParticipant(other.localParticipant)
                other.bus.tryEmit(RoomEvent.ParticipantConnected(other, other.remotes.getValue(room.localParticipant.identity!!)))
            }
            members.add(room)
        }

        @Synchronized
        fun leave(room: Room) {
            val members = rooms[room.name] ?: return
            members.remove(room)
            if (members.isEmpty()) rooms.remove(room.name)
            for (other in members) {
                val gone = other.remotes.remove(room.localParticipant.identity) ?: continue
                other.bus.tryEmit(RoomEvent.ParticipantDisconnected(other, gone))
            }
            room.remotes.clear()
        }

        @Synchronized
        fun published(room: Room, publication: TrackPublication) {
            val track = publication.track ?: return
            // Only rooms that have already joined hear of the track, and they get the publisher's
            // own local track object, whereas in the SDK a later joiner also gets TrackSubscribed
            // for tracks published before it came, each as a remote track.
            for (other in rooms[room.name].orEmpty()) {
                val seen = other.remotes[room.localParticipant.identity] ?: continue
                other.bus.tryEmit(RoomEvent.TrackSubscribed(other, track, publication, seen))
            }
        }
    }
}
