/*
 * Turns a server reply listing messages into ZLIMModel objects and shows them in
 * MergeMessageDetailActivity. onSuccess requires code 200 and a non-empty data list, then builds
 * one model per map entry, using defaults for zero-valued fields. It fills media, voice, image,
 * location and call details by subType, marks the group owner and admins, and drops some message
 * kinds. It then sorts the models, stamps time headers, replaces the activity's messages list in
 * place and refreshes the adapter. onFailure, and any invalid or empty reply, end in the empty
 * state. Of the action methods, only onResend does anything: it shows a toast.
 */
package app.chat.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatUtils;
import app.chat.LocationBody;
import app.chat.MediaBody;
import app.chat.ParseUtils;
import app.chat.TokenCallback;
import app.callback.ViewActionTask;
import app.ids.ViewIds;
import com.example.chatroom.pages.message.MergeMessageDetailActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLMessageSendState;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.tools.LoadingStateView;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MergeDetailCallback
        implements TokenCallback, MessageActionListener {

    public final MergeMessageDetailActivity activity;

    public MergeDetailCallback(MergeMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Map data) {
        MergeMessageDetailActivity activity = this.activity;
        LoadingStateView progress = activity.progress;

        // Hidden first, so that every exit path, including the empty state, ends the loading
        // indicator.
        progress.hide();

        Object code = data.get("code");
        Number codeInt = null;
        if (code instanceof Number) {
            codeInt = (Number) code;
        }
        // Only a Number counts; a missing code, or one sent as the string "200", becomes -1 and
        // fails the check.
        boolean valid = (codeInt != null ? codeInt.intValue() : -1) == 200;

        if (!valid) {
            activity.showEmptyState();

            return;
        }

        Object rawList = data.get("data");
        List list = Collections.emptyList();
        // Any non-list value is treated as an empty list.
        if (rawList instanceof List) {
            list = (List) rawList;
        }

        if (list.isEmpty()) {
            activity.showEmptyState();

            return;
        }

        // An alias of the activity's own list; it is only cleared after every model has been
        // built.
        List parsed = activity.messages;

        ZLUserModel currentUser = ZLUserModel.Companion.shared();
        ArrayList models = new ArrayList(list.size());

        for (Object item : list) {
            Map map = null;

            if (item instanceof Map) {
                map = (Map) item;
            } else {
                map = null;
            }

            if (map == null) {
                // Entries that are not maps are skipped without notice.
                continue;
            }

            ZLIMModel msg = new ZLIMModel();

            String mid = activity.stringValue("mid", map);

            msg.setMid(mid);

            int scene = activity.intValue(map.get("scene"));

            // Zero is treated as absent and replaced with a default: a scene of 0 becomes 1, while
            // 2 stays 2. Type (default 10), subType (default 1) and toStatus (default 1) follow
            // the same pattern.
            Integer ib = scene == 0 ? null : (scene);
            msg.setScene(ib != null ? ib.intValue() : 1);

            String fid = activity.stringValue("fid", map);

            msg.setFid(fid);

            String sid = activity.stringValue("sid", map);

            msg.setSid(sid);

            String fname = activity.stringValue("fname", map);

            msg.setFname(fname);

            String forwardId = activity.stringValue("forwardId", map);

            msg.setForwardId(forwardId);

            int type = activity.intValue(map.get("type"));

            Integer ib2 = type == 0 ? null : (type);
            msg.setType(ib2 != null ? ib2.intValue() : 10);

            int subType = activity.intValue(map.get("subType"));

            Integer ib3 = subType == 0 ? null : (subType);
            msg.setSubType(ib3 != null ? ib3.intValue() : 1);

            Object rawBody = map.get("body");
            // The raw value's toString is used, so a nested map is stored in its string form; a
            // null body becomes "".
            String body = rawBody != null ? rawBody.toString() : null;

            if (body == null) {
                body = "";
            }

            msg.setBody(body);

            String atIds = activity.stringValue("atIds", map);

            msg.setAtIds(atIds);

            String toId = activity.stringValue("toId", map);

            msg.setToId(toId);

            String toName = activity.stringValue("toName", map);

            msg.setToName(toName);

            int toStatus = activity.intValue(map.get("toStatus"));

            Integer ib4 = toStatus == 0 ? null : (toStatus);
            msg.setToStatus(ib4 != null ? ib4.intValue() : 1);

            Object rawSingle = map.get("singleChatRead");

            // Only a real Boolean is read; any other value leaves the flag false.
            Boolean singleRead = rawSingle instanceof Boolean ? (Boolean) rawSingle : null;

            msg.setSingleChatRead(singleRead != null ? singleRead.booleanValue() : false);

            long timeStamp =
                    ParseUtils.toTimestamp(map.get("createTime"));

            msg.setCreateTime(timeStamp);

            // readCount and atCount are set only when their keys are present; otherwise the model
            // keeps its own default.
            if (map.get("readCount") != null) {
                int readCount =
                        activity.intValue(map.get("readCount"));
                msg.setReadCount(readCount);
            }

            if (map.get("atCount") != null) {
                int atCount =
                        activity.intValue(map.get("atCount"));
                msg.setAtCount(atCount);
            }

            msg.setSendState(ZLMessageSendState.Success);

            String senderAvatar = activity.stringValue("avatar", map);

            // Avatar fallback chain: avatar, then toHeadPic, then head.
            if (senderAvatar.length() == 0) {
                senderAvatar = activity.stringValue("toHeadPic", map);

                if (senderAvatar.length() == 0) {
                    senderAvatar = activity.stringValue("head", map);
                }
            }

            // The literal "<null>" counts as empty. In that case the current user's own avatar is
            // used when fid matches their uuid; otherwise the avatar is "".
            if (senderAvatar.length() <= 0 || senderAvatar.equals("<null>")) {
                String fidValue = msg.getFid();

                if (Objects.equals(fidValue, currentUser.getUuid())) {
                    senderAvatar = currentUser.getAvatar();
                } else {
                    senderAvatar = "";
                }
            }

            msg.setToHeadPic(senderAvatar);

            int msgSubType = msg.getSubType();

            // SubTypes 2, 3, 5 and 6 take file details from the body, 8 voice details, 9 an image
            // URL and 11 a location snapshot URL. 13 and 14 are marked as calls.
            switch (msgSubType) {
                case 2:
                case 3:
                case 5:
                case 6:
                    MediaBody info =
                            ParseUtils.parseFileInfo(msg.getBody());

                    if (info != null) {
                        msg.setUrl(info.url);
                        msg.setFileName(info.filename);
                        msg.setFilesize(info.filesize);
                        msg.setFileWidth(info.width);
                        msg.setFileHeight(info.height);
                        msg.setDuration(info.duration);
                    }

                    break;

                case 8:
                    MediaBody voiceInfo =
                            ParseUtils.parseFileInfo(msg.getBody());

                    if (voiceInfo != null) {
                        int secs = voiceInfo.duration;
                        msg.setFileName(voiceInfo.filename);
                        msg.setFilesize(voiceInfo.filesize);
                        msg.setDuration(secs);
                        // The remaining playback time starts at the full duration.
                        msg.setPlayingRemainDuration(secs);
                        msg.setUrl(voiceInfo.url);
                    }

                    break;

                case 9:
                    msg.setUrl(ParseUtils.extractImageUrl(msg.getBody()));

                    break;

                case 11:
                    LocationBody loc =
                            ParseUtils.parseLocation(msg.getBody());

                    msg.setUrl(loc != null ? loc.snapshotUrl : "");

                    break;

                case 13:
                case 14:
                    msg.setCallMessage(true);

                    int st = msg.getSubType();
                    // SubType 14 gets the video-call title; 13 gets the voice-call title.
                    String title = st == 14 ? "视频通话" : "语音通话";

                    msg.setCallDisplayTitle(title);

                    break;

                default:
                    break;
            }

            // Only scene 2 gets roles. The owner flag needs a non-empty teamOwner equal to fid,
            // and a sender is marked admin only if not the owner.
            if (msg.getScene() == 2) {
                msg.setOwner(activity.teamOwner.length() > 0 && Objects.equals(msg.getFid(), activity.teamOwner));

                boolean isOwner = msg.isOwner();

                msg.setAdmin(!isOwner && activity.adminIds.contains(msg.getFid()));
            }

            int tp = msg.getType();
            int st2 = msg.getSubType();
            // Type 10 with subType 4, and all call messages (subTypes 13 and 14), are left out of
            // the list.
            boolean filter =
                    (tp == 10 && st2 == 4)
                            || msg.isCallMessage()
                            || st2 == 13
                            || st2 == 14;

            if (!filter) {
                models.add(msg);
            }
        }

        // The order comes from SortComparator(1).
        if (models.size() > 1) {
            CollectionsKt.sortWith(
                    models,
                    new SortComparator(1)
            );
        }

        // The first message gets a time header, and a later one only when more than 10 minutes
        // have passed since the last header. For example, with messages at 0, 4, 9 and 12 minutes,
        // only 0 and 12 get headers. A createTime of 0 leaves prevTime at 0, so the next message
        // is again treated as the first.
        long prevTime = 0L;

        for (Object obj : models) {
            ZLIMModel msg = (ZLIMModel) obj;

            if (prevTime == 0L) {
                prevTime = msg.getCreateTime();
            } else {
                double diffMinutes =
                        Math.abs(msg.getCreateTime() - prevTime) / 60000.0;

                if (diffMinutes > 10.0) {
                    prevTime = msg.getCreateTime();
                } else {
                    continue;
                }
            }

            msg.setGroupTimeText(
                    ChatUtils.formatMessageTime(msg.getCreateTime())
            );
        }

        // The list is replaced in place, so the same object the activity holds now carries the new
        // models.
        parsed.clear();
        parsed.addAll(models);

        // Filtering can empty the list even when the reply was not empty.
        if (parsed.isEmpty()) {
            activity.showEmptyState();
            return;
        }

        View empty = activity.tvEmpty;

        empty.setVisibility(View.GONE);

        RecyclerView.Adapter adapter = activity.adapter;

        adapter.notifyDataSetChanged();

        View recyclerView =
                activity.findViewById(
                        ViewIds.rvMessages
                );

        // Posted to the RecyclerView's message queue, so the task runs later on the UI thread,
        // after the adapter refresh above has been queued.
        recyclerView.post(
                new ViewActionTask(17, activity)
        );
    }

    @Override
    public void onFailure(String msg) {
        MergeMessageDetailActivity activity = this.activity;
        LoadingStateView progress = activity.progress;

        progress.hide();

        activity.showEmptyState();
    }

    /**
     * The other message actions do nothing on this screen.
     */
    @Override
    public void onTranscribe(ZLIMModel msg) {
    }

    @Override
    public void onForward(ZLIMModel msg) {
    }

    @Override
    public void onQuote(ZLIMModel msg) {
    }

    @Override
    public void onCopy(ZLIMModel msg) {
    }

    @Override
    public void onLongPressMenu(ZLIMModel msg) {
    }

    @Override
    public void onDeleteById(String mid) {
    }

    @Override
    public void onRecall(ZLIMModel msg) {
    }

    @Override
    public void onCollect(ZLIMModel msg) {
    }

    @Override
    public void onMidResolved(String mid) {
    }

    @Override
    public void onResend(ZLIMModel msg) {
        // Does not resend anything. It only shows a short toast that depends on the subtype; 3 and
        // 6 share the same text, and other subtypes show nothing.
        int sub = msg.getSubType();

        String resendHint;

        switch (sub) {
            case 2:
                resendHint = "查看大图";
                break;

            case 3:
                resendHint = "打开文件";
                break;

            case 5:
                resendHint = "播放视频";
                break;

            case 6:
                resendHint = "打开文件";
                break;

            case 8:
                resendHint = "播放语音";
                break;

            default:
                resendHint = "";
                break;
        }

        if (resendHint.length() > 0) {
            Toast.makeText(activity, resendHint, Toast.LENGTH_SHORT).show();
        }
    }
}
