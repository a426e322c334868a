/*
 * Callback with three roles, chosen by constructor through id. Role 0 finishes a voice message
 * after its audio upload. Role 1 fills the global search page with friend, team and chat-record
 * results. Role 2 turns a friend search reply into FriendInfo rows and starts the team search. The
 * search roles drop any reply whose sequence number no longer equals the page's loadState, so only
 * the latest search updates the screen, and the fields hold different objects per role.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.GlobalSearchActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import app.chat.ChatFileResult;
import app.chat.ChatHttpClient;
import app.chat.TokenCallback;
import app.chat.UploadCallback;
import app.tasks.TeamSessionSearchCallback;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TypedCallback implements UploadCallback, TokenCallback {
    /**
     * Either 0, 1 or 2, fixed by the constructor chosen, and it selects the branch in onFailure
     * and onSuccess.
     */
    public final int id;
    /**
     * For id 0 this is the voice duration sent as "duration". For ids 1 and 2 it is the search
     * sequence compared with loadState.
     */
    public final int number;
    /**
     * The voice message model for id 0, and the search activity for ids 1 and 2.
     */
    public final Object target;
    /**
     * The file name for id 0, the team results list for id 1 and the user id for id 2.
     */
    public final Serializable extra;
    /**
     * The ChatActivity for id 0, the friend results list for id 1 and the user name for id 2.
     */
    public final Object other;

    /**
     * Id 2: extra is the user id and other the user name, and both are forwarded to the team
     * search.
     */
    public TypedCallback(int number, GlobalSearchActivity target, String extra, String other) {
        this.id = 2;
        this.number = number;
        this.target = target;
        this.extra = extra;
        this.other = other;
    }

    /**
     * Id 1: the friend and team lists are carried in and shown alongside the message results.
     */
    public TypedCallback(int number, GlobalSearchActivity target, ArrayList other, ArrayList extra) {
        this.id = 1;
        this.number = number;
        this.target = target;
        this.other = other;
        this.extra = extra;
    }

    /**
     * Id 0: extra is the audio file name, and number is the duration reported in the upload body.
     */
    public TypedCallback(ZLIMModel target, ChatActivity other, String extra, int number) {
        this.id = 0;
        this.target = target;
        this.other = other;
        this.extra = extra;
        this.number = number;
    }

    @Override
    public final void onFailure(String errorMsg) {
        // Id 0 marks the voice message failed. The search roles go to onSearchFailed without
        // comparing loadState.
        switch (this.id) {
            case 0:
                Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
                // The text is the user-facing "voice send failed" message.
                ChatActivity.markUploadFailed((ChatActivity) this.other, (ZLIMModel) this.target, "语音发送失败");
                return;
            case 1:
                // Ids 1 and 2 react identically.
                GlobalSearchActivity.Companion.updateLoadingVisibility((GlobalSearchActivity) this.target);
                return;
            default:
                GlobalSearchActivity.Companion.updateLoadingVisibility((GlobalSearchActivity) this.target);
                return;
        }
    }

    @Override
    public void onSuccess(Map response) {
        // The default branch serves id 2 and casts target to GlobalSearchActivity, so onSuccess
        // fits only the search roles; id 0 reports through onUploaded.
        switch (this.id) {
            case 1: {
                GlobalSearchActivity activity = (GlobalSearchActivity) this.target;
                // A stale reply is dropped whole, so the loading view, result lists and empty hint
                // stay as they are.
                if (this.number == activity.loadState) {
                    View layoutLoading = activity.layoutLoading;
                    if (layoutLoading == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("layoutLoading");
                        throw null;
                    }
                    layoutLoading.setVisibility(View.GONE);
                    ArrayList messages = new ArrayList<>();
                    // On any other code the message list stays empty, but friends and teams are
                    // still shown below.
                    if (GlobalSearchActivity.Companion.parseCode(activity, response) == 200) {
                        Object data = response.get("data");
                        List sessions = data instanceof List ? (List) data : null;
                        if (sessions != null) {
                            for (Object next : sessions) {
                                Map sessionMap = next instanceof Map ? (Map) next : null;
                                if (sessionMap == null) {
                                    continue;
                                }
                                // Each session entry becomes one ImMessage, which is added even
                                // when it has no msgList.
                                ImMessage session = GlobalSearchActivity.Companion.parseResult(activity, sessionMap);
                                Object msgList = sessionMap.get("msgList");
                                List msgs = msgList instanceof List ? (List) msgList : null;
                                if (msgs != null) {
                                    for (Object next2 : msgs) {
                                        Map msgMap = next2 instanceof Map ? (Map) next2 : null;
                                        if (msgMap == null) {
                                            continue;
                                        }
                                        // Every nested message takes the session's id, title,
                                        // avatar and scene. checkNotNullParameter throws if the
                                        // session lacks sid, title or headPic.
                                        ImMessage message = GlobalSearchActivity.Companion.parseResult(activity, msgMap);
                                        String targetId = session.sid;
                                        Intrinsics.checkNotNullParameter(targetId, "<set-?>");
                                        message.sid = targetId;
                                        String targetName = session.title;
                                        Intrinsics.checkNotNullParameter(targetName, "<set-?>");
                                        message.title = targetName;
                                        String targetAvatar = session.headPic;
                                        Intrinsics.checkNotNullParameter(targetAvatar, "<set-?>");
                                        message.headPic = targetAvatar;
                                        message.scene = session.scene;
                                        Object bodyValue = msgMap.get("body");
                                        String body = bodyValue != null ? bodyValue.toString() : null;
                                        if (body == null) {
                                            body = "";
                                        }
                                        message.body = body;
                                        session.msgList.add(message);
                                    }
                                }
                                messages.add(session);
                            }
                        }
                    }
                    ArrayList friends = (ArrayList) this.other;
                    ArrayList teams = (ArrayList) this.extra;
                    // All four lists are cleared before refilling, so results from an earlier
                    // search never mix in.
                    List sections = activity.searchGroups;
                    sections.clear();
                    List friendResults = activity.friendMatches;
                    friendResults.clear();
                    List teamResults = activity.teamMatches;
                    teamResults.clear();
                    List messageResults = activity.otherMatches;
                    messageResults.clear();
                    friendResults.addAll(friends);
                    // The friend and team lists passed to the constructor are copied into the page
                    // lists here.
                    teamResults.addAll(teams);
                    messageResults.addAll(messages);
                    // A header is added only for a non-empty group, in the fixed order friends,
                    // teams, chat records. E.g. 2 friends, 0 teams and 1 session give the headers
                    // friend and im, and the empty hint stays hidden.
                    if (!friends.isEmpty()) {
                        sections.add(new GroupSection("好友", "friend"));
                    }
                    if (!teams.isEmpty()) {
                        sections.add(new GroupSection("群组", "team"));
                    }
                    if (!messages.isEmpty()) {
                        sections.add(new GroupSection("聊天记录", "im"));
                    }
                    // Rows are rebuilt from the refreshed lists before the empty hint is set.
                    activity.rebuildRows();
                    View tvEmpty = activity.tvEmpty;
                    if (tvEmpty == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                        throw null;
                    }
                    // The empty hint shows only when no group had results.
                    tvEmpty.setVisibility(sections.isEmpty() ? View.VISIBLE : View.GONE);
                }
                return;
            }
            default: {
                String userName = (String) this.other;
                GlobalSearchActivity activity = (GlobalSearchActivity) this.target;
                // Uses the same stale check as id 1.
                if (this.number == activity.loadState) {
                    if (GlobalSearchActivity.Companion.parseCode(activity, response) != 200) {
                        // A failed friend search stops here, so no team search starts.
                        GlobalSearchActivity.Companion.updateLoadingVisibility(activity);
                    } else {
                        ArrayList list = new ArrayList<>();
                        Object data = response.get("data");
                        List items = data instanceof List ? (List) data : null;
                        if (items != null) {
                            for (Object next : items) {
                                Map item = next instanceof Map ? (Map) next : null;
                                if (item == null) {
                                    continue;
                                }
                                Object toIdValue = item.get("toId");
                                String toId = toIdValue != null ? toIdValue.toString() : null;
                                // Missing fields become "", so FriendInfo never receives
                                // null.
                                if (toId == null) {
                                    toId = "";
                                }
                                Object toNameValue = item.get("toName");
                                String toName = toNameValue != null ? toNameValue.toString() : null;
                                if (toName == null) {
                                    toName = "";
                                }
                                Object toHeadPicValue = item.get("toHeadPic");
                                String toHeadPic = toHeadPicValue != null ? toHeadPicValue.toString() : null;
                                if (toHeadPic == null) {
                                    toHeadPic = "";
                                }
                                // Each map entry becomes a FriendInfo, and non-map entries are
                                // skipped.
                                list.add(new FriendInfo(toId, toName, toHeadPic));
                            }
                        }
                        Pair[] params = new Pair[2];
                        // userId comes from extra and userName from other, matching the id 2
                        // constructor.
                        String userId = (String) this.extra;
                        params[0] = new Pair("userId", userId);
                        params[1] = new Pair("userName", userName);
                        // The same sequence number is passed on, so the team search result is
                        // checked against loadState too. The session list travels with it.
                        ChatHttpClient.post("/gzjt-im/web/group/search/session", MapsKt.mapOf(params),
                                new TeamSessionSearchCallback(this.number, activity, (String) this.extra, userName, list));
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onUploaded(ChatFileResult result) {
        // The body keys are url, filename, filesize, duration and type, in that order, with the
        // type fixed to audio/mp4. The upload's URL and size also go onto the model before the
        // activity marks it sent.
        Pair[] params = new Pair[5];
        String url = result.url;
        params[0] = new Pair("url", url);
        String fileName = (String) this.extra;
        params[1] = new Pair("filename", fileName);
        long fileSize = result.size;
        params[2] = new Pair("filesize", Long.valueOf(fileSize));
        params[3] = new Pair("duration", Integer.valueOf(this.number));
        params[4] = new Pair("type", "audio/mp4");
        LinkedHashMap map = MapsKt.linkedMapOf(params);
        ZLIMModel model = (ZLIMModel) this.target;
        // These casts fit only the id 0 constructor.
        ChatActivity activity = (ChatActivity) this.other;
        model.setBody(activity.gson.toJson(map));
        model.setUrl(url);
        model.setFilesize(fileSize);
        activity.markSendAcked(model);
    }
}
