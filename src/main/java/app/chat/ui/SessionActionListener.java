/*
 * Two-argument callback for session-list actions in MessageFragment. The type fixed at
 * construction picks the action, the first argument is the ZLSessionModel and the second is
 * ignored. Type 0 opens a session, 1 toggles its top flag, 2 toggles do-not-disturb, and any other
 * type deletes it. For the delete type, a session in pendingIds is instead recorded in
 * KickedSessionCache. Apart from that pending-delete case, every action needs connectionState to
 * be Connected and otherwise only shows a toast. Each branch returns Unit.INSTANCE to satisfy
 * Function2.
 */
package app.chat.ui;

import android.content.Context;
import android.widget.Toast;

import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.model.ZLUserModel;
import com.google.gson.Gson;

import app.callback.CommonUtils;
import app.chat.ChatHttpClient;
import app.chat.KickedSessionCache;
import androidx.appcompat.app.AlertDialog;
import app.tasks.DialogHolder;
import chat.socket.ChatWebSocketManager;
import chat.socket.ConnectionState;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class SessionActionListener
        implements Function2 {

    /**
     * Set once, so each listener instance always performs the same action.
     */
    public final int type;

    public final MessageFragment fragment;

    public SessionActionListener(
            MessageFragment fragment,
            int type
    ) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (type) {
            case 0:
                ZLSessionModel sel =
                        (ZLSessionModel) p1;

                MessageFragment frag =
                        fragment;

                // The connection is checked before pendingIds here, so even a pending session gets
                // the network toast while offline.
                if (frag.connectionState != ConnectionState.Connected) {
                    Context ctx =
                            frag.requireContext();

                    Toast.makeText(
                            ctx,
                            "网络异常，恢复后再操作",
                            Toast.LENGTH_SHORT
                    ).show();
                } else if (frag.pendingIds.contains(sel.getSid())) {
                    // A pending session is not opened; instead a dialog names it, and its confirm
                    // button passes the fragment and session to SessionActionDialogListener.
                    Context ctx =
                            frag.requireContext();

                    AlertDialog.Builder dlg =
                            new AlertDialog.Builder(ctx);

                    dlg.setTitle("提示");
                    dlg.setMessage(
                            CommonUtils.concat2(
                                    "你已被移出群聊。\n",
                                    sel.getToName()
                            ));

                    dlg.setPositiveButton(
                            "确定",
                            new SessionActionDialogListener(frag, sel)
                    );

                    dlg.show();
                } else {
                    // Unread count and the @-me flag are cleared locally before navigating. Then
                    // the whole session list is pushed back to the adapter and the badge is
                    // recomputed.
                    sel.setCount(0);

                    sel.setHasUnreadAtMe(false);

                    SessionListAdapter adapter =
                            frag.sessionAdapter;

                    adapter.setItems(frag.sessions);

                    frag.updateUnreadBadge();

                    // The "newFriend" sid is a special entry that opens FriendRequestActivity
                    // instead of a chat.
                    if (Objects.equals(sel.getSid(), "newFriend")) {
                        ZLUserModel me =
                                ZLUserModel.Companion.shared();

                        // The socket message is sent only when the user has a uuid; navigation
                        // happens either way.
                        if (me.getUuid().length() > 0) {
                            String userName =
                                    me.getUserName();

                            // An empty user name falls back to the nickname.
                            if (userName.length() == 0) {
                                userName = me.getNickName();
                            }

                            Map m1 =
                                    MapsKt.mapOf(
                                            new Pair("stype", 1),
                                            new Pair("toHeadPic", null),
                                            new Pair("toName", "新的好友"),
                                            new Pair("selfHeadPic", null),
                                            new Pair("toStatus", null)
                                    );

                            // A fixed message frame with the nested body map; it is serialized to
                            // JSON with the fragment's Gson and sent as text over the socket.
                            Map<String, Object> map =
                                    MapsKt.mapOf(
                                            new Pair("sid", ""),
                                            new Pair("mid", ""),
                                            new Pair("fid", me.getUuid()),
                                            new Pair("fname", userName),
                                            new Pair("flowId", 100),
                                            new Pair("type", 4),
                                            new Pair("subType", 1),
                                            new Pair("toId", "newFriend"),
                                            new Pair("scene", 4),
                                            new Pair("body", m1)
                            );

                            ChatWebSocketManager sock =
                                    ChatWebSocketManager.dispatcher.getInstance();

                            String json =
                                    frag.gson.toJson(map);

                            sock.sendText(json);
                        }

                        android.content.Intent intent =
                                new android.content.Intent(
                                        frag.requireContext(),
                                        FriendRequestActivity.class
                                );

                        frag.startActivity(intent);
                    } else {
                        // Every other session opens ChatActivity, with its fields passed as
                        // "session_"-prefixed extras.
                        android.content.Intent intent =
                                new android.content.Intent(
                                        frag.requireContext(),
                                        ChatActivity.class
                                );

                        intent.putExtra("session_sid", sel.getSid());

                        intent.putExtra("session_scene", sel.getScene());

                        intent.putExtra("session_toName", sel.getToName());

                        intent.putExtra("session_toHeadPic", sel.getToHeadPic());

                        intent.putExtra("session_head", sel.getHead());

                        intent.putExtra("session_toId", sel.getToId());

                        intent.putExtra("session_disturb", sel.getDisturb());

                        intent.putExtra("session_top", sel.getTop());

                        intent.putExtra("session_toStatus", sel.getToStatus());

                        frag.startActivity(intent);
                    }
                }

                return Unit.INSTANCE;

            case 1:
                ZLSessionModel sel2 =
                        (ZLSessionModel) p1;

                MessageFragment frag2 =
                        fragment;

                if (frag2.connectionState != ConnectionState.Connected) {
                    Context ctx =
                            frag2.requireContext();

                    Toast.makeText(
                            ctx,
                            "网络异常，恢复后再操作",
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    // Toggles the top flag: 1 becomes 0, and any other value (0, 2 and so on)
                    // becomes 1.
                    int nt =
                            sel2.getTop() != 1 ? 1 : 0;

                    Map<String, Object> map =
                            MapsKt.mapOf(
                                    new Pair("top", nt),
                                    new Pair("sid", sel2.getSid()),
                                    new Pair("uid", ZLUserModel.Companion.shared().getUuid()),
                                    new Pair("postType", 1)
                    );

                    // The reply is handled by SessionRequestCallback with code 2.
                    ChatHttpClient.post(
                            "/gzjt-im/web/session/topSession",
                            map,
                            new SessionRequestCallback(frag2, 2)
                    );
                }

                return Unit.INSTANCE;

            case 2:
                ZLSessionModel sel3 =
                        (ZLSessionModel) p1;

                MessageFragment frag3 =
                        fragment;

                if (frag3.connectionState != ConnectionState.Connected) {
                    Context ctx =
                            frag3.requireContext();

                    Toast.makeText(
                            ctx,
                            "网络异常，恢复后再操作",
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    // Same toggle rule for disturb: 1 becomes 0, anything else becomes 1.
                    int nd =
                            sel3.getDisturb() != 1 ? 1 : 0;

                    Map<String, Object> map =
                            MapsKt.mapOf(
                                    new Pair("disturb", nd),
                                    new Pair("sid", sel3.getSid()),
                                    new Pair("uid", ZLUserModel.Companion.shared().getUuid()),
                                    new Pair("postType", 1)
                    );

                    // The reply is handled by SessionRequestCallback with code 1.
                    ChatHttpClient.post(
                            "/gzjt-im/web/session/disturb",
                            map,
                            new SessionRequestCallback(frag3, 1)
                    );
                }

                return Unit.INSTANCE;

            default:
                ZLSessionModel sel4 =
                        (ZLSessionModel) p1;

                MessageFragment frag4 =
                        fragment;

                Set pending =
                        frag4.pendingIds;

                // pendingIds is checked before the connection, so dropping a pending session works
                // offline.
                if (pending.contains(sel4.getSid())) {
                    Gson gson =
                            KickedSessionCache.gson;

                    // The sid is recorded as kicked and removed from pending, then the sessions
                    // are reloaded so that the entry's state is refreshed.
                    KickedSessionCache.addKickedSession(sel4.getSid());

                    pending.remove(sel4.getSid());

                    frag4.loadSessions();
                } else if (frag4.connectionState != ConnectionState.Connected) {
                    Context ctx =
                            frag4.requireContext();

                    Toast.makeText(
                            ctx,
                            "网络异常，恢复后再操作",
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    String name =
                            sel4.getToName();

                    // An empty session name falls back to a generic label in the dialog text.
                    String display =
                            name.length() == 0 ? "该会话" : name;

                    Context ctx =
                            frag4.requireContext();

                    AlertDialog.Builder dlg =
                            new AlertDialog.Builder(ctx);

                    dlg.setTitle("删除会话");

                    dlg.setMessage(
                            "删除后将同时清除与"
                                    + display
                                    + " 的聊天记录，且无法恢复，确定删除吗？");

                    // A null listener lets the cancel button just dismiss the dialog.
                    dlg.setNegativeButton(
                            "取消",
                            null
                    );

                    // The arguments are passed session first, the reverse of the pending-session
                    // dialog, so a different SessionActionDialogListener constructor is chosen.
                    dlg.setPositiveButton(
                            "删除",
                            new SessionActionDialogListener(sel4, frag4)
                    );

                    dlg.show();
                }

                return Unit.INSTANCE;
        }
    }
}
