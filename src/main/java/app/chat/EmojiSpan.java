/*
 * Image span that keeps an emoji key and draws its drawable centred on the middle of the text's
 * glyphs, instead of ImageSpan's usual bottom alignment.
 */
package app.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import kotlin.jvm.internal.Intrinsics;

public final class EmojiSpan extends ImageSpan {
    public final String emojiKey;

    public EmojiSpan(Drawable drawable, String emojiKey) {
        super(drawable);
        Intrinsics.checkNotNullParameter(emojiKey, "emojiKey");
        this.emojiKey = emojiKey;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(paint, "paint");
        Drawable drawable = getDrawable();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so (descent + ascent) / 2 + y is the text's visual middle; for
        // example, ascent -28, descent 8 and baseline 100 give 90, so a 40px-tall drawable is
        // drawn from 70.
        float height = ((fontMetrics.descent + fontMetrics.ascent) / 2.0f) + y;
        float height2 = drawable.getBounds().height() / 2.0f;
        // save and restore keep the translation from affecting later drawing on the shared canvas.
        canvas.save();
        canvas.translate(x, height - height2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
