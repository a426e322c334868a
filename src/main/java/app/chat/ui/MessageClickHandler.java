/*
 * Turns a click on a chat message view into one MessageActionListener call, chosen by mode. Mode 0
 * deletes by mid, 1 resends, 2 quotes, 3 transcribes, 4 and 5 forward, 6 collects, 7 and 8 pass
 * the mid found in the message body, 9 recalls, and any other mode copies. The listener is read
 * from the adapter at click time, so a listener set after the handler was built is still used, and
 * a null listener makes every click a no-op.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.model.ZLIMModel;

import java.util.Map;
import chat.ChatMessageHolder;

public final class MessageClickHandler implements View.OnClickListener {
    public final ZLIMModel model;
    public final int mode;
    public final ChatAdapter holder;

    /**
     * The ChatMessageHolder argument is not stored; only the adapter, model and mode are kept.
     */
    public MessageClickHandler(ChatMessageHolder chatMessageHolder, ZLIMModel model, ChatAdapter adapter, int mode) {
        this.mode = mode;
        this.model = model;
        this.holder = adapter;
    }

    public MessageClickHandler(ChatAdapter holder, ZLIMModel model, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.model = model;
    }

    /**
     * Fixes the mode at 3, the transcribe action.
     */
    public MessageClickHandler(ZLIMModel model, ChatAdapter holder) {
        this.mode = 3;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Map parseBodyMap;
        Object midObj;
        String mid;
        switch (this.mode) {
            default: {
                MessageActionListener listener = this.holder.listener;
                if (listener != null) {
                    listener.onCopy(this.model);
                }
                return;
            }
            case 9: {
                MessageActionListener listener = this.holder.listener;
                if (listener != null) {
                    listener.onRecall(this.model);
                }
                return;
            }
            // Modes 8 and 7 do the same work. A missing body map, a missing mid key or a null
            // toString() result all become "", and an empty mid stops the call. A body of {"mid":
            // "42"} passes "42"; a Double 42.0 would pass "42.0".
            case 8: {
                Map parseBodyMap2;
                Object midObj2;
                String mid2;
                parseBodyMap2 = ChatMessageHolder.parseBodyMap(this.model);
                String empty = "";
                if (parseBodyMap2 == null || (midObj2 = parseBodyMap2.get("mid")) == null || (mid2 = midObj2.toString()) == null) {
                    mid2 = empty;
                }
                if (mid2.length() <= 0) return;
                MessageActionListener listener = this.holder.listener;
                if (listener != null) {
                    listener.onMidResolved(mid2);
                    return;
                } else {
                    return;
                }
            }
            case 7: {
                parseBodyMap = ChatMessageHolder.parseBodyMap(this.model);
                if (parseBodyMap == null || (midObj = parseBodyMap.get("mid")) == null || (mid = midObj.toString()) == null) {
                    mid = "";
                }
                if (mid.length() > 0) {
                    MessageActionListener listener = this.holder.listener;
                    if (listener != null) {
                        listener.onMidResolved(mid);
                    }
                }
                return;
            }
            case 6: {
                MessageActionListener actionListener = this.holder.listener;
                if (actionListener != null) {
                    actionListener.onCollect(this.model);
                    return;
                } else {
                    return;
                }
            }
            case 5: {
                MessageActionListener actionListener = this.holder.listener;
                if (actionListener != null) {
                    actionListener.onForward(this.model);
                    return;
                } else {
                    return;
                }
            }
            case 4: {
                MessageActionListener actionListener = this.holder.listener;
                if (actionListener != null) {
                    actionListener.onForward(this.model);
                    return;
                } else {
                    return;
                }
            }
            // A model that is already transcribing makes the click a no-op, so repeated taps do
            // not call onTranscribe again while it runs.
            case 3: {
                if (this.model.isTranscribing()) return;
                MessageActionListener actionListener = this.holder.listener;
                if (actionListener != null) {
                    actionListener.onTranscribe(this.model);
                    return;
                } else {
                    return;
                }
            }
            case 2: {
                MessageActionListener listener = this.holder.listener;
                if (listener != null) {
                    listener.onQuote(this.model);
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                MessageActionListener listener = this.holder.listener;
                if (listener != null) {
                    listener.onResend(this.model);
                    return;
                } else {
                    return;
                }
            }
            // Mode 0 leaves the switch and deletes by model.getMid() without the empty check that
            // modes 7 and 8 apply.
            case 0:
        }
        MessageActionListener actionListener = this.holder.listener;
        if (actionListener != null) {
            actionListener.onDeleteById(this.model.getMid());
            return;
        } else {
            return;
        }
    }
}
