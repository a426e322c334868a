package app.chat.ui;

import android.view.View;
import android.widget.Toast;

import com.example.chatroom.pages.message.ChatDetailActivity;

import androidx.appcompat.app.AlertDialog;
import app.tasks.DialogHolder;
import app.chat.EventBus;

import java.util.Map;
import kotlin.collections.MapsKt;

/**
 * Handles the result map of a clear-chat request made by {@link ChatDetailActivity}.
 *
 * <p>Two variants, selected by {@link #mode}:
 * <ul>
 *   <li><b>mode 0</b> — {@code code==200} → success toast, activity finishes.
 *       {@code code==4030} → dialog offering VIP for two-way clearing.
 *       Any other code → failure toast.</li>
 *   <li><b>other modes</b> — {@code code==200} → success toast, message list refresh event,
 *       then the activity finishes with result 1001 after 600 ms.
 *       Any other code → failure toast.</li>
 * </ul>
 */
public final class ClearChatResultTask implements Runnable {
    public final int mode;
    public final Map data;
    public final ChatDetailActivity activity;

    public ClearChatResultTask(Map data, ChatDetailActivity activity, int mode) {
        this.mode = mode;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChatDetailActivity activity = this.activity;
        Map map = this.data;
        int mode = this.mode;
        // Only mode 0 gets the VIP dialog for code 4030; every other mode, including negative
        // ones, goes to showClearResult.
        switch (mode) {
            case 0:
                ClearChatResultTask.showTwoWayClearResult(activity, map);
                break;
            default:
                ClearChatResultTask.showClearResult(activity, map);
                break;
        }
    }

    static void showTwoWayClearResult(ChatDetailActivity activity, Map map) {
        // A missing or non-numeric code becomes -1 and lands in the failure branch. intValue
        // truncates, so a Double 200.0 still counts as success.
        Object code = map.get("code");
        Number number = (code instanceof Number) ? (Number) code : null;

        int value = -1;
        if (number != null) {
            value = number.intValue();
        }

        switch (value) {
            case 4030: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("双向清空消息");
                dialog.setMessage("聊天记录一键双向清空，同时删除你和对方设备上的所有聊天记录，清空数据多次覆盖删除，不可恢复");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("开通VIP", new ChatDetailDialogListener(activity, 3));
                dialog.show();
                break;
            }
            case 200: {
                String text = "清空成功";
                Object msg = map.get("msg");
                // The server msg replaces the default text whenever its toString is non-empty, so
                // a non-String msg is shown too.
                if (msg != null) {
                    String msgText = msg.toString();
                    if (msgText != null && msgText.length() != 0) {
                        text = msgText;
                    }
                }
                // The toast is created before finish() is called.
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            }
            default: {
                String text = "清空失败";
                Object msg = map.get("msg");
                if (msg != null) {
                    String msgText = msg.toString();
                    if (msgText != null && msgText.length() != 0) {
                        text = msgText;
                    }
                }
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    static void showClearResult(ChatDetailActivity activity, Map map) {
        Object code = map.get("code");
        Number number = (code instanceof Number) ? (Number) code : null;

        if (number != null && number.intValue() == 200) {
            Object msg = map.get("msg");
            // Unlike mode 0, only a String msg is used, and an empty String is kept instead of the
            // default text.
            String text = (msg instanceof String) ? (String) msg : null;
            Toast.makeText(activity, text != null ? text : "清空成功", Toast.LENGTH_SHORT).show();

            EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
            // The content view only supplies a main-thread queue. After 600 ms,
            // ChatDetailFeedbackTask mode 2 sets result 1001 and finishes; the refresh event above
            // is posted at once.
            View root = activity.findViewById(android.R.id.content);

            Runnable task = new ChatDetailFeedbackTask(activity, 2);
            root.postDelayed(task, 600L);
            return;
        }

        Object msg = map.get("msg");
        String text = (msg instanceof String) ? (String) msg : null;
        Toast.makeText(activity, text != null ? text : "清空失败", Toast.LENGTH_SHORT).show();
    }

}
