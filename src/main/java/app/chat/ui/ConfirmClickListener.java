/*
 * Dialog click listener that carries one of two confirm actions, and which one is fixed by the
 * constructor that built it. Kind 0 deletes a saved (enshrine) item; kind 1 changes a team's join
 * mode. target and host hold the model or item list and the activity, and onClick casts them back
 * to concrete types, so each kind must stay paired with its constructor. position is the list
 * index for kind 0 but the currently selected join mode for kind 1.
 */
package app.chat.ui;

import android.content.DialogInterface;

import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.model.ZLEnshrineModel;
import com.example.chatroom.pages.team.TeamManageActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.chat.ChatHttpClient;
import app.chat.UiHelper;
import app.callback.ActionDispatcher;
import app.chatroom.friendcontrols.RelationCallback;
import app.tasks.DialogHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import androidx.appcompat.app.AppCompatActivity;

/** 对话框确认点击：删除收藏 / 切换群加入方式 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final AppCompatActivity host;
    public final int position;

    /** 收藏：确认删除 */
    public ConfirmClickListener(ZLEnshrineModel zLEnshrineModel, EnshrineListActivity enshrineListActivity, int i) {
        this.kind = 0;
        this.target = zLEnshrineModel;
        this.host = enshrineListActivity;
        this.position = i;
    }

    /** 群管理：切换加入方式 */
    public ConfirmClickListener(List items, int position, TeamManageActivity activity) {
        this.kind = 1;
        this.target = items;
        this.position = position;
        this.host = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                ZLEnshrineModel zLEnshrineModel = (ZLEnshrineModel) this.target;

                // The delete result goes to a DialogHolder built from the row position and the
                // host activity; the request body carries only the record id.
                DialogHolder task = new DialogHolder(this.position, 3, (EnshrineListActivity) this.host);
                Map requestParam = new LinkedHashMap();
                requestParam.put("id", zLEnshrineModel.getEnshrineId());
                ChatHttpClient.post("/gzjt-im/web/enshrine/delete", requestParam, task);
                return;
            }
            case 1: {
                List items = (List) this.target;
                TeamManageActivity activity = (TeamManageActivity) this.host;
                int selected = this.position;
                // which is the index of the tapped dialog entry, and each entry is a Pair whose
                // second value is the numeric join mode. For example, with entries whose modes are
                // 0 and 1 and position 0, tapping index 1 sends joinMode 1, while tapping index 0
                // matches the current mode and sends nothing.
                Pair selectedItem = (Pair) items.get(which);
                int joinMode = ((Number) selectedItem.getSecond()).intValue();
                if (joinMode != selected) {
                    String teamId = activity.teamId;
                    ResultCallback callback = new ResultCallback(activity, joinMode, 1);
                    Intrinsics.checkNotNullParameter(teamId, "teamId");
                    Map params = MapsKt.mapOf(
                            new Pair("teamId", teamId),
                            new Pair("joinMode", joinMode));
                    // The loading indicator is shown before posting. The reply is routed through
                    // RelationCallback, which wraps an ActionDispatcher around the ResultCallback.
                    UiHelper.showLoading(activity, "正在加载中...");
                    ActionDispatcher task = new ActionDispatcher(21, callback);
                    ChatHttpClient.post("/gzjt-im/web/group/updateJoinMode", params,
                            new RelationCallback(2, task));
                }
                return;
            }
        }
    }
}
