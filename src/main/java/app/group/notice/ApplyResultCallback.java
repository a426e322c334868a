/*
 * Handles the answer to a join-request reply, given as a success flag and a message. Both branches
 * hide the loading indicator first. A failure shows the message as a toast. Success shows a
 * confirmation, posts a named reload event, marks the received list as not loaded and reloads it
 * at once only while tab 0 is showing.
 */
package app.group.notice;

import android.widget.Toast;

import com.example.chatroom.pages.team.GroupApplyNoticeActivity;

import java.util.Map;

import app.chat.EventBus;
import app.chat.UiHelper;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives the result of replying to a join request: kind 0 follows a rejection,
 * the other kinds follow an approval.
 */
public final class ApplyResultCallback implements Function2 {
    public final GroupApplyNoticeActivity activity;
    public final int kind;

    public ApplyResultCallback(GroupApplyNoticeActivity groupApplyNoticeActivity, int i) {
        this.kind = i;
        this.activity = groupApplyNoticeActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        String fallbackMessage = "\u64cd\u4f5c\u5931\u8d25";
        Map empty = MapsKt.emptyMap();
        GroupApplyNoticeActivity groupApplyNoticeActivity = this.activity;
        // The first argument is the success flag and the second the message; both casts assume
        // exactly these types.
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        String str = (String) obj2;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(str, "msg");
                UiHelper.hideLoading();
                if (!zBooleanValue) {
                    // An empty message is replaced by the fixed fallback text.
                    Toast.makeText(groupApplyNoticeActivity, str.length() != 0 ? str : fallbackMessage, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    Toast.makeText(groupApplyNoticeActivity, "已拒绝", Toast.LENGTH_SHORT).show();
                    // The same named event, with an empty map, is posted after both a rejection
                    // and an approval.
                    EventBus.postEventByName("zl_reloadFriendList", empty);
                    // Clearing receivedLoaded marks the received list stale; it is reloaded
                    // immediately only while tab 0 is shown, otherwise only the flag changes here.
                    groupApplyNoticeActivity.receivedLoaded = false;
                    if (groupApplyNoticeActivity.tab == 0) {
                        groupApplyNoticeActivity.requestList(true);
                        break;
                    }
                }
                break;
            default:
                // Identical to kind 0 except for the success text.
                Intrinsics.checkNotNullParameter(str, "msg");
                UiHelper.hideLoading();
                if (!zBooleanValue) {
                    Toast.makeText(groupApplyNoticeActivity, str.length() != 0 ? str : fallbackMessage, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    Toast.makeText(groupApplyNoticeActivity, "已同意入群", Toast.LENGTH_SHORT).show();
                    EventBus.postEventByName("zl_reloadFriendList", empty);
                    groupApplyNoticeActivity.receivedLoaded = false;
                    if (groupApplyNoticeActivity.tab == 0) {
                        groupApplyNoticeActivity.requestList(true);
                        break;
                    }
                }
                break;
        }
        return unit;
    }
}
