/*
 * Runs one of three UI actions, picked by the constructor that built it and stored in mode. Mode 0
 * finds a chat message by mid and updates its voice playback state and remaining-seconds label.
 * Mode 1 applies the server result of saving the burn setting on the chat detail screen. Mode 2
 * ends a voice recording and reports it to the VoiceManager listener. The four data fields are
 * shared by all modes, but each mode reads them with its own meaning.
 */
package app.chat.ui;

import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.VoiceCallback;
import app.chat.VoiceManager;
import app.ids.ViewIds;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AlertDialog;
import chat.ChatMessageHolder;

public final class ChatActionRunnable implements Runnable {

    /**
     * Mode 0: new playing state. Mode 1: the burn state that was requested. Mode 2: whether the
     * recording was cancelled.
     */
    public final boolean flag;
    /**
     * A ChatActivity, ChatDetailActivity or VoiceManager, matching the mode; run casts it back
     * without checking.
     */
    public final Object target;
    /**
     * Mode 0: remaining playback seconds. Mode 1: the response code. Mode 2: the recorded length
     * in seconds.
     */
    public final int seconds;
    /**
     * Mode 0: the message mid. Mode 1: the error text to show. Mode 2: the path of the recorded
     * file.
     */
    public final String key;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Updates the voice playback state of the message whose mid equals key
                ChatActivity chatActivity = (ChatActivity) target;
                // Linear scan for the first message with a matching mid; if none matches, model
                // stays null and the whole branch does nothing.
                ArrayList list = chatActivity.messages;
                int size = list.size();
                ZLIMModel model = null;
                for (int i = 0; i < size; i++) {
                    ZLIMModel candidate = (ZLIMModel) list.get(i);
                    if (Intrinsics.areEqual(candidate.getMid(), key)) {
                        model = candidate;
                        break;
                    }
                }
                if (model != null) {
                    boolean wasPlaying = model.isVoicePlaying();
                    model.setVoicePlaying(flag);
                    int remaining = seconds;
                    // The remaining duration is kept only while playing; stopping always stores 0.
                    model.setPlayingRemainDuration(flag ? remaining : 0);
                    // A change of playing state needs a full refresh of the row. If the message
                    // keeps playing, only the duration label is rewritten in place; if it stays
                    // stopped, nothing happens.
                    if (wasPlaying != flag) {
                        chatActivity.refreshMessage(model);
                    } else if (flag) {
                        ChatAdapter adapter = chatActivity.adapter;
                        // A negative count is shown as 0, so seconds = -2 displays 0".
                        if (remaining < 0) {
                            remaining = 0;
                        }
                        List messages = adapter.messages;
                        RecyclerView recyclerView = adapter.recyclerView;
                        // With no attached RecyclerView there is no row to update, so the tick is
                        // dropped.
                        if (recyclerView != null) {
                            // The position is looked up in the adapter's own list, because adapter
                            // positions index that list, not messages.
                            int position = -1;
                            int index = 0;
                            for (Object item : messages) {
                                if (Intrinsics.areEqual(((ZLIMModel) item).getMid(), key)) {
                                    position = index;
                                    break;
                                }
                                index++;
                            }
                            if (position < 0) {
                                return;
                            }
                            // Returns null when that position has no laid-out row, for example
                            // when it is scrolled off screen; the instanceof check below also
                            // rejects null.
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                            if (!(holder instanceof ChatMessageHolder)) {
                                return;
                            }
                            ChatMessageHolder messageHolder = (ChatMessageHolder) holder;
                            // Own messages use the right-side duration view and others use the
                            // left, matching the bubble side.
                            ZLIMModel message = (ZLIMModel) messages.get(position);
                            (ChatMessageHolder.isSelfMessage(message) ? messageHolder.getRightVoiceDuration() : messageHolder.getLeftVoiceDuration())
                                    .setText(remaining + "\"");
                        }
                    }
                }
                break;
            }
            case 1: {
                ChatDetailActivity chatDetailActivity = (ChatDetailActivity) target;
                // Cleared first, so every outcome below ends the saving state.
                chatDetailActivity.burnSaving = false;
                // seconds holds the response code here: 200 is success, 4030 is the VIP-only case,
                // and anything else is a general failure.
                if (seconds != 200) {
                    if (seconds != 4030) {
                        ((SwitchCompat) chatDetailActivity.findViewById(ViewIds.swBurn)).setChecked(!flag);
                        // Shows the server's error text, or a fixed fallback when that text is
                        // empty.
                        Toast.makeText(chatDetailActivity, key.length() == 0 ? "\u4fdd\u5b58\u5931\u8d25" : key, Toast.LENGTH_SHORT).show();
                    } else {
                        // Feature requires VIP: reset the switch and offer to open VIP
                        ((SwitchCompat) chatDetailActivity.findViewById(ViewIds.swBurn)).setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(chatDetailActivity);
                        builder.setTitle("\u9605\u540e\u5373\u711a");
                        builder.setMessage("\u9605\u540e\u5373\u711a\u4e3aVIP\u4f1a\u5458\u7279\u6743\uff0c\u5f00\u901a\u540e\u53d1\u9001\u7684\u6d88\u606f\u5bf9\u65b9\u67e5\u770b\u540e\u53ef\u81ea\u52a8\u9500\u6bc1");
                        builder.setNegativeButton("\u53d6\u6d88", null);
                        // The positive button hands the activity to ChatDetailDialogListener in
                        // its mode 2.
                        builder.setPositiveButton("\u5f00\u901aVIP", new ChatDetailDialogListener(chatDetailActivity, 2));
                        builder.show();
                    }
                } else {
                    // The burn state changes only on success (muted holds it, as the loaded setting does).
                    chatDetailActivity.muted = flag;
                    Toast.makeText(chatDetailActivity, "\u8bbe\u7f6e\u5df2\u4fdd\u5b58", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                VoiceCallback callback = ((VoiceManager) target).listener;
                if (flag) {
                    // A cancelled recording is deleted before the listener is told, so the
                    // listener never gets a path.
                    new File(key).delete();
                    callback.onCancelled();
                } else if (seconds < 2) {
                    new File(key).delete();
                    callback.onError("\u5f55\u97f3\u65f6\u95f4\u592a\u77ed");
                } else {
                    // Only this path keeps the file and passes its path and length on.
                    callback.onFinished(seconds, key);
                }
                break;
            }
        }
    }

    /**
     * 0, 1 or 2, fixed by the constructor; run treats every value other than 0 and 1 as mode 2.
     */
    public final int mode;

    /**
     * The three constructors differ only in argument order and types, and each fixes the mode.
     */
    public ChatActionRunnable(boolean z, String str, VoiceManager voiceManager, int i) {
        mode = 2;
        flag = z;
        key = str;
        target = voiceManager;
        seconds = i;
    }

    public ChatActionRunnable(int i, ChatDetailActivity chatDetailActivity, String str, boolean z) {
        mode = 1;
        target = chatDetailActivity;
        seconds = i;
        flag = z;
        key = str;
    }

    public ChatActionRunnable(ChatActivity chatActivity, boolean z, int i, String str) {
        mode = 0;
        target = chatActivity;
        flag = z;
        seconds = i;
        key = str;
    }
}
