/*
 * Reacts to events on behalf of one ChatDetailActivity. The action is fixed at construction by
 * mode, and onEvent never reads the EventData payload.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.ChatDetailActivity;

import app.chat.EventData;
import app.chat.EventListener;

/** 聊天详情页事件回调：mode 为 0 时关闭页面，否则刷新导航栏 */
public final class ChatDetailResultCallback implements EventListener {
    public final int mode;
    public final ChatDetailActivity activity;

    public ChatDetailResultCallback(ChatDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onEvent(EventData event) {
        // Any mode other than 0, including negative values, takes the default branch and calls
        // initNavBar.
        switch (this.mode) {
            case 0:
                this.activity.finish();
                return;
            default:
                this.activity.initNavBar();
                return;
        }
    }
}
