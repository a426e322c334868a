/*
 * Routes one event callback to a UI refresh on a particular screen. The constructor stores a case
 * number and a target object; onEvent switches on that number, casts the target to the matching
 * activity or fragment type, and calls its title-bar, navigation-bar or theme setup. The event
 * payload is never read, so a given instance does the same thing for every event it receives. The
 * caller must pair kind and target correctly: a target of the wrong type fails with a
 * ClassCastException when the event fires, not at construction.
 */
package app.callback;

import android.widget.ImageView;

import app.chat.EventData;
import app.chat.EventListener;
import app.chat.UiHelper;
import app.ids.ViewIds;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.friend.AddFriendActivity;
import com.example.chatroom.pages.friend.ApplyJoinGroupActivity;
import com.example.chatroom.pages.friend.BlackListActivity;
import com.example.chatroom.pages.friend.FindFriendActivity;
import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.CardSelectActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.message.GlobalSearchDetailActivity;
import com.example.chatroom.pages.message.GroupCardInviteActivity;
import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.message.MergeMessageDetailActivity;
import com.example.chatroom.pages.message.RepeatActivity;
import com.example.chatroom.pages.message.location.LocationDetailActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.my.AboutUsActivity;
import com.example.chatroom.pages.my.AccountSecurityActivity;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.ChangePasswordActivity;
import com.example.chatroom.pages.my.ChangePhoneActivity;
import com.example.chatroom.pages.my.ForgetPwdActivity;
import com.example.chatroom.pages.my.GrowthActivity;
import com.example.chatroom.pages.my.HelpCenterActivity;

/**
 * Kind 0 posts a delayed task and kind 1 themes a fragment. Kinds 20 and 21 style the top bar
 * directly, and the other numbered kinds call a setup method exposed by the target screen.
 */
public final class ActivityActionCallback implements EventListener {
    /**
     * Only 0 through 28 are matched explicitly; every other value, negative ones included, takes
     * the default branch.
     */
    public final int kind;
    /**
     * Stored untyped and cast inside each branch, so one class serves many screens. Because the
     * field is final, the screen stays strongly reachable for as long as this listener is.
     */
    public final Object target;

    public ActivityActionCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onEvent(EventData eventData) {
        switch (this.kind) {
            case 0:
                PublishDynamicActivity publishDynamicActivity = (PublishDynamicActivity) this.target;
                // The work is deferred 1600 ms by posting PublishDynamicTask (case 0) through the
                // publish button rather than run now. findViewById must find btnPublish in the
                // current layout, otherwise postDelayed is called on null and throws a
                // NullPointerException.
                publishDynamicActivity.findViewById(ViewIds.btnPublish).postDelayed(new PublishDynamicTask(publishDynamicActivity, 0), 1600);
                return;
            case 1:
                ((SquareFragment) this.target).applyTheme();
                return;
            case 2:
                // Cases 2 to 19 and 22 to 28 differ only in the cast type and in which no-argument
                // setup method that screen exposes. Adding a screen means adding a case here and
                // passing the same number with that screen as target.
                AddFriendActivity addFriendActivity = (AddFriendActivity) this.target;
                addFriendActivity.setupNavBar();
                return;
            case 3:
                ApplyJoinGroupActivity applyJoinGroupActivity = (ApplyJoinGroupActivity) this.target;
                applyJoinGroupActivity.setupNavBar();
                return;
            case 4:
                BlackListActivity blackListActivity = (BlackListActivity) this.target;
                blackListActivity.setupNavBar();
                return;
            case 5:
                FindFriendActivity findFriendActivity = (FindFriendActivity) this.target;
                findFriendActivity.setupNavBar();
                return;
            case 6:
                FindResultActivity findResultActivity = (FindResultActivity) this.target;
                // These three screens expose initTitleBar rather than setupNavBar, and many of the
                // later screens use initNavBar. The call must match the method the target class
                // actually declares.
                findResultActivity.initTitleBar();
                return;
            case 7:
                FriendRequestActivity friendRequestActivity = (FriendRequestActivity) this.target;
                friendRequestActivity.initTitleBar();
                return;
            case 8:
                ReportUserActivity reportUserActivity = (ReportUserActivity) this.target;
                reportUserActivity.initTitleBar();
                return;
            case 9:
                UserInfoActivity userInfoActivity = (UserInfoActivity) this.target;
                userInfoActivity.setupNavBar();
                return;
            case 10:
                CardSelectActivity cardSelectActivity = (CardSelectActivity) this.target;
                cardSelectActivity.initNavBar();
                return;
            case 11:
                ChatSearchActivity chatSearchActivity = (ChatSearchActivity) this.target;
                chatSearchActivity.setupNavBar();
                return;
            case 12:
                EmojiDetailActivity emojiDetailActivity = (EmojiDetailActivity) this.target;
                emojiDetailActivity.setupNavBar();
                return;
            case 13:
                EnshrineListActivity enshrineListActivity = (EnshrineListActivity) this.target;
                enshrineListActivity.setupNavBar();
                return;
            case 14:
                GlobalSearchActivity globalSearchActivity = (GlobalSearchActivity) this.target;
                globalSearchActivity.setupNavBar();
                return;
            case 15:
                GlobalSearchDetailActivity globalSearchDetailActivity = (GlobalSearchDetailActivity) this.target;
                globalSearchDetailActivity.setupNavBar();
                return;
            case 16:
                GroupCardInviteActivity groupCardInviteActivity = (GroupCardInviteActivity) this.target;
                groupCardInviteActivity.setupNavBar();
                return;
            case 17:
                MediaPickerActivity mediaPickerActivity = (MediaPickerActivity) this.target;
                mediaPickerActivity.setupNavBar();
                return;
            case 18:
                MergeMessageDetailActivity mergeMessageDetailActivity = (MergeMessageDetailActivity) this.target;
                mergeMessageDetailActivity.setupNavBar();
                return;
            case 19:
                RepeatActivity repeatActivity = (RepeatActivity) this.target;
                repeatActivity.initNavBar();
                return;
            case 20:
                LocationDetailActivity locationDetailActivity = (LocationDetailActivity) this.target;
                // No setup method is called on the location screens; the top bar is applied here
                // with only the back button passed and the other four view arguments null.
                // btnDetailBack must be an ImageView, or the cast throws a ClassCastException.
                UiHelper.applyTopBar(locationDetailActivity, null, null, (ImageView) locationDetailActivity.findViewById(ViewIds.btnDetailBack), null, null);
                return;
            case 21:
                LocationPickerActivity locationPickerActivity = (LocationPickerActivity) this.target;
                // Same pattern as the detail screen, but the back button is btnLocBack, which must
                // likewise be an ImageView.
                UiHelper.applyTopBar(locationPickerActivity, null, null, (ImageView) locationPickerActivity.findViewById(ViewIds.btnLocBack), null, null);
                return;
            case 22:
                AboutUsActivity aboutUsActivity = (AboutUsActivity) this.target;
                aboutUsActivity.initNavBar();
                return;
            case 23:
                AccountSecurityActivity accountSecurityActivity = (AccountSecurityActivity) this.target;
                accountSecurityActivity.initNavBar();
                return;
            case 24:
                AlbumActivity albumActivity = (AlbumActivity) this.target;
                albumActivity.initNavBar();
                return;
            case 25:
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) this.target;
                changePasswordActivity.initNavBar();
                return;
            case 26:
                ChangePhoneActivity changePhoneActivity = (ChangePhoneActivity) this.target;
                changePhoneActivity.initNavBar();
                return;
            case 27:
                ForgetPwdActivity forgetPwdActivity = (ForgetPwdActivity) this.target;
                // This screen is refreshed through applyTheme rather than a navigation-bar method.
                forgetPwdActivity.applyTheme();
                return;
            case 28:
                GrowthActivity growthActivity = (GrowthActivity) this.target;
                growthActivity.setupNavBar();
                return;
            default:
                // Every unmatched kind arrives here. A wrong kind paired with a
                // non-HelpCenterActivity target therefore throws a ClassCastException instead of
                // being ignored.
                HelpCenterActivity helpCenterActivity = (HelpCenterActivity) this.target;
                helpCenterActivity.setupNavBar();
                return;
        }
    }
}
