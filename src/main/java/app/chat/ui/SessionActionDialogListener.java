/*
 * A dialog button listener for one MessageFragment session; which constructor built it decides its
 * behaviour. The argument order (fragment, session) gives kind 0, and (session, fragment) gives
 * kind 1. Kind 0 removes the session's sid from the fragment's pendingIds and reloads the list.
 * Kind 1 sends a JSON message for the session over the WebSocket, then reloads.
 */
package app.chat.ui;

import android.content.DialogInterface;

import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SessionActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MessageFragment fragment;
    public final ZLSessionModel session;

    public SessionActionDialogListener(MessageFragment messageFragment, ZLSessionModel zLSessionModel) {
        this.kind = 0;
        this.fragment = messageFragment;
        this.session = zLSessionModel;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.kind;
        MessageFragment messageFragment = this.fragment;
        ZLSessionModel zLSessionModel = this.session;
        switch (i) {
            case 0:
                // Both kinds end with loadSessions, and neither reads the which argument.
                messageFragment.pendingIds.remove(zLSessionModel.getSid());
                messageFragment.loadSessions();
                break;
            default:
                // The message carries the session's sid, scene and toId, the current user's uuid
                // as fid, and the fixed values type 4, flowId 100 and subType 3. The fragment's
                // Gson serialises it.
                Map mapY = MapsKt.mapOf(new Pair[]{new Pair("sid", zLSessionModel.getSid()), new Pair("scene", zLSessionModel.getScene()), new Pair("fid", ZLUserModel.Companion.shared().getUuid()), new Pair("type", 4), new Pair("flowId", 100), new Pair("subType", 3), new Pair("toId", zLSessionModel.getToId())});
                ChatWebSocketManager chatWebSocketManagerEnsureConnected = ChatWebSocketManager.dispatcher.ensureConnected();
                String strJson = messageFragment.gson.toJson(mapY);
                Intrinsics.checkNotNullExpressionValue(strJson, "toJson(...)");
                chatWebSocketManagerEnsureConnected.sendText(strJson);
                messageFragment.loadSessions();
                break;
        }
    }

    public SessionActionDialogListener(ZLSessionModel zLSessionModel, MessageFragment messageFragment) {
        this.kind = 1;
        this.session = zLSessionModel;
        this.fragment = messageFragment;
    }
}
