package app.chat;

/**
 * Receives VoiceManager's playback state (message id, seconds, playing flag) and recording start,
 * level, stop and error events.
 */
public interface VoiceCallback {
    void onPlayStart(String messageId, int seconds, boolean playing);

    void onPlayState(int state, String message);

    void onRecordAmplitude(float level, String time);

    void onRecordError(String message);

    void onRecordStart();

    void onRecordStop();

    void onFinished(int seconds, String path);

    void onError(String message);

    void onCancelled();
}
