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

/**
 * Two-argument callback for paged loads. kind 0 merges a comment page into DynamicDetailActivity,
 * and any other kind merges a video page into VideoFeedActivity. index is the page being
 * delivered.
 */
public final class ListMergeCallback implements Q3.o_2 {

    public final int kind;

    public final k.j_2 owner;

    public final int index;

    public ListMergeCallback(k.j_2 owner, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {

        switch (kind) {
            case 0: {
                // owner must be the activity that matches kind, or this cast throws
                // ClassCastException.
                DynamicDetailActivity activity = (DynamicDetailActivity) owner;
                List ts = (List) obj;
                int intValue = (Integer) obj2;
                int i = DynamicDetailActivity.DEFAULT_SORT;
                R3.h_2.f(ts, "list");
                activity.loading = false;
                // pageNum takes the constructor's index, so each callback must be built with the
                // page it requested.
                activity.pageNum = index;
                activity.commentPage = intValue;
                // Ids already held are gathered so a page that overlaps earlier ones adds no
                // duplicate rows.
                ArrayList arrayList = activity.comments;
                Collection arrayList2 = new ArrayList(E3.n_2.B(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(Long.valueOf(((CommentModel) it.next()).getCommentId()));
                }
                Set set = new HashSet(E3.A_2.W(E3.n_2.B((Iterable) arrayList2, 12)));
                E3.l.T(arrayList2, set);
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
                // This must run after addAll and before the notify, since the adapter shows the
                // rebuilt display list rather than the raw one.
                activity.buildDisplayComments();
                RecyclerView.Adapter adapter = activity.adapter;
                if (adapter != null) {
                    // The whole list is redrawn, not a range.
                    adapter.notifyDataSetChanged();
                } else {
                    R3.h_2.i("adapter");
                    throw null;
                }
                return D3.y_2.a;
            }
            default: {
                VideoFeedActivity activity = (VideoFeedActivity) owner;
                List topList = (List) obj;
                int cnt = (Integer) obj2;
                int i = VideoFeedActivity.DEFAULT_INDEX;
                R3.h_2.f(topList, "list");
                activity.pageIndex = index;
                activity.recordedCount = cnt;
                ArrayList dynamicList = activity.dynamicList;
                int oldSize = dynamicList.size();
                activity.mergeVideoDynamics(topList);
                // The feed ends once pages of 10 cover the recorded total. For example, page 3
                // with 25 recorded gives 30 >= 25.
                activity.feedEnded = activity.pageIndex * 10 >= activity.recordedCount;
                // Only the rows mergeVideoDynamics appended are announced, starting at oldSize. A
                // merge that adds nothing notifies nothing.
                if (dynamicList.size() > oldSize) {
                    RecyclerView.Adapter adapter2 = activity.feedAdapter;
                    if (adapter2 == null) {
                        R3.h_2.i("feedAdapter");
                        throw null;
                    }
                    adapter2.notifyItemRangeInserted(oldSize, dynamicList.size() - oldSize);
                }
                activity.feedLoading = false;
                // With fewer than 3 items the next page is fetched at once, unless the feed has
                // ended. feedLoading is cleared just before this.
                if (!activity.feedEnded && dynamicList.size() < 3) {
                    activity.loadMore();
                }
                return D3.y_2.a;
            }
        }
    }
}
