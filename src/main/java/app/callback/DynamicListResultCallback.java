/*
 * Kotlin Function2 callback that applies a loaded result, a list of feed posts and a total count,
 * to SquareFragment. Each instance holds a tabId that must equal the fragment's current
 * reloadCount; otherwise the result is ignored, which drops responses belonging to an earlier
 * load. Mode 0 merges a further page into feedItems, skipping ids already present. Other modes
 * replace feedItems, stop the refresh spinner and update the empty state.
 */
package app.callback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.chatroom.pages.model.community.DynamicModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * 广场动态列表加载结果回调，只处理仍属于当前一次加载 (tabId == reloadCount) 的结果。
 *   mode 0 = 分页：过滤重复后追加 + 更新列表
 *   其余   = 整体替换 + 结束刷新 + 更新空态
 */
public final class DynamicListResultCallback implements Function2 {
    public final SquareFragment fragment;
    public final int tabId;
    public final int mode;
    public DynamicListResultCallback(int tabId, SquareFragment fragment, int mode) {
        this.mode = mode;
        this.tabId = tabId;
        this.fragment = fragment;
    }
    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (mode) {
        case 0: {
            // mode 0: 分页：过滤重复后追加 + 更新列表
            List<DynamicModel> list = (List<DynamicModel>) p1;
            // The second argument must be a boxed Integer; it is stored as totalCount.
            int total = (int) p2;

            Intrinsics.checkNotNullParameter(list, "list");
            SquareFragment squareFragment = fragment;
            if (tabId == squareFragment.reloadCount) {
                List<DynamicModel> accumulator = (List) squareFragment.feedItems;
                // Collects the ids already shown, sizing the list from the feed (falling back to
                // 10 only for non-collections).
                List<Long> dynamicIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accumulator, 10));
                for (DynamicModel dynamicModel : accumulator) {
                    dynamicIds.add(dynamicModel.getDynamicId());
                }
                Set<Long> idSet = CollectionsKt.toMutableSet(dynamicIds);
                // Appends only posts whose id is new and adds each id to idSet, so repeats inside
                // the incoming page are dropped too. For example, shown ids {1,2} and page [2,3,3]
                // append one post, 3.
                for (DynamicModel item : list) {
                    if (!idSet.contains(item.getDynamicId())) {
                        accumulator.add(item);
                        idSet.add(item.getDynamicId());
                    }
                }
                squareFragment.totalCount = total;
                squareFragment.squareAdapter.setItems(accumulator);
                // Reset to false after every accepted page, whatever its size.
                squareFragment.isEndReached = false;
            }
            return Unit.INSTANCE;
        }

        default: {
            // 其余 mode: 整体替换 + 更新空态
            List<DynamicModel> list = (List<DynamicModel>) p1;
            int total = (int) p2;

            Intrinsics.checkNotNullParameter(list, "list");
            SquareFragment squareFragment = fragment;
            if (tabId == squareFragment.reloadCount) {
                List<DynamicModel> accumulator = (List) squareFragment.feedItems;
                // Clears and refills the same feedItems instance instead of assigning a new list.
                accumulator.clear();
                accumulator.addAll(list);
                squareFragment.totalCount = total;
                squareFragment.squareAdapter.setItems(accumulator);
                SwipeRefreshLayout swipeRefreshLayout = squareFragment.refresh;
                if (swipeRefreshLayout != null) {
                    // The spinner stops only for the current load. A missing refresh throws
                    // UninitializedPropertyAccessException.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("refresh");
                    throw null;
                }
                // Runs after the adapter gets the new items, so the empty state follows the
                // replaced list.
                squareFragment.updateEmptyState();
            }
            return Unit.INSTANCE;
        }

        }
    }
}
