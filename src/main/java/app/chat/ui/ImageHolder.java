/*
 * Wraps a single ImageView as a RecyclerView row and keeps a typed reference to it.
 */
package app.chat.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public ImageHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

}
