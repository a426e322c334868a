/*
 * Routes a click to one of many screens or dialogs, chosen by the integer mode given at
 * construction. On every click, target is cast to the type that mode needs, so a mismatched mode
 * and target throw ClassCastException. Most modes finish an activity or dismiss a dialog. Others
 * open another screen, return a member selection through a listener, or run a stored callback. A
 * mode with no case, such as 16, does nothing.
 */
package app.callback;

import app.chat.ui.ActionSheetDialog;
import app.chat.ui.AtMemberDialog;
import app.chatroom.friendcontrols.FriendListFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.group.notice.TeamUserModel;
import app.theme.GrowthRuleAdapter;
import app.theme.SignSuccessDialog;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.example.chatroom.pages.community.CommunitySearchActivity;
import com.example.chatroom.pages.community.FollowListActivity;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.community.VisitorListActivity;
import com.example.chatroom.pages.friend.AddFriendActivity;
import com.example.chatroom.pages.friend.BlackListActivity;
import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.message.GlobalSearchDetailActivity;
import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.message.MergeMessageDetailActivity;
import com.example.chatroom.pages.message.VideoPlayerActivity;
import com.example.chatroom.pages.my.AboutUsActivity;
import com.example.chatroom.pages.my.GrowthActivity;
import com.example.chatroom.pages.my.ProtocolActivity;
import com.example.chatroom.pages.my.ReportDetailActivity;
import com.example.chatroom.pages.team.TeamIntroActivity;
import com.example.chatroom.pages.team.TeamNameActivity;
import com.example.chatroom.pages.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import androidx.appcompat.app.AppCompatDialog;

/** 多个页面共用的点击监听，按 mode 分发；多数 mode 关闭对应页面。 */
public final class ActivityFinishClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and stays fixed for the listener's lifetime.
     */
    public final int mode;
    /**
     * The object the chosen branch acts on, and its required type depends on mode: a
     * CommunitySearchActivity for 0, or a MultiTypeAdapter whose host is a PublishDynamicActivity
     * for 2.
     */
    public final Object target;

    public ActivityFinishClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
        case 0:
            ((CommunitySearchActivity) target).finish();
            return;

        case 1:
            ((FollowListActivity) target).finish();
            return;

        case 2: {
            // mode 2: 打开媒体选择页；已选媒体中有视频时以模式 2 打开
            PublishDynamicActivity publish = (PublishDynamicActivity) ((MultiTypeAdapter) target).host;
            // The scan stops at the first video item, and an empty list leaves anyVideo false.
            ArrayList mediaItems = publish.mediaItems;
            boolean anyVideo = false;
            for (Object item : mediaItems) {
                if (((PublishMediaItem) item).isVideo) {
                    anyVideo = true;
                    break;
                }
            }
            // Stores the scan result on the activity before the picker is launched.
            publish.locating = anyVideo;
            Intent intent = new Intent(publish, MediaPickerActivity.class);
            // extra_mode starts at 1 and is overwritten with 2 only when a video is already
            // chosen: two images give 1, while one image and one video give 2.
            intent.putExtra("extra_mode", 1);
            if (anyVideo) {
                intent.putExtra("extra_mode", 2);
            }
            // The picker is started through the activity's result launcher rather than
            // startActivity, so its result goes to that launcher's callback.
            publish.mediaPickerLauncher.launch(intent);
            return;
        }

        case 3:
            ((VisitorListActivity) target).finish();
            return;

        case 4:
            ((AddFriendActivity) target).finish();
            return;

        case 5:
            ((BlackListActivity) target).finish();
            return;

        case 6:
            ((FindResultActivity) target).finish();
            return;

        case 7:
            // mode 7: FriendListFragment — 打开黑名单页
            FriendListFragment fl = (FriendListFragment) target;
            // requireContext throws IllegalStateException if the fragment is no longer attached
            // when the click arrives.
            fl.startActivity(new Intent(fl.requireContext(), BlackListActivity.class));
            return;

        case 8:
            ((FriendRequestActivity) target).finish();
            return;

        case 9:
            // mode 9: AtMemberDialog — 确定：多选时返回"所有人"虚拟选项，否则返回已选中的成员
            AtMemberDialog ma = (AtMemberDialog) target;
            List<TeamUserModel> listResult;
            // In multi-select mode the result is one member named 所有人 that is built here, not the
            // members that were ticked.
            if (ma.multiSelect) {
                listResult = CollectionsKt.listOf(
                        new TeamUserModel(null, null, null, "所有人", null, null,
                                null, null, null, 0, 0, null, 16375));
            } else {
                listResult = new ArrayList<>();
                // Otherwise keeps, in members order, each member whose userName is in selectedIds
                // and skips any real entry named 所有人. For example, members A, 所有人, B with
                // selectedIds {B, 所有人} yield [B].
                for (TeamUserModel model : (List<TeamUserModel>) ma.members) {
                    if (!model.userName.equals("所有人") && ma.selectedIds.contains(model.userName)) {
                        listResult.add(model);
                    }
                }
            }
            // The listener receives the list before the dialog is dismissed.
            ma.listener.invoke(listResult);
            ma.dismiss();
            return;

        case 10:
            // mode 10: 关闭对话框
            ((AppCompatDialog) target).dismiss();
            return;

        case 11:
            ((GlobalSearchActivity) target).finish();
            return;

        case 12:
            ((GlobalSearchDetailActivity) target).finish();
            return;

        case 13:
            ((MergeMessageDetailActivity) target).finish();
            return;

        case 14:
            // mode 14: 关闭对话框
            ((BottomSheetDialog) target).dismiss();
            return;

        case 15:
            ((VideoPlayerActivity) target).finish();
            return;

        case 17:
            ((AboutUsActivity) target).finish();
            return;

        case 18:
            ((GrowthActivity) target).finish();
            return;

        case 19:
            ((GrowthRuleAdapter) target).callbacks.invoke();
            return;

        case 20:
            ((Function0) target).invoke();
            return;

        case 21:
            ((ProtocolActivity) target).finish();
            return;

        case 22:
            ((ReportDetailActivity) target).finish();
            return;

        case 23:
            ((SignSuccessDialog) target).dismiss();
            return;

        case 24:
            ((TeamIntroActivity) target).finish();
            return;

        case 25:
            ((TeamNameActivity) target).finish();
            return;

        case 26:
            ((WebActivity) target).finish();
            return;

        case 27:
            ((ActionSheetDialog) target).dismiss();
            return;

        }
    }
}
