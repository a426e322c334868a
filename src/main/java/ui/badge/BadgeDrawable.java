/*
 * Draws a shaped badge with one centered line of text and keeps it inside frameRect.
 * horizontalOffset measures how far the bounds, after offsetX and margin, overflow the frame, and
 * draw shifts the whole badge by that amount. createPointerEdge moves the pointer edge by the
 * opposite amount, clamped to the width. onBoundsChange rebuilds the shape with that edge on every
 * bounds change.
 */
package ui.badge;

import app.callback.LayoutChangeListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import h2.A_2;
import h2.B_2;

import r2.g_2;
import r2.j_2;
import r2.k_2;
import r2.n_2;

/**
 * 带尖角外形并在中间绘制一行文字的 Drawable。
 */
public final class BadgeDrawable extends j_2 implements A_2 {

    /** 测量和绘制文字用的辅助对象 */
    public final B_2 textDrawableHelper;

    public final Context context;

    /** 计算水平偏移时参照的外框 */
    public final Rect frameRect;

    public final LayoutChangeListener layoutChangeListener;

    public float scaleX;

    public float scaleY;

    /** 纵向缩放中心在高度上的比例 */
    public float pivotYFraction;

    /** 文字透明度系数 */
    public float textAlpha;

    public CharSequence text;

    /** 尖角的尺寸 */
    public int pointerSize;

    public int minWidth;

    public int minHeight;

    public int offsetX;

    public int margin;

    /** 文字左右留白 */
    public int textPadding;

    public final Paint.FontMetrics fontMetrics;

    public BadgeDrawable(Context context, int i) {
        super(context, null, 0, i);
        this.fontMetrics = new Paint.FontMetrics();
        this.textDrawableHelper = new B_2(this);
        this.layoutChangeListener = new LayoutChangeListener(3, this);
        this.frameRect = new Rect();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.pivotYFraction = 0.5f;
        this.textAlpha = 1.0f;

        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        TextPaint paint = this.textDrawableHelper.a;
        paint.density = density;
        // Center alignment makes the x given to drawText the midpoint of the text, which is why
        // draw passes bounds.centerX().
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 先按缩放和偏移绘制外形，再在中心绘制文字。
     */
    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        float f = horizontalOffset();
        // Lifts the shape by (sqrt(2) - 1) * pointerSize. For pointerSize 10 that is about 4.14 px
        // upward.
        float sqrt2MinusOne = (float) (-(Math.sqrt(2.0d) * pointerSize - pointerSize));
        float f2 = scaleX;
        float f3 = scaleY;
        float width = (getBounds().width() * 0.5f) + getBounds().left;
        float height2 = getBounds().height() * pivotYFraction;
        float f4 = getBounds().top;
        // Scaling happens before the translation, so the offsets below are applied in scaled
        // units.
        canvas.scale(f2, f3, width, height2 + f4);
        canvas.translate(f, sqrt2MinusOne);
        super.draw(canvas);
        if (text != null) {
            Rect bounds = getBounds();
            float centerY = bounds.centerY();
            B_2 b_2_2 = this.textDrawableHelper;
            TextPaint paint = b_2_2.a;
            paint.getFontMetrics(this.fontMetrics);
            Paint.FontMetrics fontMetrics = this.fontMetrics;
            // Baseline that centers the glyphs vertically. For centerY 50, ascent -20 and descent
            // 6, the baseline is 50 - (-14 / 2) = 57.
            int i = (int) (centerY - ((fontMetrics.descent + fontMetrics.ascent) / 2.0f));
            // Text appearance and alpha are applied only when the helper's g is non-null. For
            // example, textAlpha 0.5 gives a paint alpha of 127.
            if (b_2_2.g != null) {
                paint.drawableState = getState();
                b_2_2.g.e(this.context, b_2_2.a, b_2_2.b);
                paint.setAlpha((int) (textAlpha * 255.0f));
            }
            CharSequence charSequence = this.text;
            canvas.drawText(charSequence, 0, charSequence.length(), bounds.centerX(), i, paint);
        }
        canvas.restore();
    }

    @Override
    public final int getIntrinsicHeight() {
        B_2 b_2_2 = this.textDrawableHelper;
        // For text size 12.5 and minHeight 10 this returns 12, because the result is truncated.
        return (int) Math.max(b_2_2.a.getTextSize(), this.minHeight);
    }

    /**
     * 取文字宽度加两侧留白与最小宽度中的较大值。
     */
    @Override
    public final int getIntrinsicWidth() {
        B_2 b_2_2 = this.textDrawableHelper;
        float textWidth = 0.0f;
        float f = ((float) (this.textPadding * 2));
        CharSequence charSequence = this.text;
        if (charSequence != null) {
            textWidth = b_2_2.a(charSequence.toString());
        }
        // Padding 4 and a text width of 20.7 give 28.7, which is truncated to 28 unless minWidth
        // is larger.
        return (int) Math.max(f + textWidth, this.minWidth);
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        n_2 sbh = d.a.g();
        sbh.k = createPointerEdge();
        setShapeAppearanceModel(sbh.a());
    }

    /**
     * 按外框计算水平偏移，超出右边时为负，超出左边时为正，否则为 0。
     */
    public final float horizontalOffset() {
        Rect rect = this.frameRect;
        int i = rect.right;
        int i2 = getBounds().right;
        int i3 = this.offsetX;
        int i4 = this.margin;
        // Right overflow is checked first. Frame right 100, bounds right 95, offsetX 0 and margin
        // 8 give -3, a shift to the left. Frame left 10 and bounds left 5 with margin 8 give +13.
        if (i - i2 - i3 - i4 < 0) {
            return i - i2 - i3 - i4;
        }
        int i5 = rect.left;
        int i6 = getBounds().left;
        if (i5 - i6 - i3 + i4 <= 0) {
            return 0.0f;
        }
        return i5 - i6 - i3 + i4;
    }

    /**
     * 生成带尖角的边，偏移量限制在可用宽度之内。
     */
    public final k_2 createPointerEdge() {
        float offset = -horizontalOffset();
        // Width 40 and pointerSize 10 give (40 - 14.14) / 2, about 12.93, so the edge offset stays
        // within ±12.93.
        float f = (float) (getBounds().width() - (Math.sqrt(2.0d) * pointerSize)) / 2.0f;
        float clamped = Math.min(Math.max(offset, -f), f);
        return new k_2(new g_2(pointerSize), clamped);
    }
}
