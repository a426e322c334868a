package app.chat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

/**
 * Holds the six views of one search result row. They are looked up once in the constructor, so
 * binding does not repeat findViewById.
 */
public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    public final ImageView ivAvatar;
    public final TextView tvName;
    public final TextView tvTime;
    public final TextView tvGroup;
    public final ImageView ivThumb;
    public final TextView tvContent;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
        // The item layout must contain all six ids, and each cast assumes the widget type declared
        // for its field.
        View findViewById = itemView.findViewById(ViewIds.ivAvatar);
        R3.h_2.e(findViewById, "findViewById(...)");
        this.ivAvatar = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(ViewIds.tvName);
        R3.h_2.e(findViewById2, "findViewById(...)");
        this.tvName = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(ViewIds.tvTime);
        R3.h_2.e(findViewById3, "findViewById(...)");
        this.tvTime = (TextView) findViewById3;
        View findViewById4 = itemView.findViewById(ViewIds.tvGroup);
        R3.h_2.e(findViewById4, "findViewById(...)");
        this.tvGroup = (TextView) findViewById4;
        View findViewById5 = itemView.findViewById(ViewIds.ivThumb);
        R3.h_2.e(findViewById5, "findViewById(...)");
        this.ivThumb = (ImageView) findViewById5;
        View findViewById6 = itemView.findViewById(ViewIds.tvContent);
        R3.h_2.e(findViewById6, "findViewById(...)");
        this.tvContent = (TextView) findViewById6;
    }
}
