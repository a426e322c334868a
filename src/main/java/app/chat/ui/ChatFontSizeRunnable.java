/*
 * Sets the recording time text on the chat screen and resizes its four recording wave bars for the
 * given scale. Each bar height is a base height in dp times the scale plus a fixed 12 dp, turned
 * into pixels, with a floor of 4 px.
 */
package app.chat.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.chatroom.pages.message.ChatActivity;

public final class ChatFontSizeRunnable implements Runnable {

    public final ChatActivity activity;
    public final String text;
    public final float scale;

    @Override
    public final void run() {
        ChatActivity chatActivity = activity;
        // Either view may be null, and a missing view is skipped.
        TextView textView = chatActivity.recordTimeText;
        if (textView != null) {
            textView.setText(text);
        }
        float scale = this.scale;
        // Base heights in dp for the four bars; the order matches recordWaveViews.
        float[] baseHeightsDp = {20.0f, 28.0f, 18.0f, 24.0f};
        float f = chatActivity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            float f2 = baseHeightsDp[i];
            View view = chatActivity.recordWaveViews[i];
            if (view != null) {
                // Pixel height is (base × scale + 12) × density; for example, base 20, scale 0.5
                // and density 2 give (10 + 12) × 2 = 44 px.
                int heightPx = (int) ((f2 * scale + 12) * f);
                // This floor only matters when the scale is negative; for example, base 28, scale
                // -1 and density 2 give -32, which is raised to 4.
                if (heightPx < 4) {
                    heightPx = 4;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = heightPx;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    public ChatFontSizeRunnable(ChatActivity chatActivity, String str, float f) {
        activity = chatActivity;
        text = str;
        scale = f;
    }
}
