/*
 * Kotlin Function1 that applies asynchronous group results to a CardSelectActivity, with mode
 * choosing how the argument is read: 0 a TeamModel with group details, 1 a list of TeamModel, 2 an
 * error string, and any other mode a Boolean join result. The details branch writes groupName,
 * groupAvatar, memberCount, createdTime and joined before rebinding the header; the list branches
 * rebuild the card list only while tab 1 is showing. Every branch returns Unit.
 */
package app.chat.ui;

import android.widget.Toast;

import com.example.chatroom.pages.message.CardSelectActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.callback.CommonUtils;
import app.group.notice.TeamModel;
import app.group.notice.TeamUserModel;
import kotlin.collections.MapsKt;

public final class CardSelectTeamsCallback implements Function1 {
    public final int mode;
    public final CardSelectActivity activity;

    public CardSelectTeamsCallback(CardSelectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        CardSelectActivity activity = this.activity;
        switch (mode) {
            case 0:
                // group info callback
                TeamModel team = (TeamModel) obj;
                // A null team leaves every field and the header as they were.
                if (team != null) {
                    String teamName = team.name;
                    // Empty strings keep the previous value rather than blanking it, and a member
                    // count of zero or less is likewise ignored.
                    activity.groupName = teamName.length() == 0 ? activity.groupName : teamName;
                    String avatar = team.avatar;
                    activity.groupAvatar = avatar.length() == 0 ? activity.groupAvatar : avatar;
                    int memberNum = team.memberNum;
                    if (memberNum > 0) activity.memberCount = memberNum;
                    String createdTime = team.createdTime;
                    activity.createdTime = createdTime.length() == 0 ? activity.createdTime : createdTime;
                    ArrayList members = team.groupMemberList;
                    // joined is recomputed on each call: true only if some member's userId equals
                    // the current user's uuid, so an empty member list resets it to false.
                    boolean isJoined = false;
                    if (!members.isEmpty()) {
                        Iterator iterator = members.iterator();
                        while (iterator.hasNext()) {
                            TeamUserModel userModel = (TeamUserModel) iterator.next();
                            if (userModel.userId.equals(ZLUserModel.Companion.shared().getUuid())) {
                                isJoined = true;
                                break;
                            }
                        }
                    }
                    activity.joined = isJoined;
                    activity.bindGroupHeader();
                }
                return unit;
            case 1:
                // teams list callback
                Iterable<TeamModel> teams = (List<TeamModel>) obj;
                Intrinsics.checkNotNullParameter(teams, "teams");
                // Presized to the list size, or 10 when the Iterable is not a Collection.
                List<CardEntry> entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(teams, 10));
                for (TeamModel teamModel : teams) {
                    // Despite its name, teamName holds the team's avatar and becomes the CardEntry
                    // avatar.
                    String teamName = teamModel.avatar;
                    int memberNum = teamModel.memberNum;
                    String baseName = teamModel.name;
                    // Only the visible name falls back to a placeholder; the JSON body below still
                    // carries the raw, possibly empty, name.
                    String displayName = baseName.length() == 0 ? "未命名群聊" : baseName;
                    String memberText = CommonUtils.concatWithInt(memberNum, "共", "人");
                    // The body records cardType "group" plus id, name, avatar, member count and
                    // created time, and is stored as the card's bodyJson.
                    String bodyJson = activity.gson.toJson(MapsKt.mapOf(
                            new Pair("cardType", "group"),
                            new Pair("groupId", teamModel.teamId),
                            new Pair("groupName", baseName),
                            new Pair("groupAvatar", teamModel.avatar),
                            new Pair("memberCount", memberNum),
                            new Pair("createdTime", teamModel.createdTime)));
                    Intrinsics.checkNotNullExpressionValue(bodyJson, "toJson(...)");
                    entries.add(new CardEntry(teamName, displayName, memberText, bodyJson, false));
                }
                // A response that arrives after the user switched away from tab 1 is dropped
                // instead of overwriting the other tab's list.
                if (activity.currentTab == 1) activity.updateList(entries);
                return unit;
            case 2:
                // teams list error callback
                String errText = (String) obj;
                Intrinsics.checkNotNullParameter(errText, "it");
                // The error text is not shown; the group list is simply emptied.
                if (activity.currentTab == 1) activity.updateList(EmptyList.INSTANCE);
                return unit;
            default:
                // join callback
                boolean success = ((Boolean) obj).booleanValue();
                if (success) {
                    activity.joined = true;
                    activity.bindGroupHeader();
                    activity.openGroupChat();
                } else {
                    Toast.makeText(activity, "加入失败", Toast.LENGTH_SHORT).show();
                }
                return unit;
        }
    }
}
