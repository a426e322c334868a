/*
 * Handles the response to a request for the emoticons in one emoji package page. A 200 response
 * has its data list parsed into EmoticonItem objects, which are cached in packageItems. The
 * package's failed and loading marks are then cleared, and the UI update is posted with the result
 * callback. Any other code, and any transport failure, clears the loading mark and schedules a
 * retry of the same package and page.
 */
package app.chat.ui;

import com.example.chatroom.pages.message.EmojiStoreActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.chat.TokenCallback;
import app.tasks.UiUpdateRunnable;
import kotlin.jvm.functions.Function1;

public final class EmojiListCallback implements TokenCallback {

    public final EmojiStoreActivity activity;
    public final long packageId;
    /**
     * Used only to retry the same page.
     */
    public final int page;
    /**
     * Receives the parsed list through UiUpdateRunnable.
     */
    public final Function1 callback;

    @Override
    public final void onFailure(String str) {
        // Cleared before scheduleRetry is called.
        activity.loadingIds.remove(packageId);
        // Retries the same package and page.
        EmojiStoreActivity.scheduleRetry(activity, packageId, page);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(Map map) {
        Set<Long> set = activity.loadingIds;
        long j = packageId;
        EmojiStoreActivity emojiStoreActivity = activity;
        if (EmojiStoreActivity.responseCode(emojiStoreActivity, map) == 200) {
            ArrayList arrayList = new ArrayList();
            Object obj = map.get("data");
            // A data value that is missing or is not a list leaves an empty list, which is still
            // cached as this package's items.
            List list = obj instanceof List ? (List) obj : null;
            if (list != null) {
                for (Object next : list) {
                    // Entries that are not maps are skipped rather than failing the whole page.
                    Map map2 = next instanceof Map ? (Map) next : null;
                    if (map2 != null) {
                        long j2 = EmojiStoreActivity.parseLong(map2.get("id"));
                        long j3 = EmojiStoreActivity.parseLong(map2.get("packageId"));
                        arrayList.add(new EmoticonItem(EmojiStoreActivity.parseText(map2.get("imgUrl")), j2, EmojiStoreActivity.parseText(map2.get("name")), j3));
                    }
                }
            }
            // Cached under the package id, so an empty result replaces any earlier list.
            emojiStoreActivity.packageItems.put(Long.valueOf(j), arrayList);
            emojiStoreActivity.failedIds.remove(Long.valueOf(j));
            set.remove(Long.valueOf(j));
            // runOnUiThread hands the view update and callback to the main thread.
            emojiStoreActivity.runOnUiThread(new UiUpdateRunnable(emojiStoreActivity, j, callback, arrayList));
            return;
        }
        // A non-200 response is handled like a failure.
        set.remove(Long.valueOf(j));
        EmojiStoreActivity.scheduleRetry(emojiStoreActivity, j, page);
    }

    public EmojiListCallback(EmojiStoreActivity emojiStoreActivity, long j, int i, Function1 function1) {
        this.activity = emojiStoreActivity;
        this.packageId = j;
        this.page = i;
        this.callback = function1;
    }
}
