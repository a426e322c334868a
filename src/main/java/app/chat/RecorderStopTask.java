/*
 * Finishes a recording off the main thread. It stops and releases the recorder, clears
 * VoiceManager.recorder, then posts ChatActionRunnable to the main handler with the send flag, the
 * file path and the duration that stopRecording measured.
 */
package app.chat;

import android.media.MediaRecorder;

import app.chat.ui.ChatActionRunnable;

public final class RecorderStopTask implements Runnable {
    public final int duration;
    public final boolean send;
    public final VoiceManager manager;

    public RecorderStopTask(VoiceManager voiceManager, boolean send, int duration) {
        this.manager = voiceManager;
        this.send = send;
        this.duration = duration;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VoiceManager voiceManager = this.manager;
        boolean send = this.send;
        int duration = this.duration;
        // The path is read before anything else, so the file handed on is the one this recording
        // wrote.
        String path = voiceManager.recordPath;
        // Stop and release use separate try blocks, so release still runs when stop throws, for
        // example when too little audio was captured.
        try {
            MediaRecorder mediaRecorder = voiceManager.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
        } catch (Exception ignored) {
        }
        try {
            MediaRecorder stoppedRecorder = voiceManager.recorder;
            if (stoppedRecorder != null) {
                stoppedRecorder.release();
            }
        } catch (Exception ignored) {
        }
        voiceManager.recorder = null;
        voiceManager.handler.post(new ChatActionRunnable(send, path, voiceManager, duration));
    }
}
