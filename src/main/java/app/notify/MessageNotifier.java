/*
 * Handles two kinds of chat events, chosen by the type given at construction. Type 0 parses an
 * incoming message as JSON and runs it through a chain of filters: scene, message type, sender,
 * call invites, whether an activity is started, and the per-session disturb state in
 * ChatNotifier.cache. Only then does it build a title and preview and hand them to
 * ChatNotifier.postMessage with a badge number. Any other type reads a total unread count and
 * clears all of the app's notifications when that total is zero or less. Every skip path logs its
 * reason under the ZL_IM tag, except the self-sent case and the non-chat scenes.
 */
package app.notify;

import app.chat.AppPrefs;
import app.chat.EventData;
import app.chat.EventListener;

import kotlin.text.StringsKt;

import android.content.Context;
import android.util.Log;

import com.example.chatroom.pages.model.ZLUserModel;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;

import logging.LogUtil;

import org.json.JSONObject;

public final class MessageNotifier implements EventListener {
    /**
     * 0 selects the incoming-message branch of onEvent; any other value selects the unread-count
     * branch.
     */
    public final int type;

    public MessageNotifier(int i) {
        this.type = i;
    }

    @Override
    public final void onEvent(EventData EventData) {
        int eventType = this.type;
        String messageText;
        Number totalUnreadCount;
        switch (eventType) {
            case 0:
                // The payload must be a String stored under "message"; a missing value or one of
                // any other type ends the event with no effect.
                Object messageValue = EventData.data.get("message");
                String text = messageValue instanceof String ? (String) messageValue : null;
                if (text != null) {
                    try {
                        // Parsing happens inside the try, so malformed JSON or a failing put lands
                        // in the catch below, which only logs and posts nothing.
                        JSONObject json = new JSONObject(text);
                        // Missing numeric fields default to -1 and missing strings to "", which
                        // the checks below treat as non-matching or empty.
                        int msgType = json.optInt("type", -1);
                        int subType = json.optInt("subType", -1);
                        int scene = json.optInt("scene", -1);
                        String fid = json.optString("fid", "");
                        String sid = json.optString("sid", "");
                        ZLUserModel userModel = ZLUserModel.Companion.shared();
                        String myUuid = userModel.getUuid();
                        // scene 2 为群聊
                        if ((scene == 1 || scene == 2)) {
                            // Only type 10 continues inside scenes 1 and 2. Any other scene skips
                            // this whole block and reaches the final return without logging.
                            if (msgType != 10) {
                                Log.i("ZL_IM", "LNM skip not-chat type=" + msgType + " scene=" + scene + " sub=" + subType);
                                return;
                            }
                            // Both the session id and the sender id are required; if either is
                            // empty, the message is logged and dropped at the end of this block.
                            if (sid.length() != 0 && fid.length() != 0) {
                                // 自己发出的消息不提醒
                                if (myUuid.length() <= 0 || !fid.equals(myUuid)) {
                                    // Sub-types 13 and 14, logged as call invites, never produce a
                                    // chat notification here.
                                    if (subType == 13 || subType == 14) {
                                        Log.i("ZL_IM", "LNM skip call invite sub=" + subType);
                                        return;
                                    }
                                    // While ChatNotifier.initialized is true, meaning at least one
                                    // activity is started, no notification is posted.
                                    if (ChatNotifier.initialized) {
                                        Log.i("ZL_IM", "LNM skip foreground sid=".concat(sid));
                                        return;
                                    }
                                    HashMap hashMap = ChatNotifier.cache;
                                    int disturbState;
                                    // The shared map is read under its own monitor. An absent sid
                                    // counts as state 0, so only a stored value of exactly 1
                                    // suppresses: an entry of 1 returns here, while 2 still
                                    // notifies.
                                    synchronized (hashMap) {
                                        Integer num = (Integer) hashMap.get(sid);
                                        disturbState = num != null ? num.intValue() : 0;
                                    }
                                    if (disturbState == 1) {
                                        Log.i("ZL_IM", "LNM skip disturb sid=".concat(sid));
                                        return;
                                    }
                                    String body = json.optString("body", "");
                                    String fromName = json.optString("fname", "");
                                    String groupName = json.optString("groupName", "");
                                    String mid = json.optString("mid", "");
                                    // Trimming makes a whitespace-only text body count as empty,
                                    // so for sub-type 1 it shows [新消息] rather than blanks.
                                    String trimmedBody = StringsKt.trim(body).toString();
                                    // Only sub-type 1 shows the real body. The listed media kinds
                                    // get fixed labels, and anything else, such as 4, 6 or -1,
                                    // falls back to [新消息].
                                    switch (subType) {
                                        case 1:
                                            messageText = trimmedBody.length() == 0 ? "[新消息]" : trimmedBody;
                                            break;
                                        case 2:
                                            messageText = "[图片]";
                                            break;
                                        case 3:
                                            messageText = "[文件]";
                                            break;
                                        case 5:
                                            messageText = "[视频]";
                                            break;
                                        case 7:
                                            messageText = "[回复消息]";
                                            break;
                                        case 8:
                                            messageText = "[语音]";
                                            break;
                                        case 9:
                                            messageText = "[表情]";
                                            break;
                                        case 10:
                                            messageText = "[名片]";
                                            break;
                                        case 11:
                                            messageText = "[位置消息]";
                                            break;
                                        default:
                                            messageText = "[新消息]";
                                            break;
                                    }
                                    if (scene == 2) {
                                        if (fromName.length() > 0) {
                                            if (groupName.length() > 0) {
                                                // With a sender "A" in group "G", the title becomes
                                                // "A（G）", using full-width parentheses.
                                                text = fromName + "（" + groupName + "）";
                                            } else {
                                                // Here fromName is non-empty and groupName is empty,
                                                // so this expression always yields fromName.
                                                text = groupName.length() != 0 ? groupName : fromName.length() != 0 ? fromName : "群聊";
                                            }
                                        } else {
                                            // With no sender name, the title is the group name, or
                                            // 群聊 when both names are empty.
                                            text = groupName.length() != 0 ? groupName : fromName.length() != 0 ? fromName : "群聊";
                                        }
                                    } else {
                                        // In one-to-one chats, the title is the sender name, or
                                        // 新消息 when it is empty.
                                        text = fromName.length() != 0 ? fromName : "新消息";
                                    }
                                    // The badge is the stored total unread plus this message: a
                                    // stored 4 gives 5. This code reads the stored count but does
                                    // not update it.
                                    int badge = AppPrefs.getTotalUnreadCount() + 1;
                                    Log.i("ZL_IM", "LNM willNotify scene=" + scene + " type=" + msgType + " sub=" + subType + " sid=" + sid + " fid=" + fid + " me=" + myUuid + " title=" + text + " badge=" + badge);
                                    JSONObject extras = new JSONObject();
                                    extras.put("sid", sid);
                                    extras.put("scene", scene);
                                    extras.put("chatId", scene == 2 ? sid : fid);
                                    extras.put("toId", scene == 2 ? sid : fid);
                                    extras.put("fromUserId", fid);
                                    extras.put("fromName", fromName);
                                    if (scene == 2 && groupName.length() > 0) {
                                        extras.put("groupName", groupName);
                                    }
                                    extras.put("mid", mid);
                                    extras.put("subType", subType);
                                    extras.put("bizType", "chat");
                                    // For group chats, the name passed on becomes the group name,
                                    // which may be empty; one-to-one chats keep the sender name.
                                    if (scene == 2) {
                                        fromName = groupName;
                                    }
                                    // The target id is the session id for groups and the sender id
                                    // otherwise.
                                    String toId = scene == 2 ? sid : fid;
                                    String notifyName = fromName;
                                    ChatNotifier.postMessage(sid, text, messageText, scene, toId, notifyName, badge);
                                    return;
                                }
                                // Reached when the sender id equals the current user's uuid; such
                                // messages end silently without a log.
                                return;
                            }
                            Log.i("ZL_IM", "LNM skip empty sid/fid sid=" + sid + " fid=" + fid);
                            return;
                        }
                    } catch (Exception e) {
                        LogUtil.logWithPrefix("LNM handle fail: ", e.getMessage(), "msg", "ZL_IM");
                    }
                }
                return;
            default:
                // Any Number is accepted and truncated by intValue, so 2.7 becomes 2; a non-number
                // or missing count does nothing.
                Object countValue = EventData.data.get("count");
                if (countValue instanceof Number) {
                    totalUnreadCount = (Number) countValue;
                } else {
                    totalUnreadCount = null;
                }
                if (totalUnreadCount != null) {
                    int intValue = totalUnreadCount.intValue();
                    Log.i("ZL_IM", "LNM totalUnread=" + intValue);
                    // Only a total of zero or less clears notifications; positive totals are just
                    // logged.
                    if (intValue <= 0) {
                        Context appContext = ChatNotifier.appContext;
                        // With no stored context, nothing is cancelled and nothing is logged.
                        if (appContext != null) {
                            try {
                                // cancelAll removes every notification this app has posted, not
                                // only chat ones.
                                NotificationManagerCompat.from(appContext).cancelAll();
                                Log.i("ZL_IM", "LNM cancelAll");
                                return;
                            } catch (Exception e) {
                                LogUtil.logWithPrefix("LNM cancelAll fail: ", e.getMessage(), "msg", "ZL_IM");
                                return;
                            }
                        }
                    }
                    return;
                }
                return;
        }
    }
}
