package app.callback;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.message.widget.RoundedCornerImageView;
import com.google.android.material.chip.Chip;

import r2.B_2;
import r2.C_2;
import kotlin.jvm.internal.Intrinsics;
import android.graphics.drawable.Drawable;

/**
 * Clips views to shapes chosen by kind. The target's type must match the kind, or the cast fails.
 */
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
                int defaultValue = PublishDynamicActivity.DEFAULT_VALUE;
                // A 12 dp rounded rectangle covering the whole view, recomputed from the current
                // size on each call.
                outline.setRoundRect(0, 0, width, height, ((PublishDynamicActivity) this.target).dpToPx(12));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((RoundedCornerImageView) this.target).getCornerRadius());
                return;
            case 2:
                Drawable drawable = ((Chip) this.target).getChipDrawable();
                if (drawable != null) {
                    drawable.getOutline(outline);
                    return;
                } else {
                    // Without a drawable to copy from, the outline's alpha is set to 0, so no
                    // shadow is cast.
                    outline.setAlpha(0.0f);
                    return;
                }
            case 3:
                B_2 delegate = (B_2) this.target;
                // Nothing is set until c exists and the rectangle is non-empty. Casting the
                // corners to int truncates toward zero.
                if (delegate.c != null && !delegate.d.isEmpty()) {
                    RectF rectF = delegate.d;
                    outline.setRoundRect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom, delegate.g);
                    return;
                }
                return;
            default:
                Path path = ((C_2) this.target).e;
                // An empty path is skipped, leaving the outline as the framework passed it in.
                if (!path.isEmpty()) {
                    outline.setPath(path);
                    return;
                }
                return;
        }
    }
}
