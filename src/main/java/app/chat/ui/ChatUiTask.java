/*
 * Runs three small ChatActivity jobs chosen by mode. Mode 0 highlights a message row, mode 1
 * removes that highlight, and any other mode turns a finished voice recording into an outgoing
 * message. The duration field serves as the adapter position for modes 0 and 1 and as the
 * recording length for the voice job. text is a mid in modes 0 and 1 and a file path otherwise.
 * Mode 0 schedules a mode 1 task with the same mid and position, so the two always run in that
 * order.
 */
package app.chat.ui;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ImMessageHelper;
import app.chat.UploadHelper;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class ChatUiTask implements Runnable {
    public final int mode;
    public final ChatActivity activity;
    public final String text;
    public final int duration;

    public ChatUiTask(ChatActivity activity, String text, int duration, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ChatActivity activity = this.activity;
        // position is the duration field: an adapter index for modes 0 and 1, the recording length
        // otherwise.
        int position = this.duration;
        String text = this.text;
        switch (mode) {
            case 0:
                ChatAdapter messageAdapter = activity.adapter;
                if (messageAdapter != null) {
                    Intrinsics.checkNotNullParameter(text, "<set-?>");
                    // selectedMid is the mid the adapter treats as highlighted, and only the row
                    // at position is rebound.
                    messageAdapter.selectedMid = text;
                    RecyclerView.Adapter listAdapter = activity.adapter;
                    if (listAdapter != null) {
                        listAdapter.notifyItemChanged(position);
                        View view = activity.messageList;
                        if (view != null) {
                            // Clears the highlight again after a short delay
                            view.postDelayed(new ChatUiTask(activity, text, position, 1), 1300L);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("rvMessage");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            case 1:
                ChatAdapter messageAdapter2 = activity.adapter;
                if (messageAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                } else if (Intrinsics.areEqual(messageAdapter2.selectedMid, text)) {
                    ChatAdapter messageAdapter3 = activity.adapter;
                    if (messageAdapter3 != null) {
                        messageAdapter3.selectedMid = "";
                        messageAdapter3.notifyItemChanged(position);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                }
                return;
            default:
                // The overlay and press-talk button are reset before the mute check, so a muted
                // group still gets its recording controls back.
                View view2 = activity.recordOverlay;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                }
                ChatActivity.setupPressTalkButton(activity);
                if (activity.isMutedInGroup()) {
                    Toast.makeText(activity, "当前群聊已禁言", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The local message of type 8 is appended at once. Both localImagePath and url
                // hold the local file path at this point.
                ZLIMModel model = activity.createLocalMessage(8);
                model.setDuration(position);
                model.setPlayingRemainDuration(position);
                model.setLocalImagePath(text);
                model.setUrl(text);
                activity.appendLocalMessage(model);
                // The upload name is a fresh message id plus .m4a, sent as audio/mp4.
                // TypedCallback receives the model, that name and the length.
                String fileName = ImMessageHelper.generateMessageId().concat(".m4a");
                UploadHelper.uploadFile(new TypedCallback(model, activity, fileName, position), activity, Uri.fromFile(new File(text)), fileName, "audio/mp4", false);
                return;
        }
    }
}
