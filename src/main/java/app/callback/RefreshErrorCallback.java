/*
 * Kotlin Function1 error callback for square feed loads, taking the error message. It acts only
 * when its tabId still equals the fragment's reloadCount, so failures of superseded loads are
 * ignored. Mode 0 handles a failed further page; other modes end a failed refresh by stopping the
 * spinner and updating the empty state.
 */
package app.callback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 广场动态列表加载失败回调，只处理仍属于当前一次加载 (tabId == reloadCount) 的失败。
 *   mode 0 = 分页失败：回退页码
 *   其余   = 结束刷新 + 更新空态
 */
public final class RefreshErrorCallback implements Function1 {
    public final SquareFragment fragment;
    public final int tabId;
    public final int mode;

    public RefreshErrorCallback(int tabId, SquareFragment fragment, int mode) {
        this.mode = mode;
        this.tabId = tabId;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (mode) {
            case 0: {
                String it = (String) p1;
                // The message is only null-checked and never shown.
                Intrinsics.checkNotNullParameter(it, "it");
                SquareFragment squareFragment = fragment;
                if (tabId == squareFragment.reloadCount) {
                    // Decrements pageNumber, so a failure while it reads 3 leaves it at 2, and
                    // isEndReached is cleared.
                    squareFragment.pageNumber--;
                    squareFragment.isEndReached = false;
                }
                return Unit.INSTANCE;
            }

            default: {
                String it = (String) p1;
                Intrinsics.checkNotNullParameter(it, "it");
                SquareFragment squareFragment = fragment;
                if (tabId == squareFragment.reloadCount) {
                    SwipeRefreshLayout swipeRefreshLayout = squareFragment.refresh;
                    if (swipeRefreshLayout != null) {
                        // A missing refresh throws instead of leaving the spinner running.
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("refresh");
                        throw null;
                    }
                    // Runs only after the spinner is stopped.
                    squareFragment.updateEmptyState();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
