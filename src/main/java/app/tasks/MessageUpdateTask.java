/*
 * Carries one of two ChatActivity UI updates as a Runnable: tag 3 applies the result of deleting a
 * single message, and any other tag writes speech-recognition progress into a message's row. Each
 * constructor maps its arguments onto the shared code, owner, data and extra slots, and run()
 * casts them back according to tag, so arguments must match the branch they will reach.
 */
package app.tasks;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.CommonUtils;
import chat.ChatMessageHolder;
import app.speech.AsrState;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

// 多用途 Runnable，按 tag 选择要执行的任务
public final class MessageUpdateTask implements Runnable {
    /**
     * Holds the server status for tag 3 and the progress percentage for every other tag.
     */
    public final int code;
    public final Object owner;
    public final Object data;
    public final Object extra;
    /**
     * Only 3 is matched in run(); every other value, including 0 to 2, takes the default branch.
     */
    public final int tag;

    // 删除单条消息的结果处理
    public MessageUpdateTask(int code, ChatActivity owner, ZLIMModel data, Map<?, ?> extra) {
        // code is the server status and extra the response map read for the failure message.
        tag = 3;
        this.code = code;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    // 语音转文字进度
    public MessageUpdateTask(ChatActivity owner, ZLIMModel msg, AsrState phase, int percent) {
        // percent is stored in code, which the default branch reads as the progress value.
        tag = 4;
        this.owner = owner;
        data = msg;
        extra = phase;
        code = percent;
    }

    /**
     * Any tag other than 0 to 3 runs the transcription branch, which expects a ChatActivity, a
     * ZLIMModel and an AsrState.
     */
    public MessageUpdateTask(Object owner, int errorCode, String statusText, Throwable rawData, int tag) {
        // Fields are assigned as given; errorCode lands in code, compared with 200 by tag 3 and
        // used as the percent otherwise.
        this.tag = tag;
        this.owner = owner;
        code = errorCode;
        data = statusText;
        extra = rawData;
    }

    @Override
    public final void run() {
        switch (tag) {
            case 3: {
                ChatActivity this$0 = (ChatActivity) this.owner;
                ZLIMModel rawData = (ZLIMModel) this.data;
                Map<?, ?> errorCode = (Map<?, ?>) this.extra;
                // Only status 200 removes the message; any other status keeps it and shows the
                // server msg or a default failure text.
                if (this.code == 200) {
                    this$0.removeMessage(rawData);
                } else {
                    Object expected = errorCode.get("msg");
                    String msg = expected != null ? expected.toString() : null;
                    if (msg == null) {
                        msg = "删除失败";
                    }
                    Toast.makeText(this$0, msg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                ChatActivity this$0 = (ChatActivity) this.owner;
                ZLIMModel body = (ZLIMModel) this.data;
                AsrState error = (AsrState) this.extra;
                int finish = this.code;
                // indexOf relies on ZLIMModel equality; a message no longer in the list gives -1
                // and nothing is updated.
                int midIndex = this$0.messages.indexOf(body);
                if (midIndex >= 0) {
                    String str;
                    // The phase is mapped by ordinal: 0 builds a text from the percent, 1 to 3
                    // give fixed labels, and any further constant throws.
                    int which = error.ordinal();
                    if (which == 0) str = CommonUtils.concatWithInt(finish, "下载模型 ", "%");
                    else if (which == 1) str = "获取语音…";
                    else if (which == 2) str = "解码中…";
                    else if (which == 3) str = "识别中…";
                    else throw new NoWhenBranchMatchedException();
                    // messageList is late-initialised; reading it unset throws
                    // UninitializedPropertyAccessException under the name rvMessage.
                    RecyclerView h = this$0.messageList;
                    if (h == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rvMessage");
                        throw null;
                    }
                    // The list index is used directly as the adapter position; the holder is null
                    // when that row is not laid out, so off-screen rows are skipped.
                    RecyclerView.ViewHolder hView = h.findViewHolderForAdapterPosition(midIndex);
                    ChatMessageHolder holder = hView instanceof ChatMessageHolder ? (ChatMessageHolder) hView : null;
                    if (holder != null) {
                        // In the side test below, a fid equal to the current user's uuid is
                        // enough, while an empty fid counts only for a local temporary message.
                        String mid = body.getMid();
                        // 自己发出的消息（含未发送的本地临时消息）显示在右侧
                        boolean isMine = Intrinsics.areEqual(body.getFid(), ZLUserModel.Companion.shared().getUuid())
                                || (body.isLocalTempMessage()
                                && (Intrinsics.areEqual(body.getFid(), ZLUserModel.Companion.shared().getUuid())
                                || body.getFid().length() == 0));
                        // Each check throws a NullPointerException carrying the given name if its
                        // value is null.
                        Intrinsics.checkNotNull(mid, "mid");
                        Intrinsics.checkNotNull(str, "text");
                        // Own messages use the right-side views and others the left side, matching
                        // the button checked below.
                        TextView text = isMine ? holder.getRightTranscribeText() : holder.getLeftTranscribeText();
                        // The text changes only while the transcribe button on that side is
                        // visible.
                        if ((isMine ? holder.getRightTranscribeButton() : holder.getLeftTranscribeButton())
                                .getVisibility() == View.VISIBLE) {
                            text.setText(str);
                        }
                    }
                }
                return;
            }
        }
    }
}
