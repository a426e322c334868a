/*
 * Reacts to a MediaPlayer finishing preparation in one of two ways chosen by kind. Kind 0 sizes a
 * feed item's VideoView so the video covers the whole item at its own aspect ratio. It then starts
 * playback only if that holder is still the activity's playingHolder and is not paused. Any other
 * kind starts a voice message, schedules a CountdownTask one second later on the VoiceManager's
 * handler seeded with the message's duration, and stores it on the manager. If starting fails, the
 * manager's stopPlayback is called instead.
 */
package app.callback;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import app.chat.CountdownTask;
import app.chat.VoiceManager;
import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import kotlin.jvm.internal.Ref;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public VideoPreparedListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                VideoFeedViewHolder videoFeedViewHolder = (VideoFeedViewHolder) this.primary;
                VideoFeedActivity videoFeedActivity = (VideoFeedActivity) this.secondary;
                mediaPlayer.setLooping(false);
                View videoView = videoFeedViewHolder.videoView;
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                // Zero video or item dimensions skip resizing, which also avoids dividing by zero
                // in the ratio.
                if (!(videoWidth == 0 || videoHeight == 0)) {
                    int width = videoFeedViewHolder.itemView.getWidth();
                    int height = videoFeedViewHolder.itemView.getHeight();
                    if (!(width == 0 || height == 0)) {
                        float f = ((float) videoWidth) / ((float) videoHeight);
                        // Cover scaling: a 1920x1080 video (ratio 1.78) in a 1080x1920 item (ratio
                        // 0.5625) is wider, so width becomes 1920 × 1.78 = 3413 and height stays
                        // 1920. A taller video instead keeps the item width and grows the height.
                        if (f > ((float) width) / ((float) height)) {
                            width = (int) (((float) height) * f);
                        } else {
                            height = (int) (((float) width) / f);
                        }
                        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                        // Layout params are written back only when the size changed, avoiding a
                        // relayout on repeated prepares.
                        if (!(layoutParams.width == width && layoutParams.height == height)) {
                            layoutParams.width = width;
                            layoutParams.height = height;
                            videoView.setLayoutParams(layoutParams);
                        }
                    }
                }
                // Preparation finishes asynchronously, so the holder may have stopped being the
                // playing one in the meantime. Checking playingHolder and paused keeps such a
                // holder from starting.
                if (videoFeedViewHolder == videoFeedActivity.playingHolder && !videoFeedViewHolder.paused) {
                    videoFeedViewHolder.videoView.start();
                    return;
                }
                return;
            default:
                VoiceManager voiceManager = (VoiceManager) this.primary;
                ZLIMModel zLIMModel = (ZLIMModel) this.secondary;
                try {
                    mediaPlayer.start();
                    // The IntRef holds the remaining count shared with the CountdownTask that
                    // receives it. Storing the task on the manager keeps a reference to it there.
                    Ref.IntRef counter = new Ref.IntRef();
                    counter.element = zLIMModel.getDuration();
                    CountdownTask countdownTask = new CountdownTask(counter, voiceManager);
                    voiceManager.handler.postDelayed(countdownTask, 1000);
                    voiceManager.countdownTask = countdownTask;
                    return;
                } catch (Exception unused) {
                    // Any exception from starting or scheduling ends in the manager's stopPlayback
                    // rather than propagating to the MediaPlayer callback.
                    voiceManager.stopPlayback();
                    return;
                }
        }
    }
}
