/*
 * Handles network replies for the help center screen, with the action chosen at construction
 * deciding what a reply means. Action 0 is an account-cancel request: on code 200 it closes the
 * socket, clears the stored user, opens login and finishes the screen's task; on another code it
 * shows the server message. Any other action reads the reply data as a list of help entries,
 * copies them into the activity's helpItems with string keys, and posts a refresh to the main
 * thread. Failures only matter for action 0.
 */
package app.theme;

import android.content.Intent;
import android.widget.Toast;

import app.callback.ViewActionTask;
import chat.socket.ChatWebSocketManager;
import app.chat.TokenCallback;
import app.chat.UiHelper;

import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.HelpCenterActivity;
import com.example.chatroom.pages.my.LoginActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class HelpCenterCallback implements TokenCallback {
    public final int action;
    public final HelpCenterActivity activity;

    public HelpCenterCallback(HelpCenterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Map<String, ? extends Object> responseBody) {
        switch (this.action) {
            case 0: {
                // Loading is hidden first so every outcome of the cancel request dismisses it.
                UiHelper.hideLoading();
                Object codeValue = responseBody.get("code");
                Number code = codeValue instanceof Number ? (Number) codeValue : null;
                // A missing or non-numeric code counts as -1 and takes the error path.
                if ((code != null ? code.intValue() : -1) == 200) {
                    Toast.makeText(this.activity, "\u6ce8\u9500\u6210\u529f", Toast.LENGTH_SHORT).show();
                    try {
                        ChatWebSocketManager.dispatcher.getInstance().disconnect();
                    }
                    catch (Exception exception) {
                        // a failure to close the connection does not stop the logout
                    }
                    // The stored user is cleared before login starts, so the login screen opens
                    // with no user loaded.
                    ZLUserModel.Companion.clear();
                    Intent intent = new Intent(this.activity, LoginActivity.class);
                    // Login starts in a fresh task with nothing behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.activity.startActivity(intent);
                    // Closes this activity and the ones below it in the same task.
                    this.activity.finishAffinity();
                } else {
                    Object msgValue = responseBody.get("msg");
                    // Any msg value is shown through toString; only a missing msg uses the fixed
                    // fallback text.
                    String message = msgValue != null ? msgValue.toString() : null;
                    if (message == null) {
                        message = "\u6ce8\u9500\u5931\u8d25";
                    }
                    Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        HelpCenterActivity owner = this.activity;
        ArrayList helpItems = owner.helpItems;
        Object dataValue = responseBody.get("data");
        // If data is not a list, helpItems keeps its old contents and no refresh is posted.
        if (dataValue instanceof List) {
            List items = (List) dataValue;
            List list = helpItems;
            // Cleared first, so each reply replaces the list instead of adding to it.
            list.clear();
            for (Object element : items) {
                Map map = element instanceof Map ? (Map) element : null;
                if (map == null) continue;
                Iterable entries = map.entrySet();
                // Room for the entry count with a floor of 16, so small maps are made with
                // capacity 16.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                Map converted = new LinkedHashMap(capacity);
                for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
                    // Keys go through String.valueOf, so a non-string key such as 5 becomes "5";
                    // LinkedHashMap keeps the server's order.
                    converted.put(String.valueOf(entry.getKey()), entry.getValue());
                }
                list.add(converted);
            }
            // runOnUiThread runs the refresh on the main thread whether or not this callback
            // already is.
            owner.runOnUiThread(new ViewActionTask(27, owner));
        }
    }

    @Override
    public void onFailure(String error) {
        // Failures for other actions are ignored, leaving the current help list on screen.
        switch (this.action) {
            case 0: {
                UiHelper.hideLoading();
                Toast.makeText(this.activity, "\u6ce8\u9500\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
