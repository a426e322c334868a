/*
 * Receives a further page of search results, as a list and a number, and appends them to the group
 * list in case 0 or to the user list in any other case. Both branches store the number in lastPage
 * and record the requested page as pageNum. They then refresh the adapter, recompute hasMore,
 * clear isLoading and update the footer, in that order.
 */
package app.chatroom.friendcontrols;

import com.example.chatroom.pages.friend.FindResultActivity;

import app.callback.MultiTypeAdapter2;
import app.callback.UserGroupAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FindResultListAppender implements Function2 {
    public final int caseIndex;
    public final FindResultActivity activity;
    /**
     * The page number requested when this callback was created. It becomes pageNum only when the
     * reply arrives.
     */
    public final int page;

    public FindResultListAppender(FindResultActivity activity, int page, int index) {
        this.caseIndex = index;
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        boolean z = true;
        int i = this.caseIndex;
        Unit unit = Unit.INSTANCE;
        int page = this.page;
        FindResultActivity this$0 = activity;
        List list = (List) obj1;
        // The second argument must be an Integer, and it is unboxed before the branch is chosen.
        int totalPage = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(list, "list");
                this$0.lastPage = totalPage;
                this$0.pageNum = page;
                UserGroupAdapter userGroupAdapter = this$0.groupAdapter;
                if (userGroupAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupAdapter");
                    throw null;
                }
                // New items go after the existing ones, and notifyDataSetChanged redraws the whole
                // list.
                userGroupAdapter.items.addAll(list);
                userGroupAdapter.notifyDataSetChanged();
                UserGroupAdapter userGroupAdapter2 = this$0.groupAdapter;
                if (userGroupAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("groupAdapter");
                    throw null;
                }
                int size = userGroupAdapter2.items.size();
                int i2 = this$0.lastPage;
                // hasMore is true only while the adapter holds fewer items than lastPage. Example:
                // 12 items against lastPage 3 gives false, and 2 items against 3 gives true.
                this$0.hasMore = size >= i2 ? false : z;
                this$0.isLoading = false;
                // The footer is refreshed only after hasMore has been recomputed from the new
                // total.
                this$0.updateFooter();
                break;
            default:
                Intrinsics.checkNotNullParameter(list, "list");
                this$0.lastPage = totalPage;
                this$0.pageNum = page;
                MultiTypeAdapter2 multiTypeAdapter2 = this$0.friendAdapter;
                if (multiTypeAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("friendAdapter");
                    throw null;
                }
                ((ArrayList) multiTypeAdapter2.items).addAll(list);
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
                this$0.updateFooter();
                break;
        }
        return unit;
    }
}
