/*
 * Finds the ivEmoji view once, when the holder is created, so binding avoids repeated lookups.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

public final class EmojiViewHolder
        extends RecyclerView.ViewHolder {

    public final ImageView image;

    public EmojiViewHolder(View view) {
        super(view);

        View v = view.findViewById(ViewIds.ivEmoji);

        // The cast throws ClassCastException if ivEmoji is not an ImageView.
        this.image = (ImageView) v;
    }
}
