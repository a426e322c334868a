/*
 * Carries out the UI side of a finished request, choosing one of three jobs by mode. Mode 0
 * finishes blocking a chat peer in a ChatActivity. Mode 1 merges a fetched page of history into a
 * ChatActivity. Any other value finishes joining a group in a GroupCardInviteActivity. The
 * constructor only stores its four inputs, and run reads them once and casts target and payload to
 * the types that mode needs. It then reports to the socket, the event bus, toasts and the
 * activity's list. If mode, target and payload don't match, the casts fail with
 * ClassCastException.
 */
package app.chat.ui;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.CommonUtils;
import app.chat.AppPrefs;
import app.chat.ChatHttpClient;
import app.chat.EventBus;
import app.chat.ImMessageHelper;
import app.chat.UiHelper;
import app.chatroom.friendcontrols.RelationCallback;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.GroupCardInviteActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLSessionModel;
import com.example.chatroom.pages.model.ZLUserModel;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONObject;

import core.AppSession;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import androidx.appcompat.app.AppCompatActivity;

/**
 * success means different things per mode. For 0 and the default it is the request outcome, and
 * payload is the message text. For 1 it marks the first page (true) versus an older page (false),
 * and payload is the fetched list.
 */
public final class ChatActionTask implements Runnable {
    public final int mode;
    public final boolean success;
    public final AppCompatActivity target;
    public final Serializable payload;

    public ChatActionTask(boolean success, AppCompatActivity target, Serializable payload, int mode) {
        this.mode = mode;
        this.success = success;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            int mode = this.mode;
            // Every socket send below goes through dispatcher.getInstance(), read once per run.
            AppSession dispatcher = ChatWebSocketManager.dispatcher;
            boolean success = this.success;
            Serializable payload = this.payload;
            AppCompatActivity target = this.target;
            switch (mode) {
                case 0: {
                    ChatActivity activity = (ChatActivity) target;
                    String detail = (String) payload;
                    if (success) {
                        String fid = activity.currentUser.getUuid();
                        // The peer frame needs both ids, so if either is empty it is skipped. The
                        // lists still refresh and the screen still closes.
                        if (fid.length() != 0 && activity.peerId.length() != 0) {
                            // The frame carries the session id built from both ids, fixed scene,
                            // type, flowId and subType codes, the current user as fid and the peer
                            // as toId.
                            String sid = ImMessageHelper.buildSessionId(fid, activity.peerId);
                            JSONObject deleteMsg = new JSONObject();
                            deleteMsg.put("sid", sid);
                            deleteMsg.put("scene", 1);
                            deleteMsg.put("fid", fid);
                            deleteMsg.put("type", 4);
                            deleteMsg.put("flowId", 100);
                            deleteMsg.put("subType", 3);
                            deleteMsg.put("toId", activity.peerId);
                            ChatWebSocketManager socket = dispatcher.getInstance();
                            String text = deleteMsg.toString();
                            Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                            socket.sendText(text);
                        }
                        // Both refresh events go out with empty maps before the activity closes.
                        EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
                        EventBus.postEventByName("zl_reloadFriendList", MapsKt.emptyMap());
                        Toast.makeText(activity, "已拉黑", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    } else {
                        // On failure the payload text is shown, and an empty text falls back to
                        // the stock failure toast.
                        Toast.makeText(activity, detail.length() == 0 ? "操作失败" : detail, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                case 1: {
                    ChatActivity activity = (ChatActivity) target;
                    ArrayList<ZLIMModel> fetchedMessages = (ArrayList<ZLIMModel>) payload;
                    // displayList is the activity's own list, so what is inserted here is what the
                    // adapter shows.
                    ArrayList displayList = activity.messages;
                    String oldestMid = "";
                    // For an older page, the mid of the current top row is saved before the insert
                    // so the view can return to it. On the first page or with an empty list it
                    // stays empty, and that scroll is skipped.
                    if (!success && !displayList.isEmpty()) {
                        oldestMid = ((ZLIMModel) displayList.get(0)).getMid();
                    }
                    // The first page (success) also goes in front: what arrived live or was sent while it
                    // loaded stays after it, and ChatCallback has left those mids out of the page.
                    int oldCount = fetchedMessages.size();
                    displayList.addAll(0, fetchedMessages);
                    int i = -1;
                    // In multi-select mode the new rows get the selection toggle too, except type
                    // 3 and the type 4 with subType 4 pair.
                    if (activity.multiSelectMode) {
                        for (ZLIMModel msg : fetchedMessages) {
                            if (msg.getType() != 3 && (msg.getType() != 4 || msg.getSubType() != 4)) {
                                msg.setOpenMoreSelected(true);
                            }
                        }
                    }
                    if (!displayList.isEmpty()) {
                        Iterator iter = displayList.iterator();
                        if (!iter.hasNext()) {
                            throw new NoSuchElementException();
                        }
                        long accumulator = ((ZLIMModel) iter.next()).getCreateTime();
                        Long valueOf = Long.valueOf(accumulator);
                        if (accumulator <= 0) {
                            valueOf = null;
                        }
                        long accumulator2 = valueOf != null ? valueOf.longValue() : Long.MAX_VALUE;
                        while (iter.hasNext()) {
                            long accumulator3 = ((ZLIMModel) iter.next()).getCreateTime();
                            Long valueOf2 = Long.valueOf(accumulator3);
                            if (accumulator3 <= 0) {
                                valueOf2 = null;
                            }
                            if (valueOf2 == null) {
                                valueOf2 = 9223372036854775807L;
                            }
                            long it = valueOf2.longValue();
                            if (accumulator2 > it) {
                                accumulator2 = it;
                            }
                        }
                    }
                    // An empty page is taken as the end of history.
                    activity.hasMoreHistory = !fetchedMessages.isEmpty();
                    activity.updateTimeGroups();
                    RecyclerView.Adapter messageAdapter = activity.adapter;
                    if (messageAdapter == null) {
                        // Throws if adapter was never assigned. The whole list is refreshed
                        // because rows were inserted at the front.
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    messageAdapter.notifyDataSetChanged();
                    Gson gson2 = activity.gson;
                    // blockedIds serves here as the set of mids already reported. add returns
                    // false for a mid seen before, so each mid is reported at most once per that
                    // set, across pages.
                    HashSet memorySeenRead = activity.blockedIds;
                    ZLUserModel currentUser = activity.currentUser;
                    ZLSessionModel session = activity.session;
                    if (session != null) {
                        // Scene 1 is the one-to-one path. A message qualifies if it is type 10 and
                        // not from the current user. It must come from the session's peer when
                        // toId is set, and be addressed to the current user or to no one. It must
                        // also not yet be single-chat read and carry a server mid rather than a
                        // local_ one.
                        if (session.getScene() == 1) {
                            ArrayList<ZLIMModel> payloads = new ArrayList<>();
                            for (ZLIMModel fetchedMsg : fetchedMessages) {
                                if (fetchedMsg.getType() == 10 && !Intrinsics.areEqual(fetchedMsg.getFid(), currentUser.getUuid())) {
                                    ZLSessionModel session2 = activity.session;
                                    if (session2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("session");
                                        throw null;
                                    } else if (session2.getToId().length() == 0 || Intrinsics.areEqual(fetchedMsg.getFid(), activity.session.getToId())) {
                                        // The add call is the last test, so a mid is recorded only
                                        // when every other condition held.
                                        if ((fetchedMsg.getToId().length() == 0 || Intrinsics.areEqual(fetchedMsg.getToId(), currentUser.getUuid())) && !fetchedMsg.getSingleChatRead() && fetchedMsg.getMid().length() > 0 && !StringsKt.startsWith(fetchedMsg.getMid(), "local_", false) && memorySeenRead.add(fetchedMsg.getMid())) {
                                            payloads.add(fetchedMsg);
                                        }
                                    }
                                }
                            }
                            ArrayList midList = new ArrayList(CollectionsKt.collectionSizeOrDefault(payloads, 10));
                            for (ZLIMModel payload2 : payloads) {
                                midList.add(payload2.getMid());
                            }
                            Collection payloadMids = CollectionsKt.toList(CollectionsKt.toMutableSet(midList));
                            if (!payloadMids.isEmpty()) {
                                // The receipt goes out only if the read_receipt_enabled preference
                                // (default true) is on. The mids were already recorded as seen, so
                                // with it off they are not reported later from this set either.
                                // clearUnread runs either way.
                                if (AppPrefs.getBoolean("read_receipt_enabled", true)) {
                                    String fid2 = activity.session.getToId();
                                    String sid2 = activity.sessionId;
                                    Intrinsics.checkNotNullParameter(fid2, "fromUserId");
                                    Intrinsics.checkNotNullParameter(sid2, "sid");
                                    Intrinsics.checkNotNullParameter(currentUser, "userModel");
                                    Pair sidPair = new Pair("sid", sid2);
                                    String str = currentUser.getUuid();
                                    if (str == null) {
                                        str = "";
                                    }
                                    // One frame lists all mids in singleReadMsidList, from the
                                    // current user (a null uuid becomes an empty string) to the
                                    // session's toId.
                                    Map params = MapsKt.mapOf(new Pair[]{sidPair, new Pair("fid", str), new Pair("toId", fid2), new Pair("scene", 1), new Pair("singleReadMsidList", payloadMids), new Pair("type", 4), new Pair("subType", 8)});
                                    ChatWebSocketManager socket2 = dispatcher.getInstance();
                                    String text2 = gson2.toJson(params);
                                    Intrinsics.checkNotNullExpressionValue(text2, "toJson(...)");
                                    socket2.sendText(text2);
                                }
                            }
                            activity.clearUnread();
                        } else {
                            ZLSessionModel session3 = activity.session;
                            if (session3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("session");
                                throw null;
                            } else if (session3.getScene() == 2) {
                                ArrayList<ZLIMModel> payloads2 = new ArrayList<>();
                                for (Object obj : fetchedMessages) {
                                    ZLIMModel message = (ZLIMModel) obj;
                                    if (ImMessageHelper.isAtMeMessage(message, currentUser.getUuid()) && memorySeenRead.add(message.getMid())) {
                                        payloads2.add(message);
                                    }
                                }
                                for (ZLIMModel targetMessage : payloads2) {
                                    ZLSessionModel zLSessionModel = activity.session;
                                    if (zLSessionModel == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("session");
                                        throw null;
                                    }
                                    Map params2 = ImMessageHelper.buildMessageParams(targetMessage, currentUser, zLSessionModel);
                                    ChatWebSocketManager socket3 = dispatcher.getInstance();
                                    String text3 = gson2.toJson(params2);
                                    Intrinsics.checkNotNullExpressionValue(text3, "toJson(...)");
                                    socket3.sendText(text3);
                                }
                                activity.clearUnread();
                            }
                        }
                    }
                    // On the first page, the list jumps to the bottom only when no targetMessageId
                    // is set.
                    if (success) {
                        if (activity.targetMessageId.length() == 0) {
                            activity.scrollToBottom();
                        }
                    } else if (oldCount > 0 && oldestMid.length() > 0) {
                        int i3 = 0;
                        Iterator iter2 = displayList.iterator();
                        while (true) {
                            if (!iter2.hasNext()) {
                                break;
                            } else if (Intrinsics.areEqual(((ZLIMModel) iter2.next()).getMid(), oldestMid)) {
                                i = i3;
                                break;
                            } else {
                                i3++;
                            }
                        }
                        if (i >= 0) {
                            LinearLayoutManager linearLayoutManager = activity.layoutManager;
                            if (linearLayoutManager != null) {
                                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
                                throw null;
                            }
                        }
                    }
                    // Runs after both the first-page and older-page scroll handling.
                    ChatActivity.scrollToTargetMessage(activity);
                    return;
                }
                default: {
                    GroupCardInviteActivity activity2 = (GroupCardInviteActivity) target;
                    String message2 = (String) payload;
                    // Loading is hidden before either branch.
                    UiHelper.hideLoading();
                    if (success) {
                        // isMember is set first, then the member list is fetched again with
                        // groupId sent as teamId through the nested callback chain.
                        activity2.isMember = true;
                        ChatHttpClient.post("/example-im/web/group/getGroupMembers", CommonUtils.singletonMap("teamId", activity2.groupId), new RelationCallback(2, new ResponseParser(1, new GroupInfoCallback(activity2, 1))));
                    } else {
                        UiHelper.showTip(activity2, message2);
                    }
                    return;
                }
            }
        } catch (Throwable th) {
            // Any failure, including the checked JSONException from put, leaves run unchanged
            // through rethrow. The throw here only ends the flow, since rethrow never returns.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
