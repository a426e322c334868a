/*
 * Caches every view of the post detail header: author avatar, name and time, body text, a media
 * container, topic and location lines, and three action rows that each hold an icon and a count.
 * The constructor resolves them all once from the inflated header layout. CommunityTeamAdapter
 * then reads these fields on each bind and attaches listeners to the rows, the avatar and the
 * nickname.
 */
package app.callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class DynamicDetailHeaderHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    /**
     * The three LinearLayout rows are the tap targets for like, comment and favourite. Their icon
     * and count views are kept as separate fields so the adapter can update them without touching
     * the rows.
     */
    public final LinearLayout commentRow;
    public final ImageView commentIcon;
    public final TextView commentCount;
    public final LinearLayout favoriteRow;
    public final ImageView favoriteIcon;
    public final TextView favoriteCount;
    public final TextView location;
    public final LinearLayout likeRow;
    public final ImageView likeIcon;
    public final TextView likeCount;
    /**
     * Holds thumbnail views that the adapter creates in code; the adapter empties it first on
     * every bind.
     */
    public final LinearLayout mediaContainer;
    public final TextView nick;
    public final TextView time;
    public final TextView content;
    /**
     * The topic and location lines are made visible by the adapter only when the post has that
     * data.
     */
    public final TextView topic;

    /**
     * Every lookup must succeed. A missing id fails its null check, and a view of another type
     * under an id fails its cast, both when the holder is created.
     */
    public DynamicDetailHeaderHolder(View view) {
        super(view);
        View findViewById = view.findViewById(ViewIds.ivAuthorAvatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.avatar = (ImageView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.tvAuthorNick);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.nick = (TextView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.tvAuthorTime);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.time = (TextView) findViewById3;
        View findViewById4 = view.findViewById(ViewIds.tvDetailContent);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.content = (TextView) findViewById4;
        View findViewById5 = view.findViewById(ViewIds.mediaContainer);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.mediaContainer = (LinearLayout) findViewById5;
        View findViewById6 = view.findViewById(ViewIds.tvDetailTopic);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.topic = (TextView) findViewById6;
        View findViewById7 = view.findViewById(ViewIds.tvDetailLocation);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.location = (TextView) findViewById7;
        // The action lookups follow the same row, icon, count order for like, comment and
        // favourite.
        View findViewById8 = view.findViewById(ViewIds.rowLike);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.likeRow = (LinearLayout) findViewById8;
        View findViewById9 = view.findViewById(ViewIds.ivLike);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
        this.likeIcon = (ImageView) findViewById9;
        View findViewById10 = view.findViewById(ViewIds.tvLikeCount);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(...)");
        this.likeCount = (TextView) findViewById10;
        View findViewById11 = view.findViewById(ViewIds.rowComment);
        Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(...)");
        this.commentRow = (LinearLayout) findViewById11;
        View findViewById12 = view.findViewById(ViewIds.ivComment);
        Intrinsics.checkNotNullExpressionValue(findViewById12, "findViewById(...)");
        this.commentIcon = (ImageView) findViewById12;
        View findViewById13 = view.findViewById(ViewIds.tvCommentCount);
        Intrinsics.checkNotNullExpressionValue(findViewById13, "findViewById(...)");
        this.commentCount = (TextView) findViewById13;
        View findViewById14 = view.findViewById(ViewIds.rowFavorite);
        Intrinsics.checkNotNullExpressionValue(findViewById14, "findViewById(...)");
        this.favoriteRow = (LinearLayout) findViewById14;
        View findViewById15 = view.findViewById(ViewIds.ivFavorite);
        Intrinsics.checkNotNullExpressionValue(findViewById15, "findViewById(...)");
        this.favoriteIcon = (ImageView) findViewById15;
        View findViewById16 = view.findViewById(ViewIds.tvFavoriteCount);
        Intrinsics.checkNotNullExpressionValue(findViewById16, "findViewById(...)");
        this.favoriteCount = (TextView) findViewById16;
    }
}
