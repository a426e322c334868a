/*
 * Routes the results of ChatDetailActivity requests back to that activity, chosen by mode. Modes 0
 * and 1 hand the whole response to a ClearChatResultTask of the same mode on the UI thread, or on
 * failure to a ChatDetailFeedbackTask of the same mode. Any other mode reads a friend-status
 * response, stores the remark on the activity and posts a ChatDetailUiUpdate carrying the isFriend
 * flag.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.ChatDetailActivity;

import app.chat.TokenCallback;

import java.util.Map;

public final class ChatDetailCallback2 implements TokenCallback {
    public final int mode;
    public final ChatDetailActivity activity;

    public ChatDetailCallback2(ChatDetailActivity chatDetailActivity, int mode) {
        this.mode = mode;
        this.activity = chatDetailActivity;
    }

    private final void logFailure(String message) {
    }

    @Override
    public final void onFailure(String message) {
        switch (this.mode) {
            case 0: {
                this.activity.runOnUiThread(new ChatDetailFeedbackTask(this.activity, 0));
                return;
            }
            case 1: {
                this.activity.runOnUiThread(new ChatDetailFeedbackTask(this.activity, 1));
                return;
            }
            // Failures in modes other than 0 and 1 produce no feedback.
            default:
        }
    }

    @Override
    public final void onSuccess(Map map) {
        int n = this.mode;
        boolean notFirst = n != 0;
        String remark = null;
        String validRemark = null;
        if (notFirst) {
            // Modes other than 0 and 1 parse the response here. Nothing happens unless code is a
            // Number equal to 200 and data is a Map; a code of 200.0 parsed as a Double still
            // passes, since intValue() gives 200.
            if (n != 1) {
                Object code = map.get("code");
                Number codeNumber = code instanceof Number ? (Number)code : null;
                if (codeNumber != null) {
                    int status = codeNumber.intValue();
                    if (status == 200) {
                        Object data = map.get("data");
                        Map dataMap = data instanceof Map ? (Map)data : null;
                        if (dataMap != null) {
                            Object isFriendValue = dataMap.get("isFriend");
                            Boolean isFriendFlag = isFriendValue instanceof Boolean ? (Boolean)isFriendValue : null;
                            // A missing or non-Boolean isFriend counts as false.
                            boolean isFriend = isFriendFlag != null ? isFriendFlag.booleanValue() : false;
                            Object remarkValue = dataMap.get("remark");
                            if (remarkValue != null) {
                                remark = remarkValue.toString();
                            }
                            // A null remark and the literal text "null" both end up as an empty
                            // remark; any other value, such as "abc", is kept as is.
                            if (remark != null && !remark.equals("null")) {
                                validRemark = remark;
                            }
                            this.activity.remark = validRemark != null ? validRemark : "";
                            this.activity.runOnUiThread(new ChatDetailUiUpdate(this.activity, isFriend, 1));
                        }
                    }
                }
            } else {
                this.activity.runOnUiThread(new ClearChatResultTask(map, this.activity, 1));
            }
        } else {
            this.activity.runOnUiThread(new ClearChatResultTask(map, this.activity, 0));
            return;
        }
    }
}
