/*
 * A click listener for a global search result row; every mode passes the activity and the captured
 * row to onResultClick.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.GlobalSearchActivity;

/**
 * 全局搜索结果点击监听器。
 */
public final class GlobalSearchClickListener implements View.OnClickListener {

    public final int mode;

    public final GlobalSearchActivity activity;

    /**
     * The row captured when the listener was built; a click always acts on this row, not on the
     * view passed in.
     */
    public final ContactRow item;

    public GlobalSearchClickListener(GlobalSearchActivity activity, ContactRow item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        switch (mode) {
            case 0:
                GlobalSearchActivity.Companion.onResultClick(this.activity, this.item);
                return;
            default:
                GlobalSearchActivity.Companion.onResultClick(this.activity, this.item);
                return;
        }
    }
}
