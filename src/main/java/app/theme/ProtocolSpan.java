/*
 * Clickable link span for LoginActivity's agreement text. Tapping it opens ProtocolActivity, and
 * drawing shows it in the theme's brand colour without an underline.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.chat.ThemeManager;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.ProtocolActivity;
import com.google.gson.Gson;

public final class ProtocolSpan extends ClickableSpan {
    public final int type;

    public final LoginActivity loginActivity;

    public ProtocolSpan(LoginActivity loginActivity, int type) {
        this.type = type;
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onClick(View widget) {
        // Type 0 opens ProtocolActivity with extra_type 0, and any other type opens it with
        // extra_type 1, so only two documents can be reached.
        switch (this.type) {
            case 0:
                Context context = this.loginActivity;
                context.startActivity(new Intent(context, ProtocolActivity.class).putExtra("extra_type", 0));
                return;
            default:
                Context context2 = this.loginActivity;
                context2.startActivity(new Intent(context2, ProtocolActivity.class).putExtra("extra_type", 1));
                return;
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        int brandColor;
        Gson gson;
        // Every type draws identically. The brand colour is read from ThemeManager on each draw,
        // so a theme change shows on the next redraw.
        switch (this.type) {
            case 0:
            default:
                gson = ThemeManager.gson;
                brandColor = ThemeManager.getBrandColor();
                ds.setColor(brandColor);
                // The underline that ClickableSpan draws by default is turned off, so the colour
                // alone marks the link.
                ds.setUnderlineText(false);
                return;
            case 1:
                gson = ThemeManager.gson;
                brandColor = ThemeManager.getBrandColor();
                ds.setColor(brandColor);
                ds.setUnderlineText(false);
                return;
        }
    }
}
