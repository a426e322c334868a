/*
 * Handles one search attempt's result (a list and a total) for SquareFragment, working through a
 * list of candidate items. A positive total shows the feed. Otherwise the next item is tried, and
 * once all are exhausted the keyword is cleared and an empty feed is shown.
 */
package app.callback;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ListChainStep implements Function2 {
    public ListChainStep(SquareFragment squareFragment, String prefix, int index, List items) {
        this.owner = squareFragment;
        this.prefix = prefix;
        this.index = index;
        this.items = items;
    }

    @Override
    public final Object invoke(Object result, Object total) {
        List list = (List) result;
        int n = (Integer) total;
        Intrinsics.checkNotNullParameter(list, "list");
        SquareFragment squareFragment = this.owner;
        if (n > 0) {
            squareFragment.searchKeyword = this.prefix;
            squareFragment.showFeed(n, list);
        } else {
            // For example, with 3 items at index 2, n2 is 3, which is not less than 3, so the
            // empty feed is shown.
            int n2 = this.index + 1;
            List list2 = this.items;
            if (n2 < list2.size()) {
                squareFragment.loadSearchPage(n2, list2);
            } else {
                squareFragment.searchKeyword = "";
                squareFragment.showFeed(0, CollectionsKt.emptyList());
            }
        }
        return Unit.INSTANCE;
    }

    public final SquareFragment owner;
    public final String prefix;
    public final int index;
    public final List items;
}
