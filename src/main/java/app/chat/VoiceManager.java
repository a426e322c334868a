/*
 * Coordinates voice-message playback and recording for one activity. Playback uses a single
 * MediaPlayer tracked by playingId, and stopPlayback tears down the player and any CountdownTask.
 * Recording hands its blocking MediaRecorder work to a single-thread executor, while listener
 * calls and periodic tasks run through a main-looper handler. recordPath, recording and
 * recordStartTime are shared across those threads, so they are volatile. stopRecording clears the
 * recording flag, cancels both AmplitudeTask loops and hands the stop to the executor.
 */
package app.chat;

import app.callback.PlaybackCompletionListener;
import app.callback.VideoPreparedListener;

import app.chat.ui.MediaErrorListener;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.example.chatroom.pages.model.ZLIMModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class VoiceManager {
    /**
     * With one worker thread, recorder tasks run one at a time in the order they were submitted.
     */
    public final ExecutorService executor;
    public final AppCompatActivity context;
    public MediaPlayer player;
    public CountdownTask countdownTask;
    /**
     * An empty string means nothing is playing; otherwise it holds the id of the message being
     * played.
     */
    public String playingId;
    public MediaRecorder recorder;
    public final VoiceCallback listener;
    public final Handler handler;
    public AmplitudeTask amplitudeTask;
    public AmplitudeTask durationTask;
    public volatile String recordPath;
    public volatile boolean recording;
    public volatile long recordStartTime;

    public VoiceManager(AppCompatActivity app, VoiceCallback listener) {
        VoiceCallback callback = listener;
        this.context = app;
        this.listener = callback;
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.recordPath = "";
        // Starting at "" rather than null lets the length and equality checks work before the
        // first play.
        this.playingId = "";
    }

    public final void play(ZLIMModel model) {
        // Playing the message that is already playing toggles it off.
        if (Intrinsics.areEqual(this.playingId, model.getMid())) {
            stopPlayback();
            return;
        }
        // Stopping first keeps at most one player alive and tells the listener the previous
        // message ended.
        stopPlayback();
        String url = model.getUrl();
        // Falls back to the local path when the remote url is empty. If both are empty, the
        // listener hears "not playing" and playingId stays "".
        if (url.length() == 0) {
            url = model.getLocalImagePath();
        }
        VoiceCallback callback = this.listener;
        if (url.length() == 0) {
            callback.onPlayStart(model.getMid(), 0, false);
            return;
        }
        String mid = model.getMid();
        this.playingId = mid;
        // Reports the model's duration as playing before preparation finishes.
        callback.onPlayStart(mid, model.getDuration(), true);
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            this.player = mediaPlayer;
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(1).build());
            StringsKt.startsWith(url, "http", false);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new VideoPreparedListener(1, this, model));
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(2, this));
            mediaPlayer.setOnErrorListener(new MediaErrorListener(2, this));
            // prepareAsync returns immediately, so preparation errors arrive through the error
            // listener, not this catch.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Synchronous failures such as a bad data source release the player and report stop
            // through stopPlayback.
            stopPlayback();
        }
    }

    public final void stopPlayback() {
        String id;
        CountdownTask runnable = this.countdownTask;
        if (runnable != null) {
            // The countdown is removed first so it cannot fire against a player that is being
            // released.
            this.handler.removeCallbacks(runnable);
        }
        this.countdownTask = null;
        // The id is kept before the reset so the listener learns which message stopped; nothing is
        // reported when none was playing.
        id = this.playingId;
        try {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null) {
                // stop() is called only while playing, but release always runs; exceptions are
                // ignored so the fields below are still reset.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception ignored) {
        }
        this.player = null;
        if (id.length() > 0) {
            this.listener.onPlayStart(id, 0, false);
        }
        this.playingId = "";
    }

    public final void stopRecording(boolean send) {
        // When nothing is recording, a send request still posts a stop notification, and a cancel
        // does nothing.
        if (!this.recording) {
            if (send) {
                this.handler.post(new RecorderStartTask(this, 1));
                return;
            }
            return;
        }
        // Clearing the flag first makes the AmplitudeTask loops stop reposting even if a run is
        // already queued.
        this.recording = false;
        Handler handler = this.handler;
        AmplitudeTask runnable = this.amplitudeTask;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        this.amplitudeTask = null;
        AmplitudeTask limitRunnable = this.durationTask;
        if (limitRunnable != null) {
            handler.removeCallbacks(limitRunnable);
        }
        this.durationTask = null;
        // The duration is measured here on the caller's thread and truncated to whole seconds, so
        // 4.9 s becomes 4, and time spent stopping on the worker is not counted.
        int elapsedRealtime = (int) ((SystemClock.elapsedRealtime() - this.recordStartTime) / 1000);
        this.executor.execute(new RecorderStopTask(this, send, elapsedRealtime));
    }
}
