/*
 * Glide target that shows a dynamic's video cover in an ImageView and records the cover's shape on
 * the model. Whenever a bitmap-backed image loads, its height-to-width ratio is saved on the
 * DynamicModel. Failure and clear callbacks only swap in the drawable Glide supplies.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.chatroom.pages.model.community.DynamicModel;

public final class VideoCoverTarget extends CustomViewTarget<ImageView, Drawable> {
    public final DynamicModel model;

    public VideoCoverTarget(DynamicModel dynamicModel, ImageView imageView) {
        super(imageView);
        this.model = dynamicModel;
    }

    @Override
    public final void onResourceReady(Drawable obj, Transition<? super Drawable> transition) {
        Drawable drawable = obj;
        this.view.setImageDrawable(drawable);
        // Only bitmap-backed drawables give a size; other drawables are shown, but the ratio is
        // left unchanged.
        BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
        Bitmap bitmap = bitmapDrawable != null ? bitmapDrawable.getBitmap() : null;
        // Store the cover's height-to-width ratio on the model
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Example: a cover 1280 wide and 720 high gives 720 / 1280 = 0.5625.
            float aspect = ((float) bitmap.getHeight()) / ((float) bitmap.getWidth());
            DynamicModel dynamicModel = this.model;
            dynamicModel.setVideoAspect(aspect);
        }
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        // The failure drawable, which may be null, replaces the cover in the view.
        this.view.setImageDrawable(drawable);
    }

    @Override
    public final void onResourceCleared(Drawable drawable) {
        // Glide calls this when the load is cleared; the placeholder it passes, which may be null,
        // replaces the image.
        this.view.setImageDrawable(drawable);
    }
}
