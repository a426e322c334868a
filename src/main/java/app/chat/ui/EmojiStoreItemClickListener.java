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
    public final PackageInfo2 item;

    public EmojiStoreItemClickListener(EmojiStoreActivity emojiStoreActivity, PackageInfo2 packageInfo2, int i) {
        this.kind = i;
        this.activity = emojiStoreActivity;
        this.item = packageInfo2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        Map map = MapsKt.emptyMap();
        EmojiStoreActivity emojiStoreActivity = this.activity;
        PackageInfo2 packageInfo2 = this.item;
        switch (i) {
            case 0:
                long packageId = packageInfo2.id;
                emojiStoreActivity.failedIds.remove(Long.valueOf(packageId));
                emojiStoreActivity.loadPackageItems(packageId, 0, null);
                break;
            case 1:
                long packageId2 = packageInfo2.id;
                ThemeColorProvider themeColorProvider = new ThemeColorProvider(2);
                Set set = emojiStoreActivity.pendingIds;
                if (!set.contains(Long.valueOf(packageId2))) {
                    set.add(Long.valueOf(packageId2));
                    ChatHttpClient.post2(
                            "/example-im/imEmoticonMag/client/user/package/remove?packageId=" + packageId2, map,
                            new EmojiPackageCallback(emojiStoreActivity, packageId2, themeColorProvider, 1));
                }
                break;
            case 2:
                long packageId3 = packageInfo2.id;
                ThemeColorProvider themeColorProvider2 = new ThemeColorProvider(2);
                Set set2 = emojiStoreActivity.pendingIds;
                if (!set2.contains(Long.valueOf(packageId3)) && !emojiStoreActivity.hasPackage(packageId3)) {
                    set2.add(Long.valueOf(packageId3));
                    emojiStoreActivity.notifyAdapter();
                    ChatHttpClient.post2(
                            "/example-im/imEmoticonMag/client/user/package/add?packageId=" + packageId3, map,
                            new EmojiPackageCallback(emojiStoreActivity, packageId3, themeColorProvider2, 0));
                }
                break;
            default:
                emojiStoreActivity.getClass();
                Intent intent = new Intent(emojiStoreActivity, (Class<?>) EmojiDetailActivity.class);
                intent.putExtra("packageId", packageInfo2.id);
                intent.putExtra("packageName", packageInfo2.name);
                intent.putExtra("coverUrl", packageInfo2.coverUrl);
                intent.putExtra("packageDesc", packageInfo2.desc);
                intent.putExtra("updateTime", packageInfo2.updateTime);
                intent.putExtra("packageType", packageInfo2.packageType);
                intent.putExtra("isAdded", emojiStoreActivity.hasPackage(packageInfo2.id));
                emojiStoreActivity.startActivity(intent);
                break;
        }
    }
}
