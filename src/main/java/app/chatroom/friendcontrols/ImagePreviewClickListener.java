/*
 * Opens ImagePreviewActivity for the stored URL, passed under the "extra_url" key and started from
 * UserInfoActivity. The two mode branches build the same intent, so the mode does not change what
 * happens.
 */
package app.chatroom.friendcontrols;

import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ImagePreviewActivity;

public final class ImagePreviewClickListener implements View.OnClickListener {
    public final int mode;
    public final UserInfoActivity activity;
    public final String url;

    /**
     * The URL is captured when the listener is created, so each listener previews only the URL it
     * was created with.
     */
    public ImagePreviewClickListener(UserInfoActivity activity, String url, int position) {
        super();
        this.mode = position;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        int i = mode;
        String str2 = url;
        UserInfoActivity p1 = activity;
        switch (i) {
            case 0:
                Intent intent = new Intent(p1, ImagePreviewActivity.class);
                intent.putExtra("extra_url", str2);
                p1.startActivity(intent);
                return;
            default:
                Intent intent2 = new Intent(p1, ImagePreviewActivity.class);
                intent2.putExtra("extra_url", str2);
                p1.startActivity(intent2);
                return;
        }
    }
}
