/*
 * Click listener for FilePreviewActivity: action 1 toggles audio playback between pause and play
 * and updates the button label, while any other action closes the activity.
 */
package app.chat.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.example.chatroom.pages.message.FilePreviewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FilePreviewClickListener implements View.OnClickListener {
    public final int action;
    public final FilePreviewActivity activity;

    public FilePreviewClickListener(FilePreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        FilePreviewActivity activity = this.activity;
        switch (action) {
            default:
                activity.finish();
                return;
            case 1:
                MediaPlayer player = activity.mediaPlayer;
                // Clicks are ignored until a player exists and isPrepared is true, which
                // MediaPreparedListener sets once the audio is ready.
                if (player != null && activity.isPrepared) {
                    // The activity's isPlaying flag, not the player's own state, decides whether
                    // to pause or start, so the flag must stay in step with every start and pause.
                    if (activity.isPlaying) {
                        player.pause();
                        activity.isPlaying = false;
                        TextView toggleButton = activity.toggleButton;
                        // An unset button raises Kotlin's uninitialized-property exception for
                        // btnToggle; that helper always throws, so throw null is never reached.
                        if (toggleButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnToggle");
                            throw null;
                        }
                        toggleButton.setText("播放");
                    } else {
                        player.start();
                        activity.isPlaying = true;
                        TextView toggleButton = activity.toggleButton;
                        if (toggleButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnToggle");
                            throw null;
                        }
                        toggleButton.setText("暂停");
                    }
                }
                return;
        }
    }
}
