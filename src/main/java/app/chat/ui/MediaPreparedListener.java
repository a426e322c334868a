/*
 * Prepared listener whose mode picks the host: 0 a FilePreviewActivity playing audio, any other
 * mode a VideoPlayerActivity. For audio it marks the player prepared, shows the duration, starts
 * playback and sets isPlaying and the button label so FilePreviewClickListener can pause it next.
 * For video it hides the loading view, turns looping off, resizes the VideoView so the video
 * covers it at its own aspect ratio, and starts playback.
 */
package app.chat.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.chatroom.pages.message.FilePreviewActivity;
import com.example.chatroom.pages.message.VideoPlayerActivity;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int mode;
    public final AppCompatActivity target;

    public MediaPreparedListener(AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        int mode = this.mode;
        AppCompatActivity target = this.target;
        switch (mode) {
            default:
                VideoPlayerActivity host = (VideoPlayerActivity) target;

                View loadingBar = host.loadingBar;
                // Each uninitialized-property check throws for a view that was never assigned, so
                // the activity must set these views before preparation completes.
                if (loadingBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                loadingBar.setVisibility(View.GONE);
                mediaPlayer.setLooping(false);
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                // A zero video dimension, or a view with zero width or height, skips resizing and
                // so avoids dividing by zero; playback still starts.
                if (videoWidth != 0 && videoHeight != 0) {
                    View videoView = host.videoView;
                    if (videoView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("videoView");
                    }
                    // parentWidth and parentHeight are the VideoView's own current size, not its
                    // container's.
                    int parentWidth = videoView.getWidth();
                    View videoViewH = host.videoView;
                    if (videoViewH == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("videoView");
                    }
                    int parentHeight = videoViewH.getHeight();
                    if (parentWidth != 0 && parentHeight != 0) {
                        float videoRatio = (float) videoWidth / videoHeight;
                        float parentRatio = (float) parentWidth / parentHeight;
                        int targetWidth;
                        int targetHeight;
                        // Scales to cover, so one side overflows: a 1920x1080 video (ratio 1.778)
                        // in a 1080x1920 view takes height 1920 and width (int)(1920 x 1.778) =
                        // 3413, while a 720x1280 video (0.5625) in a 1080x1080 view takes width
                        // 1080 and height 1920.
                        if (videoRatio > parentRatio) {
                            targetHeight = parentHeight;
                            targetWidth = (int) (parentHeight * videoRatio);
                        } else {
                            targetWidth = parentWidth;
                            targetHeight = (int) (parentWidth / videoRatio);
                        }

                        View vv = host.videoView;
                        if (vv == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("videoView");
                        }
                        ViewGroup.LayoutParams lp = vv.getLayoutParams();
                        // The layout params are changed and reapplied only when the size differs,
                        // avoiding a needless relayout when it already matches.
                        if (lp.width != targetWidth || lp.height != targetHeight) {
                            lp.width = targetWidth;
                            lp.height = targetHeight;
                            View vv2 = host.videoView;
                            if (vv2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("videoView");
                            }
                            vv2.setLayoutParams(lp);
                        }
                    }
                }
                VideoView videoView2 = host.videoView;
                if (videoView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("videoView");
                }
                // Playback starts whether or not the view was resized.
                videoView2.start();
                break;
            case 0:
                FilePreviewActivity host2 = (FilePreviewActivity) target;
                // isPrepared is set first so the toggle button starts accepting clicks.
                host2.isPrepared = true;
                TextView durationText = host2.durationText;
                if (durationText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDur");
                }
                // Passes the duration in milliseconds to formatTime for the label.
                durationText.setText(FilePreviewActivity.formatTime(mediaPlayer.getDuration()));
                mediaPlayer.start();
                host2.isPlaying = true;
                TextView toggleBtn = host2.toggleButton;
                if (toggleBtn == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnToggle");
                }
                toggleBtn.setText("暂停");
                break;
        }
    }
}
