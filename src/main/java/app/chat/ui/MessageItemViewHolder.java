/*
 * Caches a message row's avatar, title and body views, which are found once by id so that binding
 * does not look them up again.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class MessageItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView title;
    public final TextView body;

    public MessageItemViewHolder(View item) {
        // Each lookup is checked for null right away, so a layout missing any of the three ids
        // fails here and not later during binding.
        super(item);
        View av = item.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(av, "findViewById(...)");
        this.avatar = (ImageView)av;
        View t = item.findViewById(ViewIds.tvTitle);
        Intrinsics.checkNotNullExpressionValue(t, "findViewById(...)");
        this.title = (TextView)t;
        View b = item.findViewById(ViewIds.tvBody);
        Intrinsics.checkNotNullExpressionValue(b, "findViewById(...)");
        this.body = (TextView)b;
    }
}
