/*
 * Draws a filled chat-bubble shape: a rounded rectangle for the body plus a small triangular tail
 * on the left or right edge, both painted with one anti-aliased fill Paint. The RectF and Path are
 * allocated once and reused on every draw, and the path is reset before each redraw. Alpha and
 * color filter go straight to that shared Paint, so they affect body and tail together.
 */
package app.animation;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class BubbleDrawable extends Drawable {
    public final int color;
    public final float cornerRadius;
    public final boolean tailOnRight;
    public final float density;
    public final Paint paint;
    public final RectF bounds;
    public final Path path;

    public BubbleDrawable(int color, float cornerRadius, boolean tailOnRight) {
        this.color = color;
        this.cornerRadius = cornerRadius;
        this.tailOnRight = tailOnRight;
        // Screen density from system resources converts the fixed tail sizes below from dp to
        // pixels.
        this.density = Resources.getSystem().getDisplayMetrics().density;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);

        this.bounds = new RectF();
        this.path = new Path();
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float boundsWidth = getBounds().width();
        float boundsHeight = getBounds().height();

        // Empty or inverted bounds draw nothing, so no zero-size rectangle or stray tail is
        // painted.
        if (boundsWidth <= 0.0f || boundsHeight <= 0.0f) {
            return;
        }

        this.paint.setColor(this.color);
        float tailWidth = 6 * this.density;
        float tailHeight = 9 * this.density;
        // Tail sizes scale with density, and tailY keeps the tail below the rounded corner.
        // Example: density 2, cornerRadius 12 gives tailWidth 12, tailHeight 18, tailY 18. The
        // triangle's vertical extent is tailWidth, so tailHeight only takes part in this max.
        float tailY = Math.max(this.cornerRadius, tailHeight);
        float radius = this.cornerRadius;
        float tailStart = tailY;

        this.path.reset();

        if (this.tailOnRight) {
            // The body gives up a tailWidth strip on the right for the tail. Example: width 200,
            // tailWidth 12 puts the body at 0..188, the tail base at x=188 from y=18 to 30, and
            // its tip at (200, 24).
            float bodyRight = boundsWidth - tailWidth;
            this.bounds.set(0.0f, 0.0f, bodyRight, boundsHeight);
            canvas.drawRoundRect(this.bounds, radius, radius, this.paint);

            this.path.moveTo(bodyRight, tailStart);
            this.path.lineTo(bodyRight, tailStart + tailWidth);
            this.path.lineTo(boundsWidth, tailStart + tailWidth / 2.0f);
            this.path.close();
        } else {
            // Mirror case: the body starts at tailWidth, and the tail tip sits on x=0, halfway
            // down its base.
            this.bounds.set(tailWidth, 0.0f, boundsWidth, boundsHeight);
            canvas.drawRoundRect(this.bounds, radius, radius, this.paint);

            this.path.moveTo(tailWidth, tailStart);
            this.path.lineTo(tailWidth, tailStart + tailWidth);
            this.path.lineTo(0.0f, tailStart + tailWidth / 2.0f);
            this.path.close();
        }

        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the rounded corners and the tail leave parts of the
        // bounds unpainted.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
