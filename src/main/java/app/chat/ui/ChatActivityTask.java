/*
 * Performs one UI step on a ChatActivity, chosen by mode. The modes cover the press-to-talk
 * recording overlay, fixed toasts for save, delete and clear results, typing events and the typing
 * indicator, emoji loading, the risk banner, jumping to a target message and scrolling the message
 * list. Toasts and view changes need the main thread, so callers must post this task there. Mode 0
 * scrolls to the last message and then schedules a mode 2 task on the message list, so both depend
 * on the activity's messages and layoutManager.
 */
package app.chat.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.message.ChatActivity;

import java.util.ArrayList;

import app.chat.ChatHttpClient;
import app.chat.ChatUtils;
import app.chat.ThemeManager;
import app.callback.ThemeColorProvider;
import app.ids.ColorRes;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import kotlin.collections.MapsKt;

public final class ChatActivityTask implements Runnable {
    public final ChatActivity activity;
    public final int mode;

    public ChatActivityTask(ChatActivity chatActivity, int mode) {
        this.mode = mode;
        this.activity = chatActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Any mode not listed below (17 and up, or negative) enters the recording state: it
            // refreshes the hint, shows the overlay, swaps the button text to a fixed label and
            // recolours the button.
            default: {
                this.activity.updateRecordHint();
                View view = this.activity.recordOverlay;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                TextView textView = this.activity.btnPressTalk;
                if (textView != null) {
                    textView.setText("\u677e\u5f00 \u7ed3\u675f");
                }
                View view2 = this.activity.btnPressTalk;
                if (view2 != null) {
                    // The background comes from ThemeManager.resolveColorToken for the fill token,
                    // with the im_input_field resource colour passed as the fallback.
                    int imInputField = ColorRes.im_input_field;
                    // Falls back to 0 when neither context is available
                    int fallbackColor = 0;
                    Context context = ChatUtils.appContext;
                    // ChatUtils.appContext is tried first, then IMApplication.instance, as the source
                    // for the fallback colour.
                    if (context != null || (context = IMApplication.instance) != null) {
                        fallbackColor = ContextCompat.getColor(context, imInputField);
                    }
                    view2.setBackgroundColor(ThemeManager.resolveColorToken("tokens.color.fill.value", fallbackColor, new ThemeColorProvider(6)));
                    return;
                } else {
                    return;
                }
            }
            // Mode 16 reverses the default branch: it hides the overlay and has ChatActivity set
            // up the press-to-talk button again.
            case 16: {
                View view = this.activity.recordOverlay;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                ChatActivity.setupPressTalkButton(this.activity);
                return;
            }
            case 15: {
                this.activity.updateRiskBanner();
                return;
            }
            case 14: {
                ChatActivity.scrollToTargetMessage(this.activity);
                return;
            }
            // Modes 7, 8 and 10 to 13 only show fixed short toasts; modes 10, 11 and 12 show the
            // same text.
            case 13: {
                Toast.makeText(this.activity, "\u6e05\u7a7a\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }
            case 12: {
                Toast.makeText(this.activity, "\u7f51\u7edc\u9519\u8bef\uff0c\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }
            case 11: {
                Toast.makeText(this.activity, "\u7f51\u7edc\u9519\u8bef\uff0c\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }
            case 10: {
                Toast.makeText(this.activity, "\u7f51\u7edc\u9519\u8bef\uff0c\u5220\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }
            case 9: {
                this.activity.hideTypingIndicator();
                return;
            }
            case 8: {
                Toast.makeText(this.activity, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }
            case 7: {
                Toast.makeText(this.activity, "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c", Toast.LENGTH_SHORT).show();
                return;
            }
            case 6: {
                // Fetches the emoji package list. MessageActionHandler mode 7 handles the response.
                ChatHttpClient.get("/gzjt-im/imEmoticonMag/client/user/package/list", MapsKt.emptyMap(), new MessageActionHandler(this.activity, 7));
                return;
            }
            case 5: {
                this.activity.loadMyEmojis();
                return;
            }
            // Sends the typing event, then stamps lastReadTime with the current wall-clock time in
            // milliseconds.
            case 4: {
                this.activity.sendTypingEvent("typing");
                this.activity.lastReadTime = System.currentTimeMillis();
                return;
            }
            case 3: {
                this.activity.cancelTypingTimers();
                return;
            }
            // Mode 2 scrolls to the last message. Returning on an empty list keeps
            // scrollToPosition from receiving -1, and an unset layoutManager throws.
            case 2: {
                ArrayList arrayList = this.activity.messages;
                if (arrayList.isEmpty()) return;
                LinearLayoutManager linearLayoutManager = this.activity.layoutManager;
                if (linearLayoutManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
                    throw null;
                }
                linearLayoutManager.scrollToPosition(arrayList.size() - 1);
                return;
            }
            // Only clears callPending, the same flag that ResultCallback mode 0 clears when a call
            // check returns.
            case 1: {
                this.activity.callPending = false;
                return;
            }
            case 0:
        }
        // Mode 0: with 20 messages n is 19, so item 19 is aligned to the top edge at offset 0. A
        // mode 2 task then runs 120 ms later on the message list and scrolls to the last item
        // again.
        int n = this.activity.messages.size() - 1;
        LinearLayoutManager linearLayoutManager = this.activity.layoutManager;
        if (linearLayoutManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layoutManager");
            throw null;
        }
        linearLayoutManager.scrollToPositionWithOffset(n, 0);
        View view = this.activity.messageList;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvMessage");
            throw null;
        }
        view.postDelayed(new ChatActivityTask(this.activity, 2), 120L);
    }
}
