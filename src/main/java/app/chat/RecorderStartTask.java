/*
 * Holds the steps of a recording start and its related notifications, each selected by kind and
 * run on the thread it is posted to. Kind 3 creates, configures and starts the MediaRecorder, then
 * posts kind 4 on success or kind 0 on failure through the main-looper handler. Kind 4 starts the
 * two AmplitudeTask loops. Between them these kinds write the recorder, recordPath, recording and
 * recordStartTime fields that AmplitudeTask and VoiceManager.stopRecording read.
 */
package app.chat;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

// kind 0: report start failure, 1: report stop, 2: release recorder,
// 3: start recording (worker thread), otherwise: recording started on the main thread
public final class RecorderStartTask implements Runnable {
    public final int kind;
    public final VoiceManager owner;

    public RecorderStartTask(VoiceManager voiceManager, int kind) {
        this.kind = kind;
        this.owner = voiceManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        VoiceManager voiceManager = this.owner;
        switch (kind) {
            case 0:
                // Reports "录音启动失败" (recording start failed) to the listener.
                voiceManager.listener.onRecordError("录音启动失败");
                return;
            case 1:
                // Posted by stopRecording(true) when nothing is recording, so the listener still
                // receives a stop event.
                voiceManager.listener.onRecordStop();
                return;
            case 2:
                // Release errors are ignored, so the field is always cleared afterwards.
                try {
                    MediaRecorder currentRecorder = voiceManager.recorder;
                    if (currentRecorder != null) {
                        currentRecorder.release();
                    }
                } catch (Exception ignored) {
                }
                voiceManager.recorder = null;
                return;
            case 3:
                MediaRecorder newRecorder = null;
                try {
                    File cacheDir = voiceManager.context.getCacheDir();
                    // Names the file after the current time in milliseconds in the cache
                    // directory. The path is stored before setup, so it stays set even if the
                    // start fails.
                    voiceManager.recordPath = new File(cacheDir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
                    // On API 31 (S) and later the recorder comes from
                    // AndroidCompat.createMediaRecorder with the activity context; older versions
                    // use the no-argument constructor.
                    newRecorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? AndroidCompat.createMediaRecorder(voiceManager.context) : new MediaRecorder();
                    // MediaRecorder requires this order: source, then format, then encoder
                    // settings and output file, then prepare and start. A wrong order throws
                    // IllegalStateException and ends in the catch below.
                    newRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    newRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    newRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    // Mono AAC at 48 kbps with a 44.1 kHz sample rate.
                    newRecorder.setAudioChannels(1);
                    newRecorder.setAudioEncodingBitRate(48000);
                    newRecorder.setAudioSamplingRate(44100);
                    newRecorder.setOutputFile(voiceManager.recordPath);
                    newRecorder.prepare();
                    newRecorder.start();
                    // The recorder, the recording flag and the start time are published only after
                    // start() succeeds. Setting the start time last keeps setup delay out of the
                    // elapsed seconds.
                    voiceManager.recorder = newRecorder;
                    voiceManager.recording = true;
                    voiceManager.recordStartTime = SystemClock.elapsedRealtime();
                    voiceManager.handler.post(new RecorderStartTask(voiceManager, 4));
                    return;
                } catch (Exception startError) {
                    // Releases both the half-built recorder and any recorder still stored on the
                    // manager. Release errors are ignored so the field reset and error report
                    // still happen.
                    try {
                        if (newRecorder != null) {
                            newRecorder.release();
                        }
                        MediaRecorder failedRecorder = voiceManager.recorder;
                        if (failedRecorder != null) {
                            failedRecorder.release();
                        }
                    } catch (Exception ignored) {
                    }
                    voiceManager.recorder = null;
                    voiceManager.handler.post(new RecorderStartTask(voiceManager, 0));
                    return;
                }
            default:
                // Notifies the listener, starts the level loop at once and the 60-second limit
                // check after one second. Both tasks are stored so stopRecording can remove them
                // from the handler.
                voiceManager.listener.onRecordStart();
                AmplitudeTask amplitudeTask = new AmplitudeTask(voiceManager, 0);
                Handler handler = voiceManager.handler;
                handler.post(amplitudeTask);
                voiceManager.amplitudeTask = amplitudeTask;
                AmplitudeTask durationTask = new AmplitudeTask(voiceManager, 1);
                handler.postDelayed(durationTask, 1000L);
                voiceManager.durationTask = durationTask;
                return;
        }
    }
}
