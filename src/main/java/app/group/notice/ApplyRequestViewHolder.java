/*
 * Holds the views of one join-request row, found by id once in the constructor so binding can
 * reuse them, together with the adapter that created it. The avatar gets 8 dp rounded corners
 * here.
 */
package app.group.notice;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.widget.RoundedCornerImageView;

import app.ids.ViewIds;

public final class ApplyRequestViewHolder extends RecyclerView.ViewHolder {
    public final NoticeAdapter adapter;
    public final RoundedCornerImageView avatar;
    public final TextView agree;
    public final TextView name;
    public final TextView reason;
    public final TextView reject;
    public final TextView status;
    public final TextView sub;
    public final TextView time;

    public ApplyRequestViewHolder(NoticeAdapter noticeAdapter, View view) {
        super(view);
        this.adapter = noticeAdapter;
        this.avatar = (RoundedCornerImageView) view.findViewById(ViewIds.ivAvatar);
        this.name = (TextView) view.findViewById(ViewIds.tvName);
        this.time = (TextView) view.findViewById(ViewIds.tvTime);
        this.sub = (TextView) view.findViewById(ViewIds.tvSub);
        this.reject = (TextView) view.findViewById(ViewIds.btnReject);
        this.agree = (TextView) view.findViewById(ViewIds.btnAgree);
        this.status = (TextView) view.findViewById(ViewIds.tvStatus);
        this.reason = (TextView) view.findViewById(ViewIds.tvReason);
        // The avatar is the only view used in the constructor, so a layout without ivAvatar fails
        // here rather than during binding.
        this.avatar.setRadiusDp(8);
    }
}
