/*
 * Callback contract for actions on a chat message; MessageClickHandler and MessageLongClickHandler
 * call it through ChatAdapter.listener.
 */
package app.chat.ui;

import com.example.chatroom.pages.model.ZLIMModel;

public interface MessageActionListener {
    void onCopy(ZLIMModel model);

    /**
     * Receives the mid read from a message body; MessageClickHandler modes 7 and 8 never pass an
     * empty string.
     */
    void onMidResolved(String mid);

    void onRecall(ZLIMModel model);

    void onResend(ZLIMModel model);

    void onForward(ZLIMModel model);

    void onTranscribe(ZLIMModel model);

    void onCollect(ZLIMModel model);

    void onQuote(ZLIMModel model);

    void onLongPressMenu(ZLIMModel model);

    void onDeleteById(String mid);
}
