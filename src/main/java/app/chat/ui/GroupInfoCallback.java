/*
 * Callback that takes a TeamModel, which may be null. Action 0 merges the group details into the
 * invite screen; any other value hands the model to a UI-thread task. The merge keeps the screen's
 * current name, avatar and created time whenever the incoming string is empty, and keeps the
 * member count unless the new one is positive. Membership is decided by searching the member list
 * for the shared user's uuid, and a UI-thread task then runs.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.GroupCardInviteActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.ArrayList;

import app.callback.ViewActionTask;
import app.chatroom.friendcontrols.ActionTarget;
import app.group.notice.TeamModel;
import app.group.notice.TeamUserModel;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class GroupInfoCallback implements Function1 {
    public final int action;
    public final GroupCardInviteActivity activity;

    public GroupInfoCallback(GroupCardInviteActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int i = this.action;
        GroupCardInviteActivity activity = this.activity;
        TeamModel model = (TeamModel) obj;

        switch (i) {
            case 0 -> {
                // A null model skips every update, and no UI task is posted.
                if (model != null) {
                    activity.groupName = model.name.isEmpty() ? activity.groupName : model.name;
                    activity.groupAvatar = model.avatar.isEmpty() ? activity.groupAvatar : model.avatar;
                    if (model.memberNum > 0) activity.memberCount = model.memberNum;
                    activity.createdTime = model.createdTime.isEmpty() ? activity.createdTime : model.createdTime;
                    ArrayList<TeamUserModel> members = model.groupMemberList;
                    boolean isInGroup = false;
                    // The loop stops at the first member whose userId equals the current user's
                    // uuid; an empty member list leaves isMember false.
                    for (TeamUserModel m : members) {
                        if (m.userId.equals(ZLUserModel.Companion.shared().getUuid())) {
                            isInGroup = true;
                            break;
                        }
                    }
                    activity.isMember = isInGroup;
                    activity.runOnUiThread(new ViewActionTask(15, activity));
                }
                return unit;
            }
            default -> {
                // The model is passed on even when it is null; no check is made in this branch.
                activity.runOnUiThread(new ActionTarget(22, model, activity));
                return unit;
            }
        }
    }
}
