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
 * One event listener class serves many screens. kind selects both the cast applied to target and
 * the setup call made on it.
 */
public final class ActivityActionCallback implements EventListener {
    public final int kind;
    public final Object target;

    /**
     * kind and target must be paired correctly by the caller. A mismatch fails with
     * ClassCastException only when the event fires.
     */
    public ActivityActionCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onEvent(EventData eventData) {
        switch (this.kind) {
            case 0:
                PublishDynamicActivity publishDynamicActivity = (PublishDynamicActivity) this.target;
                int publishDefault = PublishDynamicActivity.DEFAULT_VALUE;
                // The task is posted on the publish button and runs 1600 ms after the event, on
                // that view's thread. If the button is absent from the layout, findViewById
                // returns null and this throws.
                publishDynamicActivity.findViewById(ViewIds.btnPublish).postDelayed(new PublishDynamicTask(publishDynamicActivity, 0), 1600);
                return;
            case 1:
                ((SquareFragment) this.target).applyTheme();
                return;
            case 2:
                AddFriendActivity addFriendActivity = (AddFriendActivity) this.target;
                int addFriendFlag = AddFriendActivity.UNUSED_INT;
                addFriendActivity.setupNavBar();
                return;
            case 3:
                ApplyJoinGroupActivity applyJoinGroupActivity = (ApplyJoinGroupActivity) this.target;
                int applyJoinFlag = ApplyJoinGroupActivity.UNUSED_INT;
                applyJoinGroupActivity.setupNavBar();
                return;
            case 4:
                BlackListActivity blackListActivity = (BlackListActivity) this.target;
                int blackListFlag = BlackListActivity.UNUSED_INT;
                blackListActivity.setupNavBar();
                return;
            case 5:
                FindFriendActivity findFriendActivity = (FindFriendActivity) this.target;
                int findFriendFlag = FindFriendActivity.UNUSED_INT;
                findFriendActivity.setupNavBar();
                return;
            case 6:
                // Cases 6 to 8 call initTitleBar, while most other screens use setupNavBar or
                // initNavBar. The method name differs per activity, so a new case must use the
                // target's own name.
                FindResultActivity findResultActivity = (FindResultActivity) this.target;
                int findResultFlag = FindResultActivity.DEFAULT_FLAG;
                findResultActivity.initTitleBar();
                return;
            case 7:
                FriendRequestActivity friendRequestActivity = (FriendRequestActivity) this.target;
                int friendRequestFlag = FriendRequestActivity.DEFAULT_FLAG;
                friendRequestActivity.initTitleBar();
                return;
            case 8:
                ReportUserActivity reportUserActivity = (ReportUserActivity) this.target;
                int reportUserFlag = ReportUserActivity.DEFAULT_FLAG;
                reportUserActivity.initTitleBar();
                return;
            case 9:
                UserInfoActivity userInfoActivity = (UserInfoActivity) this.target;
                int userInfoRelation = UserInfoActivity.DEFAULT_RELATION_NONE;
                userInfoActivity.setupNavBar();
                return;
            case 10:
                CardSelectActivity cardSelectActivity = (CardSelectActivity) this.target;
                int cardSelectTab = CardSelectActivity.DEFAULT_TAB;
                cardSelectActivity.initNavBar();
                return;
            case 11:
                ChatSearchActivity chatSearchActivity = (ChatSearchActivity) this.target;
                int chatSearchFlag = ChatSearchActivity.DEFAULT_ZERO;
                chatSearchActivity.setupNavBar();
                return;
            case 12:
                EmojiDetailActivity emojiDetailActivity = (EmojiDetailActivity) this.target;
                int emojiDetailFlag = EmojiDetailActivity.DEFAULT_ZERO;
                emojiDetailActivity.setupNavBar();
                return;
            case 13:
                EnshrineListActivity enshrineListActivity = (EnshrineListActivity) this.target;
                int enshrineListValue = EnshrineListActivity.INITIAL_VALUE;
                enshrineListActivity.setupNavBar();
                return;
            case 14:
                GlobalSearchActivity globalSearchActivity = (GlobalSearchActivity) this.target;
                int globalSearchState = GlobalSearchActivity.DEFAULT_STATE;
                globalSearchActivity.setupNavBar();
                return;
            case 15:
                GlobalSearchDetailActivity globalSearchDetailActivity = (GlobalSearchDetailActivity) this.target;
                int globalSearchDetailState = GlobalSearchDetailActivity.DEFAULT_STATE;
                globalSearchDetailActivity.setupNavBar();
                return;
            case 16:
                GroupCardInviteActivity groupCardInviteActivity = (GroupCardInviteActivity) this.target;
                int groupCardInviteFlag = GroupCardInviteActivity.DEFAULT_INT;
                groupCardInviteActivity.setupNavBar();
                return;
            case 17:
                MediaPickerActivity mediaPickerActivity = (MediaPickerActivity) this.target;
                int mediaPickerFlag = MediaPickerActivity.DEFAULT_INT;
                mediaPickerActivity.setupNavBar();
                return;
            case 18:
                MergeMessageDetailActivity mergeMessageDetailActivity = (MergeMessageDetailActivity) this.target;
                int mergeMessageFlag = MergeMessageDetailActivity.DEFAULT_INT;
                mergeMessageDetailActivity.setupNavBar();
                return;
            case 19:
                RepeatActivity repeatActivity = (RepeatActivity) this.target;
                int repeatSceneCode = RepeatActivity.DEFAULT_SCENE_CODE;
                repeatActivity.initNavBar();
                return;
            case 20:
                LocationDetailActivity locationDetailActivity = (LocationDetailActivity) this.target;
                int locationDetailCode = LocationDetailActivity.DEFAULT_CODE;
                // Only the back button is passed to applyTopBar, looked up by the screen-specific
                // id; the other view slots are null. Case 21 does the same with its own
                // back-button id.
                UiHelper.applyTopBar(locationDetailActivity, null, null, (ImageView) locationDetailActivity.findViewById(ViewIds.btnDetailBack), null, null);
                return;
            case 21:
                LocationPickerActivity locationPickerActivity = (LocationPickerActivity) this.target;
                int locationPickerCode = LocationPickerActivity.DEFAULT_CODE;
                UiHelper.applyTopBar(locationPickerActivity, null, null, (ImageView) locationPickerActivity.findViewById(ViewIds.btnLocBack), null, null);
                return;
            case 22:
                AboutUsActivity aboutUsActivity = (AboutUsActivity) this.target;
                int aboutUsFlag = AboutUsActivity.FLAG_NONE;
                aboutUsActivity.initNavBar();
                return;
            case 23:
                AccountSecurityActivity accountSecurityActivity = (AccountSecurityActivity) this.target;
                int accountSecurityFlags = AccountSecurityActivity.NO_FLAGS;
                accountSecurityActivity.initNavBar();
                return;
            case 24:
                AlbumActivity albumActivity = (AlbumActivity) this.target;
                int albumMode = AlbumActivity.MODE_NONE;
                albumActivity.initNavBar();
                return;
            case 25:
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity) this.target;
                int changePasswordState = ChangePasswordActivity.DEFAULT_STATE;
                changePasswordActivity.initNavBar();
                return;
            case 26:
                ChangePhoneActivity changePhoneActivity = (ChangePhoneActivity) this.target;
                int changePhoneState = ChangePhoneActivity.DEFAULT_STATE;
                changePhoneActivity.initNavBar();
                return;
            case 27:
                ForgetPwdActivity forgetPwdActivity = (ForgetPwdActivity) this.target;
                int forgetPwdState = ForgetPwdActivity.DEFAULT_STATE;
                // Case 27 reapplies the theme rather than a navigation bar setup.
                forgetPwdActivity.applyTheme();
                return;
            case 28:
                GrowthActivity growthActivity = (GrowthActivity) this.target;
                int growthDefault = GrowthActivity.defaultValue;
                growthActivity.setupNavBar();
                return;
            // Every kind above 28 falls here and is cast to HelpCenterActivity. Adding a screen
            // therefore needs an explicit case number.
            default:
                HelpCenterActivity helpCenterActivity = (HelpCenterActivity) this.target;
                int helpCenterDefault = HelpCenterActivity.defaultValue;
                helpCenterActivity.setupNavBar();
                return;
        }
    }
}
