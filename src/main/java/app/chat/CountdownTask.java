/*
 * Runs the once-a-second playback countdown on VoiceManager's handler. It decrements a shared
 * Ref.IntRef, stops playback when the count reaches zero, and otherwise reports the remaining
 * seconds for the current playingId and reposts itself.
 */
package app.chat;

import kotlin.jvm.internal.Ref;

public final class CountdownTask implements Runnable {
    public final Ref.IntRef counter;
    public final VoiceManager manager;

    public CountdownTask(Ref.IntRef counter, VoiceManager voiceManager) {
        this.counter = counter;
        this.manager = voiceManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Ref.IntRef counter = this.counter;
        int remaining = counter.element - 1;
        counter.element = remaining;
        VoiceManager voiceManager = this.manager;
        // Starting from 3, the runs report 2 and then 1, and the third run stops playback. If
        // playingId has been cleared, the task neither reports nor reposts, so the loop ends
        // silently.
        if (remaining <= 0) {
            voiceManager.stopPlayback();
        } else if (voiceManager.playingId.length() > 0) {
            voiceManager.listener.onPlayStart(voiceManager.playingId, counter.element, true);
            voiceManager.handler.postDelayed(this, 1000L);
        }
    }
}
