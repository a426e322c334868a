/*
 * Handles clicks on the emoji package detail screen, chosen by type: 0 closes the activity, 1 adds
 * or removes the package on the server, and any other value clears loadFailed and reloads through
 * loadEmojis(0).
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;

import com.example.chatroom.pages.message.EmojiDetailActivity;

import app.core.CallbackDispatcher;
import app.chat.ChatHttpClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

public final class EmojiDetailClickListener implements View.OnClickListener {

    public final EmojiDetailActivity activity;
    public final int type;

    public EmojiDetailClickListener(EmojiDetailActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EmojiDetailActivity activity = this.activity;
        EmojiDetailActivity activitysync = this.activity;
        switch (type) {
            case 0:

                activity.finish();
                break;
            case 1:

                // While refreshing is true a request is already out, so repeated taps send
                // nothing.
                if (activity.refreshing)
                    break;
                // The added flag picks the remove path when the package is already added and the
                // add path otherwise; packageId is appended as the query value.
                String path = activitysync.added ?
                        "/sample-im/imEmoticonMag/client/user/package/remove?packageId=" :
                        "/sample-im/imEmoticonMag/client/user/package/add?packageId=";
                String url = path + activity.packageId;

                // 设置状态并禁用按钮
                activitysync.refreshing = true;
                TextView tvAction = activitysync.actionButton;
                // Throws UninitializedPropertyAccessException naming btnAction if the view was
                // never assigned.
                if (tvAction == null) Intrinsics.throwUninitializedPropertyAccessException("btnAction");
                tvAction.setEnabled(false);

                // 发送请求
                ChatHttpClient.post(url, MapsKt.emptyMap(), new CallbackDispatcher(10, activity));
                break;
            default:

                activity.loadFailed = false;
                activity.loadEmojis(0);
                break;
        }
    }
}
