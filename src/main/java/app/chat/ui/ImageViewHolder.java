/*
 * Keeps the ImageView that serves as the whole item view, so binding reaches it without a lookup.
 */
package app.chat.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 类描述: 图片ViewHolder
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public ImageViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }
}
