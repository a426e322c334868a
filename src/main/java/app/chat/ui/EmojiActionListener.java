/*
 * Handles clicks in two emoji dialogs for a ChatActivity, with the mode fixed by which constructor
 * built the listener. Mode 0 sends the chosen item to a move or delete endpoint. Mode 1 moves the
 * item to the front of the open package, redraws the grid and posts the new order to the server.
 */
package app.chat.ui;

import android.content.DialogInterface;

import app.chat.ChatHttpClient;
import app.permissions.AppUtils;
import app.tasks.DialogHolder;
import com.example.chatroom.pages.message.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class EmojiActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final EmoItem item;
    public final ChatActivity activity;

    /**
     * Parameter order alone picks the mode: (item, activity) gives 0 and (activity, item) gives 1,
     * so swapping the arguments changes the behavior.
     */
    public EmojiActionListener(EmoItem item, ChatActivity activity) {
        this.mode = 0;
        this.item = item;
        this.activity = activity;
    }

    public EmojiActionListener(ChatActivity activity, EmoItem item) {
        this.mode = 1;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        EmoItem item = this.item;
        ChatActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Option 0 calls move and any other option calls delete. DialogHolder gets the
                // option index for handling the reply.
                String path = i == 0 ? "/example-im/web/emoji/move" : "/example-im/web/emoji/delete";
                ChatHttpClient.get(path, MapsKt.mapOf(new Pair("id", item.emoId)), new DialogHolder(i, 1, activity));
                return;
            default:
                // Mode 1 ignores the clicked option index.
                HashMap<Long, List<EmoItem>> itemsMap = activity.emojiItemsByPackage;
                int packageIndex = activity.emojiPage;
                // Pages below 3 map to no package and are ignored. Page p uses emojiPackageIds[p -
                // 3], and an index past the end gives null and a no-op.
                if (packageIndex >= 3) {
                    Long packageId = CollectionsKt.getOrNull(activity.emojiPackageIds, packageIndex - 3);
                    if (packageId != null) {
                        long packageIdValue = packageId.longValue();
                        List<EmoItem> items = itemsMap.get(packageId);
                        if (items != null) {
                            Iterator iter = items.iterator();
                            int index = 0;
                            while (true) {
                                if (!iter.hasNext()) {
                                    index = -1;
                                    break;
                                } else if (((EmoItem) iter.next()).emoId == item.emoId) {
                                    break;
                                } else {
                                    index++;
                                }
                            }
                            // Index 0 (already first) and -1 (not found) leave everything
                            // untouched. For example, ids [5, 7, 9] with 9 clicked give index 2
                            // and the new order [9, 5, 7].
                            if (index > 0) {
                                // A copy is edited and put back in the map, so the old list
                                // instance keeps its order.
                                ArrayList<EmoItem> newItems = (ArrayList<EmoItem>) CollectionsKt.toMutableList(items);
                                newItems.remove(index);
                                newItems.add(0, item);
                                itemsMap.put(packageId, newItems);
                                ArrayList emojiPackageVisible = activity.emojiPackageVisible;
                                int i3 = activity.emojiPage;
                                Boolean bool = (Boolean) CollectionsKt.getOrNull(emojiPackageVisible, i3 - 3);
                                // A missing visibility flag for the page counts as true.
                                boolean showDeleteHint = bool != null ? bool.booleanValue() : true;
                                EmojiGridAdapter emojiGridAdapter = activity.emojiAdapter;
                                if (emojiGridAdapter != null) {
                                    emojiGridAdapter.setItems(newItems, false, showDeleteHint);
                                }
                                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(newItems, 10));
                                for (EmoItem emoItem : newItems) {
                                    arrayList.add(Long.valueOf(emoItem.emoId));
                                }
                                // The full id list in its new order is posted only after the local
                                // update, so the grid changes before the server replies.
                                ChatHttpClient.post("/example-im/imEmoticonMag/client/user/package/item/sort?packageId=" + packageIdValue, arrayList, new AppUtils(4));
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
