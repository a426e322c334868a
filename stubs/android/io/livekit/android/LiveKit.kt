// Stand-in for the LiveKit Android SDK (io.livekit:livekit-android), whose room needs a LiveKit media
// server and native WebRTC, neither of which can run here. It holds only the members the app calls.
// Rooms of one process meet in RoomHub: participants, their published tracks and mute states, no media.
package io.livekit.android

import android.content.Context
import io.livekit.android.room.Room

object LiveKit {
    fun create(appContext: Context, options: RoomOptions = RoomOptions()): Room = Room(appContext, options)
}

data class RoomOptions(val adaptiveStream: Boolean = false, val dynacast: Boolean = false)

class ConnectOptions
