/*
 * Two-argument callback that merges one fetched page into a screen's list. Kind 0 takes a page of
 * comments and a total for DynamicDetailActivity, appends only unseen comment ids, rebuilds the
 * display list and redraws the whole adapter. Any other kind takes a page of dynamics and a count
 * for VideoFeedActivity, merges them, decides whether the feed has ended and notifies only the
 * inserted range. The owner must be the activity type that its kind casts to, or invoke throws
 * ClassCastException.
 */
package app.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.community.CommentModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import androidx.appcompat.app.AppCompatActivity;

public final class ListMergeCallback implements Function2 {

    public final int kind;

    public final AppCompatActivity owner;

    public final int index;

    public ListMergeCallback(AppCompatActivity owner, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {

        switch (kind) {
            case 0: {
                DynamicDetailActivity activity = (DynamicDetailActivity) owner;
                List ts = (List) obj;
                int intValue = (Integer) obj2;
                Intrinsics.checkNotNullParameter(ts, "list");
                activity.loading = false;
                // commentPage takes the constructor's index, so each callback must be built with
                // the page it requested.
                activity.commentPage = index;
                activity.commentTotal = intValue;
                ArrayList arrayList = activity.comments;
                // The ids already listed go into a hash set, so each incoming comment is checked
                // in constant time; with listed ids {1, 2} and a page holding ids {2, 3}, only
                // comment 3 is appended.
                Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(Long.valueOf(((CommentModel) it.next()).getCommentId()));
                }
                Set set = new HashSet(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList2, 12)));
                CollectionsKt.toCollection(arrayList2, set);
                // Only append comments whose ids are not already listed.
                List list = new ArrayList();
                Iterator it2 = ts.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    if (!set.contains(((CommentModel) next).getCommentId())) {
                        list.add(next);
                    }
                }
                arrayList.addAll(list);
                // The display list is rebuilt after the append and before notifyDataSetChanged, so
                // the redraw shows the merged comments.
                activity.buildDisplayComments();
                RecyclerView.Adapter adapter = activity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                return Unit.INSTANCE;
            }
            default: {
                VideoFeedActivity activity = (VideoFeedActivity) owner;
                List topList = (List) obj;
                int cnt = (Integer) obj2;
                Intrinsics.checkNotNullParameter(topList, "list");
                activity.pageIndex = index;
                activity.recordedCount = cnt;
                ArrayList dynamicList = activity.dynamicList;
                // The size before merging marks where the new rows start; if the merge adds
                // nothing, no insert notification is sent.
                int oldSize = dynamicList.size();
                activity.mergeVideoDynamics(topList);
                // The feed counts as ended once the page index times ten reaches the count: page 2
                // with a count of 25 gives 20 < 25 and stays open, while page 3 gives 30 >= 25 and
                // ends.
                activity.feedEnded = activity.pageIndex * 10 >= activity.recordedCount;
                if (dynamicList.size() > oldSize) {
                    RecyclerView.Adapter adapter2 = activity.feedAdapter;
                    if (adapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("feedAdapter");
                        throw null;
                    }
                    adapter2.notifyItemRangeInserted(oldSize, dynamicList.size() - oldSize);
                }
                activity.feedLoading = false;
                // With more pages left and fewer than three dynamics held, the next page is
                // requested at once; a merge that leaves two items triggers another load.
                if (!activity.feedEnded && dynamicList.size() < 3) {
                    activity.loadMore();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
