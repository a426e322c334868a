/*
 * Callback that receives one page of comments plus the server's total count, merges the page into
 * VideoFeedActivity's tempList and refreshes the comment adapter. With reset set, the list is
 * cleared first, so a reload replaces the list instead of appending to it; otherwise pages pile up
 * in arrival order. It then clears commentsLoading and sets commentsFinished, which the activity
 * can check before asking for another page.
 */
package app.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.VideoFeedActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CommentListUpdater implements Function2 {
    public final VideoFeedActivity activity;
    public final boolean reset;

    public CommentListUpdater(VideoFeedActivity videoFeedActivity, boolean reset) {
        this.activity = videoFeedActivity;
        this.reset = reset;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        List list = (List) object;
        // The second argument is unboxed to int, so a null total throws here before any state
        // changes.
        int total = (Integer) object2;
        Intrinsics.checkNotNullParameter(list, "list");
        VideoFeedActivity videoFeedActivity = this.activity;
        videoFeedActivity.commentCount = total;
        ArrayList comments = videoFeedActivity.tempList;
        if (this.reset) {
            comments.clear();
        }
        comments.addAll(list);
        RecyclerView.Adapter adapter = videoFeedActivity.commentAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            videoFeedActivity.commentsLoading = false;
            // Everything is loaded once the list holds the reported count.
            videoFeedActivity.commentsFinished = comments.size() >= videoFeedActivity.commentCount;
            return Unit.INSTANCE;
        }
        // With no adapter assigned, this throws the Kotlin uninitialised-property exception; the
        // following throw only satisfies Java's flow analysis, because this call never returns.
        Intrinsics.throwUninitializedPropertyAccessException("commentAdapter");
        throw null;
    }
}
