package app.chat.ui;

import android.content.DialogInterface;

import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.Map;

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
                messageFragment.pendingIds.remove(zLSessionModel.getSid());
                messageFragment.loadSessions();
                break;
            default:
                Map mapY = E3.MapUtils.pairsToMap(new D3.NameValuePair[]{new D3.NameValuePair("sid", zLSessionModel.getSid()), new D3.NameValuePair("scene", zLSessionModel.getScene()), new D3.NameValuePair("fid", ZLUserModel.Companion.shared().getUuid()), new D3.NameValuePair("type", 4), new D3.NameValuePair("flowId", 100), new D3.NameValuePair("subType", 3), new D3.NameValuePair("toId", zLSessionModel.getToId())});
                ChatWebSocketManager chatWebSocketManagerEnsureConnected = ChatWebSocketManager.INSTANCE.ensureConnected();
                String strJson = messageFragment.gson.toJson(mapY);
                R3.h_2.e(strJson, "toJson(...)");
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
