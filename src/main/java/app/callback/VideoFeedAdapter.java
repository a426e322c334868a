/*
 * Serves two RecyclerView lists from one class, chosen by the mode given at construction. Mode 0
 * shows comment rows from the activity's tempList; any other mode shows the video feed from its
 * dynamicList. Both lists belong to VideoFeedActivity and are read on every call, so the activity
 * must notify this adapter after changing them. Feed binding resets the reused holder, wires one
 * DynamicActionListener per control with action numbers 0 to 5, and loads a video only when its
 * URL differs from the one the holder already has. In mode 1, recycling a feed holder stops its
 * video, clears mediaUrl and drops the activity's playingHolder if it pointed there.
 */
package app.callback;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import app.chat.UiHelper;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.community.CommentModel;
import com.example.chatroom.pages.model.community.DynamicModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import com.bumptech.glide.request.RequestOptions;

public final class VideoFeedAdapter extends RecyclerView.Adapter {
    public final VideoFeedActivity activity;
    /**
     * Selects between comment rows (0) and feed rows in every overridden method; onViewRecycled is
     * the only place that singles out 1.
     */
    public final int mode;
    public VideoFeedAdapter(VideoFeedActivity activity, int i) {
        super();
        this.mode = i;
        this.activity = activity;
    }
    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return this.activity.tempList.size();
            default:
                return this.activity.dynamicList.size();
        }
    }
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        switch (this.mode) {
            case 1:
                VideoFeedViewHolder holder = (VideoFeedViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(holder, "holder");
                holder.videoView.stopPlayback();
                // Emptying mediaUrl makes the next bind's URL comparison fail, so setVideoURI runs
                // again even if the same video comes back.
                holder.mediaUrl = "";
                holder.playIndicator.setVisibility(View.GONE);
                VideoFeedActivity videoFeedActivity = this.activity;
                // Once cleared, a prepare callback still arriving for this holder no longer
                // matches playingHolder, so it will not start playback.
                if (holder == videoFeedActivity.playingHolder) {
                    videoFeedActivity.playingHolder = null;
                }
                super.onViewRecycled(holder);
                return;
            default:
                super.onViewRecycled(viewHolder);
                return;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int mode = this.mode;
        VideoFeedActivity activity = this.activity;
        switch (mode) {
            case 0: {
                CommentViewHolder holder = (CommentViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(holder, "holder");
                // tempList elements are cast here, so the list may hold only CommentModel objects
                // while this adapter shows comments.
                CommentModel model = (CommentModel) activity.tempList.get(position);
                UiHelper.loadDefaultAvatar(holder.avatar, model.getAvatar());
                holder.nick.setText(model.getNickName());
                holder.time.setText(model.getCreateTime());
                // A non-empty toUserName adds a prefix built by CommonUtils.concat3 from "回复 ",
                // the name and ":". An empty name adds nothing, leaving just the content.
                String replyPrefix = model.getToUserName().length() > 0
                        ? CommonUtils.concat3("回复 ", model.getToUserName(), ":") : "";
                holder.content.setText(replyPrefix + model.getContent());
                return;
            }
            default: {
                VideoFeedViewHolder holder = (VideoFeedViewHolder) viewHolder;
                Intrinsics.checkNotNullParameter(holder, "holder");
                DynamicModel model = activity.dynamicList.get(position);
                ImageView favoriteIcon = holder.favoriteIcon;
                ImageView commentIcon = holder.commentIcon;
                ImageView likeIcon = holder.likeIcon;
                ImageView followIcon = holder.followPlus;
                View followButton = holder.followBg;
                ImageView avatarView = holder.avatar;
                TextView expandView = holder.expandButton;
                TextView contentView = holder.content;
                VideoFeedActivity holderActivity = holder.activity;
                Intrinsics.checkNotNullParameter(model, "model");
                holder.lastPlayTime = model.getDynamicId();
                // A reused holder starts unpaused, so its prepare callback can start playback if
                // it becomes the playingHolder.
                holder.paused = false;
                holder.playIndicator.setVisibility(View.GONE);
                VideoView videoView = holder.videoView;
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                // This undoes any oversized width or height that VideoPreparedListener set for
                // the previous video in this holder.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoView.setLayoutParams(layoutParams);
                // An empty avatar string loads the bundled userpicture drawable instead. Glide
                // therefore receives either an Integer resource id or the URL string.
                Object avatarSource = model.getAvatar().length() == 0 ? Integer.valueOf(DrawableRes.userpicture) : model.getAvatar();
                RequestBuilder builder = Glide.with(holder.itemView.getContext()).load(avatarSource);
                // The shared, locked circle-crop options
                builder.apply(RequestOptions.circleCropTransform()).into(avatarView);
                avatarView.setOnClickListener(new DynamicActionListener(holderActivity, model, 0));
                // Follow controls are shown only for other users who are not followed yet
                int showFollow;
                // Follow controls appear only when isUserFollow is not 1 and the author is not the
                // signed-in user. An id that does not parse as a long is compared as 0: author 42
                // with a current id of "42" is hidden, but with an unparsable id it is shown.
                if (model.isUserFollow() != 1) {
                    long userId = model.getUserId();
                    Long currentUserId = StringsKt.toLongOrNull(ZLUserModel.Companion.shared().getId());
                    if (userId != (currentUserId != null ? currentUserId.longValue() : 0L)) {
                        showFollow = 1;
                    } else {
                        showFollow = 0;
                    }
                } else {
                    showFollow = 0;
                }
                followButton.setVisibility(showFollow != 0 ? View.VISIBLE : View.GONE);
                followIcon.setVisibility(showFollow != 0 ? View.VISIBLE : View.GONE);
                // Listeners are attached even when the controls are GONE; gone views receive no
                // clicks, so nothing fires.
                followButton.setOnClickListener(new DynamicActionListener(holderActivity, model, 1));
                followIcon.setOnClickListener(new DynamicActionListener(holderActivity, model, 2));
                // Icons and counts come straight from the model, which the like and favourite taps
                // mutate before refreshing.
                likeIcon.setImageResource(model.isFabulous() == 1 ? DrawableRes.community_ic_heart_fill
                        : DrawableRes.community_ic_heart_outline);
                holder.likeNum.setText(String.valueOf(model.getFabulousNum()));
                likeIcon.setOnClickListener(new DynamicActionListener(holderActivity, model, 3));
                commentIcon.setImageResource(DrawableRes.growth_ic_comment);
                holder.commentNum.setText(String.valueOf(model.getCommentNum()));
                commentIcon.setOnClickListener(new DynamicActionListener(holderActivity, model, 4));
                favoriteIcon.setImageResource(model.isFavorite() == 1 ? DrawableRes.community_ic_bookmark_fill
                        : DrawableRes.community_ic_bookmark);
                holder.favoriteNum.setText(String.valueOf(model.getFavoriteNum()));
                favoriteIcon.setOnClickListener(new DynamicActionListener(holderActivity, model, 5));
                TextView nicknameView = holder.author;
                String nickName = model.getNickName();
                // Falls back to the user name when the nickname is empty; either way the text
                // starts with "@".
                nicknameView.setText("@" + (nickName.length() == 0 ? model.getUserName() : nickName));
                contentView.setText(model.getContent());
                // Every bind collapses the text to two lines, hides the expand button and resets
                // its label. This stops a recycled holder from keeping the previous item's
                // expanded state.
                contentView.setMaxLines(2);
                expandView.setVisibility(View.GONE);
                expandView.setText("展开");
                expandView.setOnClickListener(new ExpandPlayToggleListener(holder, 0));
                // ViewVisibilityTask (case 1) is posted so it runs after this bind returns, once
                // the new text and line limit have been applied.
                contentView.post(new ViewVisibilityTask(holder, 1));
                videoView.setOnClickListener(new ExpandPlayToggleListener(holder, 1));
                // The listeners are recreated on each bind so they refer to this holder and
                // activity; the completion listener is PlaybackCompletionListener case 0.
                videoView.setOnPreparedListener(new VideoPreparedListener(0, holder, holderActivity));
                videoView.setOnCompletionListener(new PlaybackCompletionListener(0, holder));
                // Only the first video URL is used; a dynamic with no URLs yields an empty string.
                String videoUrl = CollectionsKt.firstOrNull(model.videoURLs());
                if (videoUrl == null) {
                    videoUrl = "";
                }
                // Rebinding the same URL skips setVideoURI, so the current video is not reloaded.
                // An empty URL is recorded in mediaUrl but nothing is loaded.
                if (!videoUrl.equals(holder.mediaUrl)) {
                    holder.mediaUrl = videoUrl;
                    if (videoUrl.length() > 0) {
                        videoView.setVideoURI(Uri.parse(videoUrl));
                    }
                }
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.mode) {
            case 0:
                // Inflated with attachToRoot false because RecyclerView adds the row itself. The
                // parent is still passed so the row's layout params are created for it.
                View commentView = CommonUtils.inflaterFrom(viewGroup, "parent").inflate(LayoutRes.community_item_comment, viewGroup, false);
                Intrinsics.checkNotNull(commentView);
                return new CommentViewHolder(commentView);
            default:
                View feedView = CommonUtils.inflaterFrom(viewGroup, "parent").inflate(LayoutRes.item_video_feed, viewGroup, false);
                Intrinsics.checkNotNull(feedView);
                VideoFeedActivity videoFeedActivity = this.activity;
                // Feed holders receive the activity so their listeners and prepare callback can
                // reach its playingHolder and refresh methods.
                return new VideoFeedViewHolder(videoFeedActivity, feedView);
        }
    }
}
