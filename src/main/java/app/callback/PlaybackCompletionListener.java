/*
 * Reacts to a MediaPlayer reaching its end in one of three ways chosen by mode, casting target to
 * the matching type: a video feed holder, the file preview activity, or a VoiceManager. The target
 * must match the mode or the cast throws.
 */
package app.callback;

import android.media.MediaPlayer;
import android.view.View;

import app.chat.VoiceManager;

import com.example.chatroom.pages.message.FilePreviewActivity;

/**
 * 合并 MediaPlayer.OnCompletionListener 的 3 处回调：
 * MODE_VIDEO 切换至暂停态、MODE_AUDIO 重置音频播放器 UI、MODE_PCM 停止语音播放。
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    static final int MODE_VIDEO = 0;
    static final int MODE_AUDIO = 1;
    static final int MODE_PCM = 2;

    public final int mode;
    public final Object target;

    public PlaybackCompletionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        switch (mode) {
            case MODE_VIDEO: {
                VideoFeedViewHolder h = (VideoFeedViewHolder) target;
                // Marking paused makes a pending ViewVisibilityTask leave the indicator visible.
                h.paused = true;
                h.playIndicator.setVisibility(View.VISIBLE);
                break;
            }
            case MODE_AUDIO: {
                FilePreviewActivity a = (FilePreviewActivity) target;
                a.isPlaying = false;
                a.toggleButton.setText("播放");
                // Rewinds the player so the next play starts at 00:00, matching the reset label.
                mp.seekTo(0);
                a.currentTimeText.setText("00:00");
                break;
            }
            default:
                ((VoiceManager) target).stopPlayback();
                break;
        }
    }
}
