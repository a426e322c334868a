/*
 * Glide target that places a loaded drawable into a ZoomableImageView, then queues a follow-up
 * task on that view.
 */
package app.chat.ui;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.chatroom.pages.message.widget.ZoomableImageView;

import app.callback.ViewActionTask;

public final class ZoomableImageTarget extends CustomTarget<Drawable> {
    public final ZoomableImageView imageView;

    public ZoomableImageTarget(ZoomableImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        Drawable drawable = resource;
        ZoomableImageView imageView = this.imageView;
        imageView.setImageDrawable(drawable);
        // post runs the ViewActionTask later on the view's UI queue, after the new drawable is in
        // place, rather than inside this callback.
        imageView.post(new ViewActionTask(16, imageView));
    }

    // CustomTarget() requests the original image size (Target.SIZE_ORIGINAL) for both dimensions.
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
