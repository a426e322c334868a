/*
 * With a MessageActionHandler, it keeps a main-thread Handler plus two maps keyed by client
 * message id: messages being tracked and their pending timeout tasks. scheduleTimeout fills both
 * maps and posts the task, and cancelTimeout removes and unposts it. findMessage searches the
 * activity's list first and the tracked map second. With four objects it is the upload callback
 * for one file message, holding the model, the ChatActivity, the file name and the type.
 */
package app.chat.ui;

import android.os.Handler;
import android.os.Looper;


import app.callback.AdapterUpdateTask;
import app.chat.ChatFileResult;
import app.chat.UploadCallback;
import app.theme.TaskRunnable;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves several unrelated roles. The constructor used decides what the four untyped fields hold,
 * so a method from another role fails with a ClassCastException. Roles: action mode wrapper
 * (Context, Callback), zoom (CharacteristicsWrapper), message timeouts (MessageActionHandler), weak cache
 * (kind 5), dependency order (kind 7), page accessibility (ViewPager2), emoji metadata (Typeface),
 * and upload callback (four objects).
 */
public final class MediaItem implements UploadCallback {
    public final Object cameraControl;
    public Object executor;
    public Object mZoomBeforeReset;
    public Object mZoomSpec;

    public MediaItem(Object first, Object second, Object third, Object fourth) {
        this.cameraControl = first;
        this.mZoomBeforeReset = second;
        this.executor = third;
        this.mZoomSpec = fourth;
    }

    /**
     * Numbers are truncated through intValue. Strings are parsed as a double and then cast, so
     * "3.9" gives 3. Unparseable text, other types and null all give 0.
     */
    public static int toInt(Object value) {
        if (value != null) {
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String) {
                Double parsed = StringsKt.toDoubleOrNull((String) value);
                if (parsed != null) {
                    return (int) parsed.doubleValue();
                }
            }
        }
        return 0;
    }

    /**
     * Same rules as toInt but widened to long: "12.7" gives 12, while unparseable text or null
     * gives 0.
     */
    public static long toLong(Object value) {
        if (value != null) {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String) {
                Double parsed = StringsKt.toDoubleOrNull((String) value);
                if (parsed != null) {
                    return (long) parsed.doubleValue();
                }
            }
        }
        return 0L;
    }

    /**
     * A missing key and a null value both yield the empty string; any other value yields its
     * toString.
     */
    public static String stringValue(String key, Map map) {
        Object value = map.get(key);
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    public ZLIMModel findMessage(String clientMsgId) {
        // Valid only after the MessageActionHandler constructor, where executor is the
        // tracked-message map.
        MessageActionHandler chatContext = (MessageActionHandler) this.cameraControl;
        Intrinsics.checkNotNullParameter(clientMsgId, "clientMsgId");
        Object found = null;
        for (Object candidate : chatContext.activity.messages) {
            if (Intrinsics.areEqual(((ZLIMModel) candidate).getClientMsgId(), clientMsgId)) {
                found = candidate;
                break;
            }
        }
        ZLIMModel model = (ZLIMModel) found;
        // Falls back to the tracked map, so a message recorded by scheduleTimeout is still found
        // after it leaves the activity's list; it returns null if neither holds it.
        return model == null ? (ZLIMModel) ((LinkedHashMap) this.executor).get(clientMsgId) : model;
    }

    @Override // app.chat.UploadCallback
    public void onFailure(String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        // The errorMsg text is not passed on; a fixed message is given to markUploadFailed
        // instead.
        ChatActivity.markUploadFailed((ChatActivity) this.mZoomBeforeReset, (ZLIMModel) this.cameraControl, "\u6587\u4ef6\u53d1\u9001\u5931\u8d25");
    }

    @Override // app.chat.UploadCallback
    public void onUploaded(ChatFileResult result) {
        // duration is always 0 here; filename and type come from the third and fourth constructor
        // arguments, and url and size come from the upload result.
        Map body = MapsKt.linkedMapOf(new Pair[]{new Pair("url", result.url), new Pair("filename", (String) this.executor), new Pair("filesize", Long.valueOf(result.size)), new Pair("type", (String) this.mZoomSpec), new Pair("duration", 0)});
        ZLIMModel zLIMModel = (ZLIMModel) this.cameraControl;
        ChatActivity activity = (ChatActivity) this.mZoomBeforeReset;
        // The body, url, name and size are all set before markSendAcked, so the acknowledged model
        // already carries the uploaded file's details.
        zLIMModel.setBody(activity.gson.toJson(body));
        zLIMModel.setUrl(result.url);
        zLIMModel.setFileName((String) this.executor);
        zLIMModel.setFilesize(result.size);
        activity.markSendAcked(zLIMModel);
    }

    public void cancelTimeout(String clientMsgId) {
        Runnable pending;
        // Empty ids are ignored. The task is removed from the map as it is unposted, so the same
        // id can later be scheduled afresh.
        if (clientMsgId.length() != 0 && (pending = (Runnable) ((LinkedHashMap) this.mZoomSpec).remove(clientMsgId)) != null) {
            ((Handler) this.mZoomBeforeReset).removeCallbacks(pending);
        }
    }

    public void notifyMessageChanged(ZLIMModel msg) {
        ChatActivity chatActivity = ((MessageActionHandler) this.cameraControl).activity;
        // indexOf relies on equals; a message not in the list is ignored rather than refreshed.
        int indexOf = chatActivity.messages.indexOf(msg);
        if (indexOf >= 0) {
            // Posted through runOnUiThread with the found index and a count of 1.
            chatActivity.runOnUiThread(new AdapterUpdateTask(indexOf, 1, chatActivity));
        }
    }

    public void scheduleTimeout(ZLIMModel msg) {
        if (msg.getClientMsgId().length() == 0) {
            return;
        }
        ((LinkedHashMap) this.executor).put(msg.getClientMsgId(), msg);
        // Cancelling any earlier task for the same id keeps at most one pending timeout per
        // message, since the new task then replaces the map entry.
        cancelTimeout(msg.getClientMsgId());
        int subType = msg.getSubType();
        // Sub types 2, 3, 5, 8 and 11 wait 20 seconds and all others wait 5. For example, sub type
        // 3 posts after 20000 ms and sub type 1 after 5000 ms.
        long delay = (subType == 2 || subType == 3 || subType == 5 || subType == 8 || subType == 11) ? 20000L : 5000L;
        String clientMsgId = msg.getClientMsgId();
        TaskRunnable task = new TaskRunnable(3, this, clientMsgId);
        ((LinkedHashMap) this.mZoomSpec).put(clientMsgId, task);
        ((Handler) this.mZoomBeforeReset).postDelayed(task, delay);
    }

    public MediaItem(MessageActionHandler chatContext) {
        this.cameraControl = chatContext;
        // The main looper makes every posted timeout task run on the UI thread.
        this.mZoomBeforeReset = new Handler(Looper.getMainLooper());
        this.executor = new LinkedHashMap();
        this.mZoomSpec = new LinkedHashMap();
    }

}
