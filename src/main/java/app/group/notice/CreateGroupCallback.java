/*
 * Function1 callback used in group creation and in the emoji store, with the branch chosen by the
 * type given at construction. Type 0 receives whether adding members succeeded. On success it
 * posts a request for the group's members, and the reply reaches a new type 1 instance built with
 * the same activity, name holder and team id. Type 1 receives the team model, which may be null,
 * and opens the chat screen for the new group. Any other type receives a list of items and hands
 * them to the emoji store's UI thread.
 */
package app.group.notice;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.callback.CommonUtils;
import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.chat.ui.EmojiPackage;
import app.chat.ui.PackageViewHolder;
import app.chat.ui.ResponseParser;
import app.chatroom.friendcontrols.RelationCallback;
import app.tasks.DispatchTask;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.team.TeamUserActivity;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * The meaning and runtime class of host, first and second depend on type, so each branch casts
 * them back to what its creator passed.
 */
public final class CreateGroupCallback implements Function1 {
    public final int type;
    public final AppCompatActivity host;
    /**
     * Type 1 holds the group-name Ref here; the default branch holds the emoji package.
     */
    public final Object second;
    /**
     * Types 0 and 1 hold the team id string here; the default branch holds the package view
     * holder.
     */
    public final Object first;

    public CreateGroupCallback(TeamUserActivity activity, Ref.ObjectRef groupName, String teamId) {
        this.type = 1;
        this.host = activity;
        this.second = groupName;
        this.first = teamId;
    }

    /**
     * Unlike the three-argument constructor, obj goes to first and obj2 to second, so a type 0
     * caller passes the team id before the name holder.
     */
    public CreateGroupCallback(AppCompatActivity activityHost, Object obj, Object obj2, int i) {
        this.type = i;
        this.host = activityHost;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        Unit unit = Unit.INSTANCE;
        Object obj2 = this.second;
        Object obj3 = this.first;
        AppCompatActivity activityHost = this.host;
        switch (i) {
            // A false result only hides the loading dialog and shows the failure toast; the chat
            // screen is opened only on the success path.
            case 0:
                TeamUserActivity activity = (TeamUserActivity) activityHost;
                String teamId = (String) obj3;
                Ref.ObjectRef groupName = (Ref.ObjectRef) obj2;
                boolean added = ((Boolean) obj).booleanValue();
                if (!added) {
                    UiHelper.hideLoading();
                    activity.showToast("添加成员失败");
                } else {
                    // The follow-up keeps the same Ref rather than its current string, so type 1
                    // sees whatever name the holder contains when the reply arrives.
                    CreateGroupCallback createGroupCallback = new CreateGroupCallback(activity, groupName, teamId);
                    Intrinsics.checkNotNullParameter(teamId, "teamId");
                    Map map = CommonUtils.singletonMap("teamId", teamId);
                    ResponseParser responseParser = new ResponseParser(1, createGroupCallback);
                    // The only parameter is the team id; the parsed reply goes through
                    // ResponseParser to the type 1 callback built above.
                    ChatHttpClient.post("/acme-im/web/group/getGroupMembers", map, new RelationCallback(2, responseParser));
                }
                return unit;
            case 1:
                TeamUserActivity activity2 = (TeamUserActivity) activityHost;
                Ref.ObjectRef groupName2 = (Ref.ObjectRef) obj2;
                String teamId2 = (String) obj3;
                TeamModel it = (TeamModel) obj;
                UiHelper.hideLoading();
                activity2.showToast("创建成功");
                String str;
                // The server's name wins. If the model or its name is null, the locally built name
                // in the Ref is used instead.
                if (it == null || (str = it.name) == null) {
                    str = (String) groupName2.element;
                }
                Intent intent = new Intent(activity2, ChatActivity.class);
                intent.putExtra("extra_from_create_group", true);
                // The team id is sent as both the session id and the target id.
                intent.putExtra("extra_sid", teamId2);
                intent.putExtra("extra_to_id", teamId2);
                intent.putExtra("extra_scene", 2);
                intent.putExtra("extra_to_name", str);
                String str2;
                // A missing model or avatar becomes an empty string, so the extra is never null.
                if (it == null || (str2 = it.avatar) == null) {
                    str2 = "";
                }
                intent.putExtra("extra_to_head", str2);
                activity2.startActivity(intent);
                activity2.overridePendingTransition(17432576, 17432577);
                return unit;
            // The list is checked for null before the work is moved onto the UI thread through
            // DispatchTask.
            default:
                EmojiStoreActivity emojiStoreActivity = (EmojiStoreActivity) activityHost;
                PackageViewHolder packageViewHolder = (PackageViewHolder) obj3;
                EmojiPackage emojiPackage = (EmojiPackage) obj2;
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "items");
                emojiStoreActivity.runOnUiThread(new DispatchTask(packageViewHolder, emojiStoreActivity, emojiPackage, list, 4));
                return unit;
        }
    }
}
