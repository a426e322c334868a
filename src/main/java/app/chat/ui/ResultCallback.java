/*
 * Kotlin one-argument callback that applies a server result to a host activity, with the mode
 * deciding how the host and the argument are read. Mode 0 casts the host to ChatActivity and the
 * argument to a call-quota Map, then either starts a call of type value or shows a quota dialog.
 * Any other mode casts the host to TeamManageActivity and the argument to a Boolean, hides the
 * loading indicator and, on success, applies value as the new join mode. A mismatched cast throws,
 * so each mode must be paired with the right host type.
 */
package app.chat.ui;

import android.widget.TextView;

import com.example.chatroom.pages.livekit.ZLCallSignalSender;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.team.TeamManageActivity;

import java.util.Map;

import app.chat.UiHelper;
import app.group.notice.TeamModel;
import app.ids.ViewIds;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

public final class ResultCallback implements Function1 {
    public final int value;
    public final int mode;
    public final AppCompatActivity holder;

    public ResultCallback(AppCompatActivity host, int value, int mode) {
        this.mode = mode;
        this.holder = host;
        this.value = value;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.mode) {
            case 0: {
                ChatActivity chatActivity = (ChatActivity)this.holder;
                int callType = this.value;
                Map map = (Map)object;
                // Cleared before any branch, so the pending-call flag is released whether the call
                // starts or the dialog is shown.
                chatActivity.callPending = false;
                // A null quota map starts the call with -1 remaining seconds, the same value a VIP
                // user gets.
                if (map == null) {
                    ZLCallSignalSender.INSTANCE.setCurrentCallRemainSeconds(-1);
                    chatActivity.startCall(callType);
                } else {
                    Object vipValue = map.get("vipActive");
                    Boolean vipFlag = vipValue instanceof Boolean ? (Boolean)vipValue : null;
                    boolean vipActive = vipFlag != null ? vipFlag.booleanValue() : false;
                    if (vipActive) {
                        ZLCallSignalSender.INSTANCE.setCurrentCallRemainSeconds(-1);
                        chatActivity.startCall(callType);
                    } else {
                        // Non-VIP path: allowed must be true and remainSeconds must be above 0.
                        // {allowed=true, remainSeconds=300} starts a call limited to 300, and a
                        // Double 300.0 also reads as 300. remainSeconds 0, a missing value (read
                        // as -1) or allowed=false shows the dialog instead.
                        Object allowedValue = map.get("allowed");
                        Boolean allowedFlag = allowedValue instanceof Boolean ? (Boolean)allowedValue : null;
                        boolean allowed = allowedFlag != null ? allowedFlag.booleanValue() : false;
                        Object remainValue = map.get("remainSeconds");
                        Number number = remainValue instanceof Number ? (Number)remainValue : null;
                        int remainSeconds = number != null ? number.intValue() : -1;
                        if (allowed && remainSeconds > 0) {
                            ZLCallSignalSender.INSTANCE.setCurrentCallRemainSeconds(remainSeconds);
                            chatActivity.startCall(callType);
                        } else {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(chatActivity);
                            dialogBuilder.setTitle("\u4eca\u65e5\u901a\u8bdd\u65f6\u957f\u5df2\u7528\u5b8c");
                            dialogBuilder.setMessage("\u666e\u901a\u7528\u6237\u6bcf\u5929\u97f3\u89c6\u9891\u901a\u8bdd\u9650\u65f6\uff0c\u5f00\u901a\u4f1a\u5458\u5373\u53ef\u4e0d\u9650\u65f6\u7545\u804a");
                            // The positive button hands off to ChatMenuClickListener mode 0; the
                            // negative button has no listener and only dismisses the dialog.
                            dialogBuilder.setPositiveButton("\u5f00\u901a\u4f1a\u5458", new ChatMenuClickListener(chatActivity, 0));
                            dialogBuilder.setNegativeButton("\u77e5\u9053\u4e86", null);
                            dialogBuilder.show();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                TeamManageActivity teamManageActivity = (TeamManageActivity)this.holder;
                int joinMode = this.value;
                // The argument must be a non-null Boolean; null or any other type throws at the
                // cast or the unboxing.
                boolean success = ((Boolean)object).booleanValue();
                UiHelper.hideLoading();
                // On success the new joinMode is written to binding if one is set, then the label
                // is updated. Values 1, 3 and 4 each have their own text, while 2 and every other
                // value share one text.
                if (success) {
                    TeamModel teamModel = teamManageActivity.binding;
                    if (teamModel != null) {
                        teamModel.joinMode = joinMode;
                    }
                    ((TextView)teamManageActivity.findViewById(ViewIds.tvJoinMode)).setText(joinMode != 1 ? (joinMode != 2 ? (joinMode != 3 ? (joinMode != 4 ? "\u9700\u8981\u7fa4\u4e3b\u6216\u7ba1\u7406\u5458\u9a8c\u8bc1" : "\u4e0d\u5141\u8bb8\u4efb\u4f55\u4eba\u52a0\u5165") : "\u56de\u7b54\u95ee\u9898") : "\u9700\u8981\u7fa4\u4e3b\u6216\u7ba1\u7406\u5458\u9a8c\u8bc1") : "\u4efb\u4f55\u4eba\u90fd\u53ef\u4ee5\u5165\u7fa4");
                    teamManageActivity.showToast("\u8bbe\u7f6e\u6210\u529f");
                } else {
                    teamManageActivity.showToast("\u8bbe\u7f6e\u5931\u8d25");
                }
                return Unit.INSTANCE;
            }
        }
    }
}
