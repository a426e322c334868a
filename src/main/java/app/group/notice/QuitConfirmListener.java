/*
 * Handles the positive button of the leave or dissolve prompt. It shows a loading indicator, then
 * sends a removeMember GET with the team id and the current user's id. The reply reaches
 * TeamInfoCallback in mode 1 through ActionDispatcher and RelationCallback, which hides the
 * indicator and then either returns to the main screen or shows a failure toast.
 */
package app.group.notice;

import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.callback.ActionDispatcher;
import app.chatroom.friendcontrols.RelationCallback;

import android.content.DialogInterface;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.team.TeamInfoActivity;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class QuitConfirmListener implements DialogInterface.OnClickListener {
    public final TeamInfoActivity activity;
    /**
     * True when the current user owns the team; it only changes the loading text, and the same
     * request is sent either way.
     */
    public final boolean dissolve;

    public QuitConfirmListener(TeamInfoActivity teamInfoActivity, boolean z) {
        this.activity = teamInfoActivity;
        this.dissolve = z;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TeamInfoActivity teamInfoActivity = this.activity;
        UiHelper.showLoading(teamInfoActivity, this.dissolve ? "正在解散…" : "正在退出…");
        String str = teamInfoActivity.teamId;
        String uuid = ZLUserModel.Companion.shared().getUuid();
        // The uuid is preferred; the user id is the fallback when the uuid is empty.
        String userId = uuid.length() == 0 ? ZLUserModel.Companion.shared().getUserId() : uuid;
        Map mapOf = MapsKt.mapOf(new Pair("teamId", str), new Pair("userId", userId));
        TeamInfoCallback teamInfoCallback = new TeamInfoCallback(teamInfoActivity, 1);
        ActionDispatcher actionDispatcher = new ActionDispatcher(23, teamInfoCallback);
        ChatHttpClient.get("/gzjt-im/web/member/removeMember", mapOf, new RelationCallback(1, actionDispatcher));
    }
}
