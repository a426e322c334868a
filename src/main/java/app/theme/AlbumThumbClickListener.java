package app.theme;

import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.message.ImagePreviewActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;

/**
 * Opens the full-size preview of one album thumbnail on the profile screen. The url is the
 * original picture address, not the resized thumbnail one. The kind changes nothing here.
 */
public final class AlbumThumbClickListener implements View.OnClickListener {
    public final int kind;
    public final UpdateUserActivity activity;
    public final String url;

    public AlbumThumbClickListener(int kind, UpdateUserActivity activity, String url) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        UpdateUserActivity activity = this.activity;
        activity.startActivity(new Intent(activity, ImagePreviewActivity.class).putExtra("extra_url", this.url));
    }
}
