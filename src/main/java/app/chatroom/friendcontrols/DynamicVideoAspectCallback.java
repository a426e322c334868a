/*
 * Glide listener that derives a cover image's height-to-width ratio from the loaded drawable. It
 * stores the ratio in the DynamicModel and posts an ImageHeightUpdater so the ImageView is resized
 * to match. Load failures are ignored, and both callbacks return false so Glide's normal handling
 * still runs.
 */
package app.chatroom.friendcontrols;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.chatroom.pages.model.community.DynamicModel;

public final class DynamicVideoAspectCallback implements RequestListener<Drawable> {
    public final DynamicModel model;
    public final View view;
    public final ImageView imageView;

    public DynamicVideoAspectCallback(DynamicModel dynamicModel, View view, ImageView imageView) {
        super();
        this.model = dynamicModel;
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public final boolean onResourceReady(Drawable result, Object source, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = result;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, which report values of 0 or below, are skipped, and
        // no aspect is stored.
        if (w > 0 && h > 0) {
            // Worked example: 1080 wide by 1920 tall gives 1.78, which passes. 1080 by 2400 gives
            // 2.22, which is capped to about 1.78.
            float ratio = (float) h / w;
            // Cap the height-to-width ratio at 16:9.
            float maxRatio = 16.0f / 9.0f;
            if (ratio > maxRatio) {
                ratio = maxRatio;
            }
            // Updates only when no aspect is stored yet (0 or below) or the new one differs by at
            // least 0.02. For example, stored 0.75 and new 0.76 is skipped, which avoids a
            // re-layout when the same image loads again.
            if (this.model.getVideoAspect() <= 0.0f || Math.abs(this.model.getVideoAspect() - ratio) >= 0.02f) {
                this.model.setVideoAspect(ratio);
                Runnable runnable = new ImageHeightUpdater(this.imageView, ratio);
                // Posting defers the resize until the view has been laid out and the ImageView
                // reports a width.
                this.view.post(runnable);
            }
        }
        // false lets Glide still set the drawable on the target.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object source, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
