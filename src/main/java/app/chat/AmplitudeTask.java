/*
 * Runs on VoiceManager's main-thread handler as one of two self-rescheduling loops for an active
 * recording. Kind 0 samples the recorder's peak amplitude and the elapsed seconds every 250 ms and
 * reports them to the listener. Any other kind checks once a second and ends the recording once it
 * reaches 60 seconds. Both loops repost themselves only while VoiceManager.recording is true, so
 * clearing that flag ends them even if a post was already queued.
 */
package app.chat;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.util.Arrays;

import kotlin.ranges.RangesKt;

// kind 0: amplitude and time updates, otherwise: stops recording after 60 seconds
public final class AmplitudeTask implements Runnable {
    public final int kind;
    public final VoiceManager manager;

    public AmplitudeTask(VoiceManager voiceManager, int kind) {
        this.kind = kind;
        this.manager = voiceManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int amplitude;
        int kind = this.kind;
        VoiceManager voiceManager = this.manager;
        switch (kind) {
            case 0:
                if (voiceManager.recording) {
                    // Whole seconds since recordStartTime, with the fraction cut off: 7.9 s gives
                    // 7.
                    int elapsedRealtime = (int) ((SystemClock.elapsedRealtime() - voiceManager.recordStartTime) / 1000);
                    try {
                        MediaRecorder mediaRecorder = voiceManager.recorder;
                        // A missing recorder, or one that throws because it is already stopped or
                        // released, reads as silence instead of breaking the loop.
                        amplitude = mediaRecorder != null ? mediaRecorder.getMaxAmplitude() : 0;
                    } catch (Exception ignored) {
                        amplitude = 0;
                    }
                    // Scales the amplitude so that 8000 maps to full level, then clamps to 0..1:
                    // 4000 gives 0.5, and 12000 gives 1.0.
                    float level = RangesKt.coerceIn(amplitude / 8000.0f, 0.0f, 1.0f);
                    // The minutes field is the literal "00", so 7 seconds shows as "00:07".
                    String format = String.format("00:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(elapsedRealtime)}, 1));
                    voiceManager.listener.onRecordAmplitude(level, format);
                    voiceManager.handler.postDelayed(this, 250L);
                    return;
                }
                return;
            default:
                if (voiceManager.recording) {
                    if (((int) ((SystemClock.elapsedRealtime() - voiceManager.recordStartTime) / 1000)) >= 60) {
                        // Passes false, so the stop path runs with its send flag cleared.
                        voiceManager.stopRecording(false);
                        return;
                    } else {
                        voiceManager.handler.postDelayed(this, 1000L);
                        return;
                    }
                }
                return;
        }
    }
}
