/*
 * Keeps the single ImageView that EmojiGridAdapter creates as each grid cell, so binding reaches
 * it directly.
 */
package app.chat.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class EmojiGridViewHolder
        extends RecyclerView.ViewHolder {

    public final ImageView image;

    public EmojiGridViewHolder(ImageView img) {
        super(img);
        this.image = img;
    }
}
