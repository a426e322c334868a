// Stand-in for Twilio's audioswitch (com.github.davidliu:audioswitch, LiveKit's fork), which no registry serves:
// the device type LiveKit's AudioSwitchHandler API hands out, with the kinds LiveKit names.
package com.twilio.audioswitch;

public abstract class AudioDevice {
    public static final class BluetoothHeadset extends AudioDevice {}

    public static final class WiredHeadset extends AudioDevice {}

    public static final class Earpiece extends AudioDevice {}

    public static final class Speakerphone extends AudioDevice {}
}
