/*
 * Holds the views of one video feed item plus its playback state. It is the shared object that
 * ExpandPlayToggleListener, PlaybackCompletionListener and ViewVisibilityTask act on. The paused
 * flag records a deliberate pause or the end of playback, and the delayed indicator task reads it
 * to decide whether to hide the indicator. startPlay clears the flag for starts made in code.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import com.example.chatroom.pages.community.VideoFeedActivity;

public final class VideoFeedViewHolder extends RecyclerView.ViewHolder {
    public final VideoFeedActivity activity;
    public final VideoView videoView;
    public final View playIndicator;
    public final ImageView avatar, followPlus, likeIcon, commentIcon, favoriteIcon;
    public final View followBg;
    public final TextView likeNum, commentNum, favoriteNum;
    public final TextView author, content, expandButton;
    public String mediaUrl = "";
    public long lastPlayTime;
    public boolean paused;

    public VideoFeedViewHolder(VideoFeedActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
    // Each view is looked up once here so binding code can reuse the fields. Every id must exist
    // in the item layout, or the field stays null.
    videoView = itemView.findViewById(ViewIds.videoView);
    playIndicator = itemView.findViewById(ViewIds.playIndicator);
    avatar = itemView.findViewById(ViewIds.ivAvatar);
    followBg = itemView.findViewById(ViewIds.followBg);
    followPlus = itemView.findViewById(ViewIds.ivFollowPlus);
    likeIcon = itemView.findViewById(ViewIds.ivLike);
    likeNum = itemView.findViewById(ViewIds.tvLikeNum);
    commentIcon = itemView.findViewById(ViewIds.ivComment);
    commentNum = itemView.findViewById(ViewIds.tvCommentNum);
    favoriteIcon = itemView.findViewById(ViewIds.ivFavorite);
    favoriteNum = itemView.findViewById(ViewIds.tvFavoriteNum);
    author = itemView.findViewById(ViewIds.tvAuthor);
    content = itemView.findViewById(ViewIds.tvContent);
    expandButton = itemView.findViewById(ViewIds.tvExpand);
    }

    public final void startPlay() {
        paused = false;
        // Hides the indicator at once, unlike the click path, which keeps it visible for 500 ms
        // first.
        playIndicator.setVisibility(View.GONE);
        VideoView vv = videoView;
        if (vv.isPlaying()) return;
        int d = vv.getDuration();
        // Rewinds a finished video. A duration of 0 or less skips the rewind.
        if (d > 0 && vv.getCurrentPosition() >= d) vv.seekTo(0);
        vv.start();
    }
}
