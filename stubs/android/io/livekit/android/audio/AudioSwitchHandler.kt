// Stand-in for the LiveKit SDK's audio routing (see io/livekit/android/LiveKit.kt): a phone with nothing
// plugged in offers the earpiece and the speakerphone; selecting one switches AudioManager's speakerphone.
package io.livekit.android.audio

import android.content.Context
import android.media.AudioManager
import com.twilio.audioswitch.AudioDevice

interface AudioHandler

class AudioSwitchHandler(context: Context) : AudioHandler {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    val availableAudioDevices: List<AudioDevice> = listOf(AudioDevice.Earpiece(), AudioDevice.Speakerphone())

    var selectedAudioDevice: AudioDevice? = null
        private set

    fun selectDevice(audioDevice: AudioDevice?) {
        selectedAudioDevice = audioDevice
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = audioDevice is AudioDevice.Speakerphone
    }
}
