/*
 * Routes clicks on a conversation row and its swipe-menu buttons to one of four callbacks on
 * SessionListAdapter. The callback is fixed at construction by action: 0 onTopClick, 1
 * onItemClick, 2 onAvatarClick, and any other value onBadgeClick. Each callback receives the
 * session model captured when the listener was built, together with the holder's binding adapter
 * position read at click time.
 */
package app.chat.ui;

import android.view.View;

import com.example.chatroom.pages.message.widget.SwipeMenuLayout;
import com.example.chatroom.pages.model.ZLSessionModel;

/** 会话列表项及侧滑菜单按钮点击 */
public final class SwipeMenuClickListener implements View.OnClickListener {
    public final ConversationViewHolder holder;
    public final SessionListAdapter menu;
    public final ZLSessionModel model;
    public final int action;

    public SwipeMenuClickListener(ConversationViewHolder holder, SessionListAdapter sessionListAdapter,
                                  ZLSessionModel zLSessionModel, int action) {
        this.action = action;
        this.holder = holder;
        this.menu = sessionListAdapter;
        this.model = zLSessionModel;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                ConversationViewHolder conversationViewHolder = this.holder;
                SwipeMenuLayout swipeLayout = conversationViewHolder.swipeLayout;
                // Only action 0 checks the menu state: a click while the menu is open just closes
                // it and skips the callback. The other actions always close the menu first and
                // then call their callback.
                if (swipeLayout.isMenuOpen) {
                    swipeLayout.closeMenu();
                    return;
                }
                SessionActionListener sessionActionListener = this.menu.onTopClick;
                ZLSessionModel zLSessionModel = this.model;
                // The position is read at click time, so it reflects moves since binding. If the
                // holder is no longer bound, getBindingAdapterPosition returns
                // RecyclerView.NO_POSITION (-1), and that value is passed to the callback
                // unchanged.
                Integer position = conversationViewHolder.getBindingAdapterPosition();
                sessionActionListener.invoke(zLSessionModel, position);
                return;
            case 1:
                ConversationViewHolder conversationViewHolder2 = this.holder;
                conversationViewHolder2.swipeLayout.closeMenu();
                SessionActionListener sessionActionListener2 = this.menu.onItemClick;
                ZLSessionModel zLSessionModel2 = this.model;
                Integer position2 = conversationViewHolder2.getBindingAdapterPosition();
                sessionActionListener2.invoke(zLSessionModel2, position2);
                return;
            case 2:
                ConversationViewHolder conversationViewHolder3 = this.holder;
                conversationViewHolder3.swipeLayout.closeMenu();
                SessionActionListener sessionActionListener3 = this.menu.onAvatarClick;
                ZLSessionModel zLSessionModel3 = this.model;
                Integer position3 = conversationViewHolder3.getBindingAdapterPosition();
                sessionActionListener3.invoke(zLSessionModel3, position3);
                return;
            default:
                ConversationViewHolder conversationViewHolder4 = this.holder;
                conversationViewHolder4.swipeLayout.closeMenu();
                SessionActionListener sessionActionListener4 = this.menu.onBadgeClick;
                ZLSessionModel zLSessionModel4 = this.model;
                Integer position4 = conversationViewHolder4.getBindingAdapterPosition();
                sessionActionListener4.invoke(zLSessionModel4, position4);
                return;
        }
    }
}
