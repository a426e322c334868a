package app.chat;

import R3.p_2;

public final class CountdownTask implements Runnable {
    public final p_2 counter;
    public final VoiceManager manager;

    public CountdownTask(p_2 counter, VoiceManager voiceManager) {
        this.counter = counter;
        this.manager = voiceManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        p_2 counter = this.counter;
        // The counter is decremented before the check, so a counter at 1 stops playback on this
        // tick. The task re-posts each second only while an id is still playing.
        int remaining = counter.d - 1;
        counter.d = remaining;
        VoiceManager voiceManager = this.manager;
        if (remaining <= 0) {
            voiceManager.stopPlayback();
        } else if (voiceManager.playingId.length() > 0) {
            voiceManager.listener.onPlayStart(voiceManager.playingId, counter.d, true);
            voiceManager.handler.postDelayed(this, 1000L);
        }
    }
}
