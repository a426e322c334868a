/*
 * Media error listener whose mode decides how target is cast and handled: 0 shows a toast on a
 * FilePreviewActivity, 1 hides a VideoPlayerActivity's loading view and shows the error codes, and
 * any other mode stops a VoiceManager's playback. Every branch returns true, marking the error
 * handled so MediaPlayer does not go on to call its completion listener.
 */
package app.chat.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.example.chatroom.pages.message.FilePreviewActivity;
import com.example.chatroom.pages.message.VideoPlayerActivity;

import kotlin.jvm.internal.Intrinsics;
import app.chat.VoiceManager;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final int mode;
    public final Object target;

    public MediaErrorListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            default:
                ((VoiceManager) target).stopPlayback();
                return true;
            case 0:
                FilePreviewActivity audioActivity = (FilePreviewActivity) target;

                Toast.makeText(audioActivity, "\u97f3\u9891\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return true;
            case 1:
                VideoPlayerActivity videoActivity = (VideoPlayerActivity) target;

                View loadingBar = videoActivity.loadingBar;
                // Raises Kotlin's uninitialized-property exception if the loading view was never
                // set.
                if (loadingBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                loadingBar.setVisibility(View.GONE);
                // Shows the raw what and extra codes in parentheses, so what 1 and extra -5 give
                // (1/-5).
                Toast.makeText(videoActivity, "视频加载失败（" + what + "/" + extra + "）", Toast.LENGTH_SHORT).show();
                return true;
        }
    }
}
