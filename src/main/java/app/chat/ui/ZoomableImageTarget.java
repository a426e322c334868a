package app.chat.ui;

import android.graphics.drawable.Drawable;

import com.example.chatroom.pages.message.widget.ZoomableImageView;

import app.callback.ViewActionTask;

public final class ZoomableImageTarget extends t1.a_2 {
    public final ZoomableImageView imageView;

    public ZoomableImageTarget(ZoomableImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void d(Object resource) {
        Drawable drawable = (Drawable) resource;
        ZoomableImageView imageView = this.imageView;
        imageView.setImageDrawable(drawable);
        // Posted so the task runs on the view's queue after the drawable is set.
        imageView.post(new ViewActionTask(16, imageView));
    }

    @Override
    public final void f(s1.h_2 cb) {
        // Integer.MIN_VALUE requests the original image size
        if (!w1.l.i(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: -2147483648 and height: -2147483648, either provide dimensions in the constructor or call override()");
        }
        // Both dimensions are Integer.MIN_VALUE, requesting the original image size; the check
        // above throws if that pair is rejected.
        cb.m(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void k(s1.h_2 cb) {
    }
}
