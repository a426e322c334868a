/*
 * Handles the server response to adding (kind 0) or removing (any other kind) an emoji package
 * from the user's collection. Every success and failure path first removes the package id from
 * pendingIds, which ends its in-progress state. A successful add copies the package into
 * mineItems, looking it up first in allItems and then in vipItems. Both successful actions then
 * show a toast, reload the user's packages and post the zl_emojiPackageChanged event. Failures
 * refresh the adapter and show the server's msg or a fixed fallback, and a 4031 add also opens the
 * VIP page.
 */
package app.chat.ui;

import android.widget.Toast;

import app.callback.ThemeColorProvider;
import app.chat.EventBus;
import app.chat.TokenCallback;
import com.example.chatroom.pages.message.EmojiStoreActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.collections.MapsKt;

public final class EmojiPackageCallback implements TokenCallback {

    public final EmojiStoreActivity activity;
    /**
     * The package being added or removed; each pendingIds removal uses it.
     */
    public final long packageId;

    @Override
    public final void onSuccess(Map map) {
        switch (kind) {
            case 0: {
                int iParseCode = EmojiStoreActivity.responseCode(activity, map);
                if (iParseCode == 200) {
                    activity.pendingIds.remove(packageId);
                    // Stops the package from being added twice to mineItems.
                    if (!activity.hasPackage(packageId)) {
                        EmojiStoreActivity emojiStoreActivity = activity;
                        List<EmojiPackage> list = emojiStoreActivity.allItems;
                        long j = packageId;
                        Object obj2 = null;
                        // Takes the first package in allItems with the same id; null if none.
                        Iterator<EmojiPackage> it2 = list.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                obj2 = null;
                                break;
                            }
                            EmojiPackage next3 = it2.next();
                            if (next3.id == j) {
                                obj2 = next3;
                                break;
                            }
                        }
                        EmojiPackage packageInfo = (EmojiPackage) obj2;
                        // Only when allItems has no match are the VIP packages searched.
                        if (packageInfo == null) {
                            List<EmojiPackage> list2 = emojiStoreActivity.vipItems;
                            long j2 = packageId;
                            Object obj3 = null;
                            Iterator<EmojiPackage> it3 = list2.iterator();
                            while (true) {
                                if (!it3.hasNext()) {
                                    break;
                                }
                                EmojiPackage next4 = it3.next();
                                if (next4.id == j2) {
                                    obj3 = next4;
                                    break;
                                }
                            }
                            packageInfo = (EmojiPackage) obj3;
                        }
                        // If neither list has the package, mineItems is left unchanged;
                        // loadUserPackages below still reloads the list.
                        if (packageInfo != null) {
                            emojiStoreActivity.mineItems.add(packageInfo);
                        }
                    }
                    // The success path calls loadUserPackages rather than notifyAdapter.
                    Toast.makeText(activity, "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_SHORT).show();
                    activity.loadUserPackages();
                    // Tells other listeners that the package set changed; it carries no payload.
                    EventBus.postEventByName("zl_emojiPackageChanged", MapsKt.emptyMap());
                } else if (iParseCode == 4031) {
                    activity.pendingIds.remove(packageId);
                    activity.notifyAdapter();
                    Object msg = map.get("msg");
                    String strSafeString = msg != null ? msg.toString() : null;
                    // Here an empty msg also gets the fallback text.
                    if (strSafeString == null || strSafeString.length() == 0) {
                        strSafeString = "\u4f1a\u5458\u4e13\u5c5e\u8868\u60c5\u5305\uff0c\u5f00\u901a\u4f1a\u5458\u540e\u53ef\u6dfb\u52a0";
                    }
                    Toast.makeText(activity, strSafeString, Toast.LENGTH_SHORT).show();
                    activity.openVipPage();
                } else {
                    activity.pendingIds.remove(packageId);
                    activity.notifyAdapter();
                    Object msg = map.get("msg");
                    String strB = msg != null ? msg.toString() : null;
                    // Only a missing msg gets the fallback text; an empty msg is shown as it is.
                    if (strB == null) {
                        strB = "\u6dfb\u52a0\u5931\u8d25";
                    }
                    Toast.makeText(activity, strB, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                Set<Long> set = activity.pendingIds;
                long j3 = packageId;
                EmojiStoreActivity emojiStoreActivity2 = activity;
                // A removal succeeds only on code 200; any other code shows msg or the fallback
                // text.
                if (EmojiStoreActivity.responseCode(emojiStoreActivity2, map) == 200) {
                    set.remove(j3);
                    Toast.makeText(emojiStoreActivity2, "\u79fb\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
                    emojiStoreActivity2.loadUserPackages();
                    EventBus.postEventByName("zl_emojiPackageChanged", MapsKt.emptyMap());
                } else {
                    set.remove(j3);
                    emojiStoreActivity2.notifyAdapter();
                    Object msg = map.get("msg");
                    String strB2 = msg != null ? msg.toString() : null;
                    if (strB2 == null) {
                        strB2 = "\u64cd\u4f5c\u5931\u8d25";
                    }
                    Toast.makeText(emojiStoreActivity2, strB2, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * 0 means add and any other value means remove; set by the constructor.
     */
    public final int kind;

    @Override
    public final void onFailure(String str) {
        // Both kinds handle a transport failure the same way.
        switch (kind) {
            case 0: {
                activity.pendingIds.remove(packageId);
                activity.notifyAdapter();
                String str2 = str;
                // An empty error string is replaced by a fixed message, so the toast is never
                // blank.
                if (str2.length() == 0) {
                    str2 = "\u7f51\u7edc\u5f02\u5e38";
                }
                Toast.makeText(activity, str2, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                activity.pendingIds.remove(packageId);
                activity.notifyAdapter();
                String str3 = str;
                if (str3.length() == 0) {
                    str3 = "\u7f51\u7edc\u5f02\u5e38";
                }
                Toast.makeText(activity, str3, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    public EmojiPackageCallback(EmojiStoreActivity emojiStoreActivity, long j, ThemeColorProvider themeColorProvider, int i) {
        kind = i;
        activity = emojiStoreActivity;
        packageId = j;
    }
}
