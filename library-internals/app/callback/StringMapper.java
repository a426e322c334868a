// Library internals R8 merged into StringMapper; kept out of the build, the library's own copy serves.
import app.rtc.RtcEvent;
                // Every kind above 28 treats its input as an RtcEvent.
                return LKRTCManager.audioDeviceName((RtcEvent) obj);
