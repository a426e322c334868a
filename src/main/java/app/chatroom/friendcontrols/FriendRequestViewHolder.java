/*
 * Holds the child views of one friend-request row, looked up once by id when the row is created so
 * that binding can reuse them. Each lookup is checked for null, so a layout missing any of the
 * seven ids fails at creation and not at bind time. It also applies fixed styling: an 8dp corner
 * radius on the avatar, and a filled, rounded background in the theme's primary colour on the
 * accept button. The adapter reference lets the bind code reach selfUid and pass the adapter to
 * click listeners.
 */
package app.chatroom.friendcontrols;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ThemeManager;
import app.ids.ViewIds;

import com.example.chatroom.pages.message.widget.RoundedCornerImageView;

import kotlin.jvm.internal.Intrinsics;

public final class FriendRequestViewHolder extends RecyclerView.ViewHolder {

    public final FriendRequestAdapter friendRequestAdapter;
    public final RoundedCornerImageView avatar;
    public final TextView nameView;
    public final TextView timeView;
    public final TextView messageView;
    public final TextView statusView;
    /**
     * Both buttons are typed as TextView, so the layout's button views must be TextView or a
     * subclass, or the casts fail.
     */
    public final TextView rejectButton;
    public final TextView acceptButton;


    public FriendRequestViewHolder(FriendRequestAdapter friendRequestAdapter, View view) {
        super(view);
        this.friendRequestAdapter = friendRequestAdapter;

        // ivAvatar
        RoundedCornerImageView avatarView = (RoundedCornerImageView)view.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(avatarView, "findViewById(...)");
        avatar = avatarView;

        // tvName
        TextView nameView = (TextView)view.findViewById(ViewIds.tvName);
        Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
        this.nameView = nameView;

        // tvTime
        TextView timeview1 = (TextView)view.findViewById(ViewIds.tvTime);
        Intrinsics.checkNotNullExpressionValue(timeview1, "findViewById(...)");
        timeView = timeview1;

        // tvMessage
        TextView messageview1 = (TextView)view.findViewById(ViewIds.tvMessage);
        Intrinsics.checkNotNullExpressionValue(messageview1, "findViewById(...)");
        messageView = messageview1;

        // tvStatus
        TextView statusview1 = (TextView)view.findViewById(ViewIds.tvStatus);
        Intrinsics.checkNotNullExpressionValue(statusview1, "findViewById(...)");
        statusView = statusview1;

        // btnReject
        TextView rejectview1 = (TextView)view.findViewById(ViewIds.btnReject);
        Intrinsics.checkNotNullExpressionValue(rejectview1, "findViewById(...)");
        rejectButton=rejectview1;

        // btnAccept
        TextView acceptview1 = (TextView)view.findViewById(ViewIds.btnAccept);
        Intrinsics.checkNotNullExpressionValue(acceptview1, "findViewById(...)");
        acceptButton=acceptview1;




        avatar.setRadiusDp(8);

        // btnAccept: filled
        GradientDrawable acceptBg = new GradientDrawable();
        // The primary colour is read once when the holder is created, so existing rows keep the
        // colour they were built with.
        acceptBg.setColor(ThemeManager.getPrimaryColor());
        // The 15dp radius is converted to pixels by screen density; for example, density 2.0 gives
        // 30px.
        acceptBg.setCornerRadius(itemView.getResources().getDisplayMetrics().density * 15f);
        acceptButton.setBackground(acceptBg);

    }
}
