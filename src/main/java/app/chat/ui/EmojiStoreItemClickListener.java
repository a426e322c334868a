/*
 * Dispatches clicks on one emoji package in EmojiStoreActivity by kind. Kind 0 retries loading the
 * package's items, kind 1 posts a remove request, kind 2 posts an add request, and any other kind
 * opens EmojiDetailActivity with the package fields as extras. Add and remove share the activity's
 * pendingIds set, which marks a package as already in flight. EmojiPackageCallback receives the
 * package id and a last argument of 0 for add or 1 for remove.
 */
package app.chat.ui;

import android.content.Intent;
import android.view.View;

import app.callback.ThemeColorProvider;
import app.chat.ChatHttpClient;
import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;

import java.util.Map;
import java.util.Set;
import kotlin.collections.MapsKt;

public final class EmojiStoreItemClickListener implements View.OnClickListener {
    public final int kind;
    public final EmojiStoreActivity activity;
    public final EmojiPackage item;

    public EmojiStoreItemClickListener(EmojiStoreActivity emojiStoreActivity, EmojiPackage emojiPackage, int i) {
        this.kind = i;
        this.activity = emojiStoreActivity;
        this.item = emojiPackage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        // Both requests send this empty map as the body; the package id travels only in the query
        // string.
        Map map = MapsKt.emptyMap();
        EmojiStoreActivity emojiStoreActivity = this.activity;
        EmojiPackage emojiPackage = this.item;
        switch (i) {
            case 0:
                long packageId = emojiPackage.id;
                // The retry restarts at page 0, unlike EmojiPageLoadTask, which asks for the page
                // after the one it was given.
                emojiStoreActivity.failedIds.remove(Long.valueOf(packageId));
                emojiStoreActivity.loadPackageItems(packageId, 0, null);
                break;
            case 1:
                long packageId2 = emojiPackage.id;
                ThemeColorProvider themeColorProvider = new ThemeColorProvider(2);
                Set set = emojiStoreActivity.pendingIds;
                // A package already in pendingIds is ignored, so a double tap sends only one
                // remove request.
                if (!set.contains(Long.valueOf(packageId2))) {
                    set.add(Long.valueOf(packageId2));
                    ChatHttpClient.post(
                            "/example-im/imEmoticonMag/client/user/package/remove?packageId=" + packageId2, map,
                            new EmojiPackageCallback(emojiStoreActivity, packageId2, themeColorProvider, 1));
                }
                break;
            case 2:
                long packageId3 = emojiPackage.id;
                ThemeColorProvider themeColorProvider2 = new ThemeColorProvider(2);
                Set set2 = emojiStoreActivity.pendingIds;
                // Add also skips a package the user already has. It calls notifyAdapter right
                // after marking the id pending, so the list can redraw before the response
                // arrives; the remove branch does not redraw here.
                if (!set2.contains(Long.valueOf(packageId3)) && !emojiStoreActivity.hasPackage(packageId3)) {
                    set2.add(Long.valueOf(packageId3));
                    emojiStoreActivity.notifyAdapter();
                    ChatHttpClient.post(
                            "/example-im/imEmoticonMag/client/user/package/add?packageId=" + packageId3, map,
                            new EmojiPackageCallback(emojiStoreActivity, packageId3, themeColorProvider2, 0));
                }
                break;
            default:
                emojiStoreActivity.getClass();
                Intent intent = new Intent(emojiStoreActivity, EmojiDetailActivity.class);
                intent.putExtra("packageId", emojiPackage.id);
                intent.putExtra("packageName", emojiPackage.name);
                intent.putExtra("coverUrl", emojiPackage.coverUrl);
                intent.putExtra("packageDesc", emojiPackage.desc);
                intent.putExtra("updateTime", emojiPackage.updateTime);
                intent.putExtra("packageType", emojiPackage.packageType);
                // isAdded is read from hasPackage at click time rather than stored on the
                // EmojiPackage.
                intent.putExtra("isAdded", emojiStoreActivity.hasPackage(emojiPackage.id));
                emojiStoreActivity.startActivity(intent);
                break;
        }
    }
}
