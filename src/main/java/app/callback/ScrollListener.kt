/*
 * Starts paging or deferred UI work as a RecyclerView scrolls, with type choosing which screen's
 * state is read and which request runs. Cases 0 to 4 share one pattern: compare the last visible
 * adapter position with the loaded list's size, check a busy flag and a more-data condition on the
 * target, raise the flag, then hand the next page to a network call or a delayed runnable built
 * with the target. Raising the flag first makes later scroll events fail the check until it is
 * cleared. Case 5 only posts a runnable.
 */
package app.callback

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.chatroom.friendcontrols.DialogClickHandler
import app.chatroom.friendcontrols.RelationCallback
import app.chatroom.friendcontrols.FindResultClickHandler
import app.chatroom.friendcontrols.FindResultListAppender
import app.group.notice.TeamResponseHandler
import app.chat.CommunityApi
import app.chat.ChatHttpClient
import app.theme.DispatchRunnable
import com.example.chatroom.pages.community.DynamicDetailActivity
import com.example.chatroom.pages.friend.FindResultActivity
import com.example.chatroom.pages.message.ChatSearchActivity
import com.example.chatroom.pages.message.EmojiStoreActivity
import com.example.chatroom.pages.model.ZLUserModel
import com.example.chatroom.pages.my.ThemeCenterActivity
import kotlin.math.min

/**
 * Scroll listener shared by several screens; [type] selects the behaviour applied to [target].
 */
class ScrollListener(val type: Int, val target: Any) : RecyclerView.OnScrollListener() {

    /**
     * Called for every scroll event, including layout passes where dy is zero. Cases 2, 3 and 4
     * act only when dy is positive, while 0, 1 and 5 ignore direction. Each case casts target to
     * the screen its type expects, so a mismatched type throws ClassCastException.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (type) {
            0 -> {
                val activity = target as DynamicDetailActivity
                val comments = activity.displayComments
                val manager = recyclerView.layoutManager as? LinearLayoutManager
                // Paging starts once the last visible row is within three of the end of the
                // displayed comments: with 20 shown, position 17 qualifies. Both the displayed
                // list and the full comment list must still be below commentTotal. A layout
                // manager that is not linear skips paging without error.
                if (manager != null && manager.findLastVisibleItemPosition() >= comments.size - 3 &&
                    comments.size < activity.commentTotal && !activity.loading &&
                    activity.comments.size < activity.commentTotal
                ) {
                    val dynamic = activity.dynamic
                    // Without a loaded dynamic nothing is requested and loading stays false.
                    if (dynamic != null) {
                        val dynamicId = dynamic.dynamicId
                        activity.loading = true
                        // commentPage is not changed here. The requested page number is passed to
                        // ListMergeCallback instead.
                        val page = activity.commentPage + 1
                        CommunityApi.getCommentList(
                            dynamicId,
                            page,
                            ListMergeCallback(activity, page, 0),
                            DynamicDetailCallback(activity, 5)
                        )
                    }
                }
            }
            1 -> {
                val fragment = target as SquareFragment
                val dynamics = fragment.feedItems
                if (!fragment.isEndReached) {
                    val manager = recyclerView.layoutManager as? StaggeredGridLayoutManager
                    if (manager != null) {
                        // Furthest last-visible position over all spans
                        val lastVisible = manager.findLastVisibleItemPositions(null).maxOrNull()
                        // lastVisible is null only for an empty span array, and 0 is used instead,
                        // so a list of three or fewer items still qualifies.
                        if ((lastVisible ?: 0) >= dynamics.size - 3 && dynamics.size < fragment.totalCount &&
                            dynamics.size < fragment.totalCount && !fragment.isEndReached
                        ) {
                            // Setting isEndReached blocks both the outer and inner checks, so no
                            // second page is requested until it is set back to false.
                            fragment.isEndReached = true
                            // reloadCount is read before the request and passed to both callbacks,
                            // so they carry the value current when this page was asked for.
                            val generation = fragment.reloadCount
                            // Unlike case 0, the page field is advanced before sending. The feed
                            // filter depends on the tab: tab 0 passes "myFollow", every other tab
                            // an empty string, with a page size of 10.
                            fragment.pageNumber++
                            CommunityApi.getDynamicList(
                                fragment.getTabType(),
                                0L,
                                0L,
                                null,
                                fragment.getSearchKeyword(),
                                if (fragment.currentTab == 0) "myFollow" else "",
                                fragment.requestTime,
                                fragment.pageNumber,
                                10,
                                DynamicListResultCallback(generation, fragment, 0),
                                RefreshErrorCallback(generation, fragment, 0)
                            )
                        }
                    }
                }
            }
            2 -> {
                val activity = target as FindResultActivity
                if (dy > 0) {
                    // In group mode the size comes from the group adapter. Otherwise the friend
                    // adapter's items are cast to ArrayList, which throws for any other list type.
                    val size = if (activity.isGroupMode) {
                        activity.groupAdapter.items.size
                    } else {
                        (activity.friendAdapter.items as ArrayList<*>).size
                    }
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Paging waits for the very last row, unlike cases 0 and 3: with 20 items,
                    // position 19 must be visible.
                    if (layoutManager.findLastVisibleItemPosition() >= size - 1 &&
                        activity.hasMore && !activity.isLoading
                    ) {
                        // Group search has no verification gate. Friend search beyond page 2 shows
                        // a dialog instead, and because isLoading is not set on that path, each
                        // later downward scroll at the end can show it again.
                        if (activity.isGroupMode) {
                            activity.isLoading = true
                            activity.tvFooter.visibility = View.VISIBLE
                            activity.tvFooter.text = "\u52a0\u8f7d\u4e2d..."
                            // pageNum itself is not changed here. The appender receives the next
                            // page number.
                            val page = activity.pageNum + 1
                            val name = activity.groupKeyword
                            val onPage = FindResultListAppender(activity, page, 0)
                            val params = mapOf(
                                "pageNum" to page,
                                "pageSize" to 20,
                                "name" to name
                            )
                            // The group response passes through TeamResponseHandler and then
                            // RelationCallback before the appender sees it.
                            val callback = TeamResponseHandler(onPage, 1)
                            ChatHttpClient.post("/gzjt-im/web/group/searchToJoin", params, RelationCallback(2, callback))
                        } else if (activity.pageNum >= 2 && ZLUserModel.shared().realnameStatus != 1) {
                            // Further friend searches require real-name verification
                            AlertDialog.Builder(activity)
                                .setTitle("\u5b9e\u540d\u8ba4\u8bc1\u63d0\u793a")
                                .setMessage("\u5b9e\u540d\u8ba4\u8bc1\u540e\u53ef\u89e3\u9501\u66f4\u591a\u67e5\u8be2\uff0c\u662f\u5426\u524d\u5f80\u8ba4\u8bc1\uff1f")
                                .setPositiveButton("\u524d\u5f80\u8ba4\u8bc1", DialogClickHandler(0, activity))
                                .setNegativeButton("\u6682\u4e0d", null)
                                .show()
                        } else {
                            activity.isLoading = true
                            activity.tvFooter.visibility = View.VISIBLE
                            activity.tvFooter.text = "\u52a0\u8f7d\u4e2d..."
                            val page = activity.pageNum + 1
                            // The query is built for the next page. Success and failure go to
                            // separate handlers, and the appender uses mode 1 here instead of the
                            // group search's 0.
                            val params = activity.buildSearchParams(page)
                            val onPage = FindResultListAppender(activity, page, 1)
                            val onFailure = FindResultClickHandler(activity, 4)
                            ChatHttpClient.get("/gzjt-user/base/searchFriendsDatiled", params, ResponseHandler(4, onFailure, onPage))
                        }
                    }
                }
            }
            3 -> {
                val activity = target as ChatSearchActivity
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // This case sets no flag itself. requestSearch is left to do the loading and
                    // update hasMore.
                    if (layoutManager.findLastVisibleItemPosition() >= activity.results.size - 3 &&
                        activity.hasMore && !activity.loading
                    ) {
                        activity.requestSearch()
                    }
                }
            }
            4 -> if (dy > 0) {
                val activity = target as EmojiStoreActivity
                // size is the full list for the current view and shown is how many are displayed.
                // Paging here is local, with no network call.
                val size = activity.currentList().size
                val shown = activity.currentPageSize()
                if (shown < size && !activity.isLoadingMore) {
                    val manager = recyclerView.layoutManager as? LinearLayoutManager
                    // With 30 shown, position 28 or later triggers a load.
                    if (manager != null && manager.findLastVisibleItemPosition() >= shown - 2) {
                        activity.isLoadingMore = true
                        activity.footerProgressBar.visibility = View.VISIBLE
                        activity.tvFooter.text = "\u52a0\u8f7d\u4e2d\u2026"
                        // The next batch is appended 150 ms later on the main handler, giving the
                        // footer time to show. isLoadingMore blocks repeats meanwhile.
                        activity.mainHandler.postDelayed(LoadMoreRunnable(size, 3, activity), 150L)
                    }
                }
            }
            5 -> {
                val activity = target as ThemeCenterActivity
                // Runs on every scroll event with no position check. Posting to the list's queue
                // runs the work after the current scroll pass.
                activity.themeList.post(DispatchRunnable(2, activity))
            }
        }
    }
}
