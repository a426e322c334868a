/*
 * Sets an ImageView's height to its current width times the stored ratio; for example, width 720
 * and ratio 1.5 give a height of 1080.
 */
package app.chatroom.friendcontrols;

import android.widget.ImageView;

public final class ImageHeightUpdater implements Runnable {
    public final ImageView imageView;
    public final float aspectRatio;

    public ImageHeightUpdater(ImageView imageViewVal, float videoAspectVal) {
        super();
        this.imageView = imageViewVal;
        this.aspectRatio = videoAspectVal;
    }

    @Override
    public final void run() {
        int w = this.imageView.getWidth();
        // A width of 0 means the view has not been laid out yet; returning here avoids collapsing
        // it to zero height.
        if (w <= 0) {
            return;
        }
        this.imageView.getLayoutParams().height = (int) (((float) w) * this.aspectRatio);
        this.imageView.requestLayout();
    }
}
