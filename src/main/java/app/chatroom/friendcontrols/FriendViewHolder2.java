/*
 * Holds the avatar, name, time and remove-button views of one list row. Each view is looked up by
 * id once in the constructor, so binding does not repeat the search. The holder also keeps a
 * reference to its owning MultiTypeAdapter2.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.MultiTypeAdapter2;
import app.ids.ViewIds;

import com.example.chatroom.pages.message.widget.RoundedCornerImageView;

public final class FriendViewHolder2 extends RecyclerView.ViewHolder {
    public final MultiTypeAdapter2 adapter;
    public final RoundedCornerImageView avatar;
    public final TextView removeButton;
    public final TextView timeView;
    public final TextView nameView;

    public FriendViewHolder2(MultiTypeAdapter2 multiTypeAdapter2, View itemView) {
        super(itemView);
        this.adapter = multiTypeAdapter2;
        // Each lookup is cast straight to its view type, so the row layout must contain these ids
        // with matching view classes, or construction throws.
        View viewById = itemView.findViewById(ViewIds.ivAvatar);
        this.avatar = (RoundedCornerImageView) viewById;
        View viewById2 = itemView.findViewById(ViewIds.tvName);
        this.nameView = (TextView) viewById2;
        View viewById3 = itemView.findViewById(ViewIds.tvTime);
        this.timeView = (TextView) viewById3;
        View viewById4 = itemView.findViewById(ViewIds.btnRemove);
        this.removeButton = (TextView) viewById4;
    }
}
