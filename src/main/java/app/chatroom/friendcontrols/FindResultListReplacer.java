/*
 * Receives the first page of search results and replaces the contents of the group adapter in case
 * 0, or the user adapter in any other case. It stores lastPage and resets pageNum to 1. It then
 * recomputes hasMore, clears isLoading, hides the loading view, and updates the empty view and the
 * footer. Unlike FindResultListAppender, it clears the old items before adding, so a new result
 * set never mixes with earlier rows.
 */
package app.chatroom.friendcontrols;

import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.tools.LoadingStateView;

import app.callback.MultiTypeAdapter2;
import app.callback.UserGroupAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FindResultListReplacer implements Function2 {
    public final int caseIndex;
    public final FindResultActivity activity;

    public FindResultListReplacer(FindResultActivity activity, int index) {
        this.caseIndex = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        boolean z = true;
        int i = this.caseIndex;
        Unit unit = Unit.INSTANCE;
        FindResultActivity this$0 = activity;
        List list = (List) obj1;
        // The second argument must be an Integer, and it becomes lastPage in both branches.
        int totalPage = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(list, "list");
                this$0.lastPage = totalPage;
                // pageNum is fixed at 1 here, while the appender takes the page from its
                // constructor.
                this$0.pageNum = 1;
                UserGroupAdapter userGroupAdapter = this$0.groupAdapter;
                if (userGroupAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupAdapter");
                    throw null;
                }
                ArrayList<Object> arrayList = userGroupAdapter.items;
                // Clearing before adding drops the previous items, and an empty list leaves the
                // adapter empty.
                arrayList.clear();
                arrayList.addAll(list);
                userGroupAdapter.notifyDataSetChanged();
                UserGroupAdapter userGroupAdapter2 = this$0.groupAdapter;
                if (userGroupAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupAdapter");
                    throw null;
                }
                int size = userGroupAdapter2.items.size();
                int i2 = this$0.lastPage;
                // This is the same rule as the appender: hasMore stays true while the item count
                // is below lastPage. Example: 5 items with lastPage 10 gives true.
                this$0.hasMore = size >= i2 ? false : z;
                this$0.isLoading = false;
                LoadingStateView loadingStateView = this$0.loadingResult;
                if (loadingStateView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingResult");
                    throw null;
                }
                // The loading view is hidden only after the adapter already holds the new items.
                loadingStateView.hide();
                // An empty result shows the empty view. The footer is refreshed after hasMore has
                // been recomputed.
                this$0.updateEmptyView(list.isEmpty());
                this$0.updateFooter();
                break;
            default:
                Intrinsics.checkNotNullParameter(list, "list");
                this$0.lastPage = totalPage;
                this$0.pageNum = 1;
                MultiTypeAdapter2 multiTypeAdapter2 = this$0.friendAdapter;
                if (multiTypeAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("friendAdapter");
                    throw null;
                }
                // The friend adapter's items are cast to ArrayList, so that list must be one or
                // the cast fails.
                ArrayList<Object> arrayList2 = (ArrayList<Object>) multiTypeAdapter2.items;
                arrayList2.clear();
                arrayList2.addAll(list);
                multiTypeAdapter2.notifyDataSetChanged();
                MultiTypeAdapter2 multiTypeAdapter22 = this$0.friendAdapter;
                if (multiTypeAdapter22 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("friendAdapter");
                    throw null;
                }
                int size2 = ((ArrayList) multiTypeAdapter22.items).size();
                int i3 = this$0.lastPage;
                this$0.hasMore = size2 >= i3 ? false : z;
                this$0.isLoading = false;
                LoadingStateView loadingStateView2 = this$0.loadingResult;
                if (loadingStateView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingResult");
                    throw null;
                }
                loadingStateView2.hide();
                this$0.updateEmptyView(list.isEmpty());
                this$0.updateFooter();
                break;
        }
        return unit;
    }
}
