/*
 * Runnable whose behavior is picked by a kind code and which acts on a target object. Kind 1
 * drives the current-time label of a FilePreviewActivity once per second while its media player
 * runs.
 */
package runnables;

import kotlin.jvm.internal.Intrinsics;
import android.media.MediaPlayer;
import android.widget.TextView;
import com.example.chatroom.pages.message.FilePreviewActivity;

public final class SequentialTask implements Runnable {

    public final int kind;

    public final Object target;

    public SequentialTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only kind 1 acts. Any other kind does nothing and posts nothing.
        switch (this.kind) {
            case 1 :
                FilePreviewActivity previewActivity = (FilePreviewActivity)this.target;
                MediaPlayer player = previewActivity.mediaPlayer;
                // The label updates only when a player exists and isPlaying is set, but the task
                // reposts itself either way, so ticks continue while playback is paused.
                if (player != null && previewActivity.isPlaying) {
                    TextView currentTime = previewActivity.currentTimeText;
                    if (currentTime == null) {
                        // An uninitialized time label throws here, named "tvCur", and the task is
                        // not posted again.
                        Intrinsics.throwUninitializedPropertyAccessException("tvCur");
                        throw null;
                    }

                    currentTime.setText(FilePreviewActivity.formatTime(player.getCurrentPosition()));
                }

                // Posting this same instance again gives one update every 1000 ms.
                previewActivity.handler.postDelayed(this, 1000L);
                break;
        }
    }
}
