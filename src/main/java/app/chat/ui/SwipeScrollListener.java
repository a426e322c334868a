/*
 * Closes whichever swipe menu SwipeMenuLayout.openedMenu records as open once the list starts
 * dragging or settling, then clears that shared static.
 */
package app.chat.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.widget.SwipeMenuLayout;

/**
 * 当RecyclerView滑动时，关闭已打开的侧滑菜单
 */
public final class SwipeScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(RecyclerView rv, int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            SwipeMenuLayout opened = SwipeMenuLayout.openedMenu;
            if (opened != null) {
                opened.closeMenu();
            }
            // It is cleared even when no menu was open, so the next swipe starts with nothing
            // recorded.
            SwipeMenuLayout.openedMenu = null;
        }
    }
}
