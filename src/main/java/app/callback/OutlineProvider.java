/*
 * Shapes a view's outline, which is used for clipping and shadows, with the source of the shape
 * chosen by kind. Kind 0 gives a rounded rectangle of 12 dp through the activity's dpToPx, kind 1
 * uses the image view's own corner radius, and kind 2 copies the chip's drawable outline. Any
 * other kind leaves the outline untouched.
 */
package app.callback;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.message.widget.RoundedCornerImageView;
import com.google.android.material.chip.Chip;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.Drawable;

public final class OutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final Object target;

    public OutlineProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(outline, "outline");
                int width = view.getWidth();
                int height = view.getHeight();
                outline.setRoundRect(0, 0, width, height, ((PublishDynamicActivity) this.target).dpToPx(12));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // The radius is read each time the outline is requested, so a changed radius shows
                // once the outline is invalidated.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((RoundedCornerImageView) this.target).getCornerRadius());
                return;
            case 2:
                Drawable drawable = ((Chip) this.target).getChipDrawable();
                if (drawable != null) {
                    drawable.getOutline(outline);
                    return;
                } else {
                    // Without a drawable the outline is made fully transparent, so it casts no
                    // shadow.
                    outline.setAlpha(0.0f);
                    return;
                }
        }
    }
}
