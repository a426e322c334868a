/*
 * Click listener for the user profile screen, with kind choosing the button. 0 closes the screen,
 * 1 opens the more-actions sheet, 2 and 3 open a chat, 4 adds a friend, 5 previews the avatar full
 * screen, and any other kind opens the user's album. The sheet's entries run UserInfoMenuAction
 * instances. The add path either sends the relation update at once through FriendApi with
 * FriendRequestCallback2 kind 0, or moves on to AddFriendActivity.
 */
package app.chatroom.friendcontrols;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import app.chat.ActionItem;
import app.chat.UiHelper;
import app.chat.ui.ActionSheetDialog;
import com.bumptech.glide.Glide;
import com.example.chatroom.pages.friend.AddFriendActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.my.AlbumActivity;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoClickListener implements View.OnClickListener {

    public final int kind;
    public final UserInfoActivity activity;

    public UserInfoClickListener(UserInfoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Action sheet for the "more" button
                List<ActionItem> items = new ArrayList<>();
                // Block and unblock exclude each other, so exactly one of them is offered. Unblock
                // uses action kind 6, which reaches the default branch of UserInfoMenuAction.
                if (activity.isBlocked) {
                    items.add(new ActionItem("取消屏蔽", false, new UserInfoMenuAction(activity, 6)));
                } else {
                    items.add(new ActionItem("屏蔽", true, new UserInfoMenuAction(activity, 0)));
                }
                // Delete is offered only to a current friend when neither side has blocked the
                // other.
                if (activity.isFriend && !activity.isBlocked && !activity.isBlockedByOther) {
                    items.add(new ActionItem("删除好友", true, new UserInfoMenuAction(activity, 1)));
                }
                // Report is always the last entry.
                items.add(new ActionItem("举报此人", false, new UserInfoMenuAction(activity, 2)));
                ActionSheetDialog sheet = new ActionSheetDialog(activity);
                sheet.showItems(items);
                sheet.show();
                break;
            case 2:
                activity.openChat();
                break;
            case 3:
                activity.openChat();
                break;
            case 4:
                // The checks run in order and stop at the first that applies, so a user who has
                // blocked and is also blocked sees only the first message.
                if (activity.isBlocked) {
                    activity.showToast("你屏蔽对方，请先取消屏蔽");
                    return;
                }
                if (activity.isBlockedByOther) {
                    activity.showToast("对方已屏蔽你，无法加好友");
                    return;
                }
                if (activity.relationType == 2) {
                    activity.showToast("对方已关闭加好友");
                    return;
                }
                // With a pending request, the relation update is sent right away with an empty
                // reason and the reason form is skipped.
                if (activity.hasPendingRequest) {
                    UiHelper.showLoading(activity, "正在处理...");
                    FriendApi.updateRelation("add", activity.targetUserId, "", new FriendRequestCallback2(activity, 0));
                } else {
                    // Otherwise AddFriendActivity collects a reason, and it receives the profile's
                    // ids, avatar and names as extras.
                    Intent addFriendIntent = new Intent(activity, AddFriendActivity.class);
                    addFriendIntent.putExtra("targetUserId", activity.targetUserId);
                    addFriendIntent.putExtra("avatar", activity.avatarUrl);
                    addFriendIntent.putExtra("nickName", activity.remark);
                    addFriendIntent.putExtra("userName", activity.nickName);
                    addFriendIntent.putExtra("id", activity.userIdx);
                    activity.startActivity(addFriendIntent);
                }
                break;
            case 5:
                // Full-screen avatar preview
                if (activity.avatarUrl.length() != 0) {
                    // A full-screen dialog holds a single image view, and tapping that view
                    // dismisses the dialog.
                    Dialog zoomDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    ImageView ivZoom = new ImageView(activity);
                    ivZoom.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    ivZoom.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ivZoom.setBackgroundColor(Color.BLACK);
                    Glide.with(activity).load(activity.avatarUrl).into(ivZoom);
                    ivZoom.setOnClickListener(new DismissDialogListener(zoomDialog, 0));
                    zoomDialog.setContentView(ivZoom);
                    Window w = zoomDialog.getWindow();
                    // getWindow may return null for a dialog, so the background is set only when a
                    // window exists.
                    if (w != null) w.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    zoomDialog.show();
                }
                break;
            default:
                Intent albumIntent = new Intent(activity, AlbumActivity.class);
                albumIntent.putExtra("userId", activity.targetUserId);
                activity.startActivity(albumIntent);
                break;
        }
    }
}
