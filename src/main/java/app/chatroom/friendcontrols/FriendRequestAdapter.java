/*
 * Binds friend-request records to rows of a RecyclerView list, and each row is built by
 * FriendRequestViewHolder from the item_friend_request layout. The rows come from the public items
 * list, which the caller refills and then notifies; getItemCount reads its size. Binding compares
 * selfUid with the record's sender id to pick whose avatar and name to show. It then shows either
 * a coloured status label or live accept and reject buttons. Clicks go through
 * FriendRequestClickListener, which calls back into the onAccept, onReject or onItemClick
 * callbacks held here.
 */
package app.chatroom.friendcontrols;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import app.callback.CommonUtils;
import app.chat.ChatUtils;
import app.chat.UiHelper;
import app.ids.ColorRes;
import app.ids.LayoutRes;

import com.example.chatroom.entryability.IMApplication;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FriendRequestAdapter extends RecyclerView.Adapter {

    /**
     * Id of the current user; a record whose sender id equals it is a request this user sent.
     */
    public final String selfUid;
    public final ActionCallback onItemClick;
    public final FriendRequestCallback onAccept;
    public final FriendRequestCallback onReject;
    /**
     * FriendRequestCallback clears and refills this list and then calls notifyDataSetChanged; the
     * adapter itself only reads it.
     */
    public final ArrayList<FriendModel> items = new ArrayList<>();

    public FriendRequestAdapter(String selfUid, ActionCallback actionCallback, FriendRequestCallback friendRequestCallback, FriendRequestCallback friendRequestCallback2) {

        Intrinsics.checkNotNullParameter(selfUid, "selfUid");
        this.selfUid = selfUid;
        this.onItemClick = actionCallback;
        this.onAccept = friendRequestCallback;
        this.onReject = friendRequestCallback2;
    }

    @Override
    public final int getItemCount() {

        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on onCreateViewHolder being where holders come from, since it only
        // creates FriendRequestViewHolder.
        FriendRequestViewHolder h = (FriendRequestViewHolder)holder;
        Intrinsics.checkNotNullParameter(h, "holder");
        FriendModel m = this.items.get(position);
        TextView messageView = h.messageView;
        TextView statusView = h.statusView;
        View rejectButton = h.rejectButton;
        View acceptButton = h.acceptButton;
        Intrinsics.checkNotNullParameter(m, "m");
        // The holder was constructed with this adapter in onCreateViewHolder, so this reference
        // reaches the same selfUid and callbacks.
        FriendRequestAdapter adapter = h.friendRequestAdapter;
        // For a request this user sent, the recipient's avatar and name are shown; for an incoming
        // one, the sender's. Example: selfUid "u1" and m.userId "u1" select toAvatar and
        // toUserName.
        boolean isSelf = Intrinsics.areEqual(adapter.selfUid, m.userId);
        String avatarUrl = isSelf ? m.toAvatar : m.avatar;
        String displayName = isSelf ? m.toUserName : m.userName;

        UiHelper.loadAvatar(h.avatar, avatarUrl, 8);


        TextView nameView = h.nameView;

        // An empty name is replaced by a fixed placeholder text so the row never shows a blank
        // name.
        if (displayName.length() == 0) {
            displayName = "未知用户";
        }

        nameView.setText(displayName);
        // The stored createTime is parsed to epoch milliseconds and then formatted for display by
        // ChatUtils.
        h.timeView.setText(ChatUtils.formatChatTime(ChatUtils.parseTimeMillis(m.createTime)));
        String msgText = m.message;
        // An empty request message falls back to a fixed default line.
        String displayMsg = msgText.length() == 0 ? "请求加你为好友" : msgText;
        messageView.setText(displayMsg);
        // Buttons appear only for incoming requests still at status 0. A sent request, or a
        // request with any other status such as 1, takes this label branch.
        if (isSelf || m.status != 0) {

            // Sent by self or already handled: show the status label instead of the buttons
            rejectButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);

            String label;
            int colorRes;
            // Status 0 gets one of two pending labels depending on direction, 1 to 4 get fixed
            // labels, and any other value gets a fallback label; colours come from ColorRes.
            if (m.status == 0) {
                label = isSelf ? "待同意" : "待处理";
                colorRes = ColorRes.im_warning;
            } else if (m.status == 1) {
                label = "已同意";
                colorRes = ColorRes.im_success;
            } else if (m.status == 2) {
                label = "已拒绝";
                colorRes = ColorRes.im_danger;
            } else if (m.status == 3) {
                label = "已屏蔽";
                colorRes = ColorRes.im_text_tertiary;
            } else if (m.status == 4) {
                label = "已删除";
                colorRes = ColorRes.im_text_tertiary;
            } else {
                label = "未知状态";
                colorRes = ColorRes.im_text_tertiary;
            }
            // If neither ChatUtils.appContext nor IMApplication.instance is set, the colour stays
            // 0, which is fully transparent.
            int color = 0;
            Context context = ChatUtils.appContext;
            if (context != null || (context = IMApplication.instance) != null) {
                color = ContextCompat.getColor(context, colorRes);
            }
            // The Pair only bundles the label and colour and is unpacked straight away.
            Pair sl = new Pair(label, color);
            statusView.setText((String)sl.getFirst());
            statusView.setTextColor(((Number)sl.getSecond()).intValue());

        } else {

            statusView.setVisibility(View.GONE);
            rejectButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            // Listeners are replaced on every bind because holders are recycled, so each button
            // always carries the record currently shown: kind 0 goes to onAccept and kind 1 to
            // onReject.
            acceptButton.setOnClickListener(new FriendRequestClickListener(adapter, m, 0));
            rejectButton.setOnClickListener(new FriendRequestClickListener(adapter, m, 1));
        }
        // Kind 2 sends a click on the whole row to onItemClick, for every row whatever its status.
        h.itemView.setOnClickListener(new FriendRequestClickListener(adapter, m, 2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = CommonUtils.inflaterFrom(viewGroup, "parent").inflate(LayoutRes.item_friend_request, viewGroup, false);
        Intrinsics.checkNotNull(view);
        return new FriendRequestViewHolder(this, view);
    }
}
