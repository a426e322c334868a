/*
 * Holds the views of one row in the conversation list. Each view is found by id once, when the
 * holder is created, so binding code can reuse them without further lookups. The row's root must
 * itself be a SwipeMenuLayout, because the constructor casts it. The content area and the top,
 * do-not-disturb and delete menu buttons sit inside that root. The owning SessionListAdapter is
 * kept alongside the views.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.R;
import com.example.chatroom.pages.message.widget.RoundedCornerImageView;
import com.example.chatroom.pages.message.widget.SwipeMenuLayout;

public final class ConversationViewHolder extends RecyclerView.ViewHolder {

    // --- Root swipe container ---
    public final SwipeMenuLayout swipeLayout;
    // --- Main content area ---
    public final RelativeLayout contentRoot;
    public final RoundedCornerImageView avatar;
    public final TextView unreadBadge;
    public final TextView titleView;
    public final TextView strangerView;
    public final TextView timeView;
    public final TextView contentView;
    public final ImageView disturbIcon;
    public final ImageView topIcon;

    // --- Swipe buttons ---
    public final TextView menuTopView;
    public final TextView menuDisturbView;
    public final TextView menuDeleteView;

    public final SessionListAdapter adapter;

    public ConversationViewHolder(SessionListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        swipeLayout = (SwipeMenuLayout) view;
        contentRoot = view.findViewById(R.id.contentRoot);
        avatar = view.findViewById(R.id.ivAvatar);
        unreadBadge = view.findViewById(R.id.tvUnread);
        titleView = view.findViewById(R.id.tvTitle);
        strangerView = view.findViewById(R.id.tvStranger);
        timeView = view.findViewById(R.id.tvTime);
        contentView = view.findViewById(R.id.tvContent);
        disturbIcon = view.findViewById(R.id.ivDisturb);
        topIcon = view.findViewById(R.id.ivTop);
        LinearLayout menuLayout = view.findViewById(R.id.menuLayout);
        menuTopView = view.findViewById(R.id.tvMenuTop);
        menuDisturbView = view.findViewById(R.id.tvMenuDisturb);
        menuDeleteView = view.findViewById(R.id.tvMenuDelete);
        // Avatar corners are set to an 8 dp radius once here, not on every bind.
        avatar.setRadiusDp(8);
    }

    /**
     * Converts dp to pixels with the screen density and adds 0.5 before the int cast, so positive
     * results round to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * itemView.getResources().getDisplayMetrics().density + 0.5f);
    }
}
