/*
 * Packs the bodies of several UI callbacks into one Runnable. The constructor stores four untyped
 * slots and a tag, and run() casts the slots to whatever types that tag's branch expects. Tag 3
 * updates a ChatActivity after a deletion response, tag 4 refreshes one emoji row, tag 5 applies a
 * loaded emoji package list, tag 6 starts an album drag, and tag 7 positions a tab indicator.
 * Callers must pass the slot objects in the order the chosen branch casts them, or run() throws
 * ClassCastException.
 */
package app.tasks;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.EventBus;
import app.chat.ui.ModelMidFilter;
import app.chat.ui.EmojiPackage;
import app.chat.ui.PackageViewHolder;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.ReportCenterActivity;
import com.example.chatroom.tools.LoadingStateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// 多用途 Runnable，按 tag 选择要执行的任务
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); only 3 to 7 have code, and any other value makes run() return
     * without effect.
     */
    public final int tag;
    /**
     * The slots carry no fixed meaning: for tag 3 owner is the response map, for tag 5 it is the
     * activity.
     */
    public final Object owner;
    public final Object payload;
    public final Object executor;
    public final Object callback;

    /**
     * Arguments are stored as given; nothing is checked until run() casts them.
     */
    public DispatchTask(Object owner, Object payload, Object executor, Object callback, int tag) {
        this.tag = tag; this.owner = owner; this.payload = payload; this.executor = executor; this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.tag) {
            case 3: {
                // 批量删除消息的结果处理
                Map<?, ?> dictMessage = (Map<?, ?>) this.owner;
                ArrayList<?> midsToDelete = (ArrayList<?>) this.payload;
                ChatActivity this$0 = (ChatActivity) this.executor;
                String fileFormat = (String) this.callback;
                // A missing or non-numeric code becomes -1 and falls to the generic failure
                // branch; a Long 200 still matches because intValue() is used.
                Object objCode = dictMessage.get("code");
                Number n = objCode instanceof Number ? (Number) objCode : null;
                int code = n != null ? n.intValue() : -1;
                if (code == 200) {
                    // Every element of midsToDelete must be a ZLIMModel, or the cast throws.
                    ArrayList<String> mids = new ArrayList<>(midsToDelete.size());
                    int size = midsToDelete.size();
                    for (int index = 0; index < size; index++) {
                        mids.add(((ZLIMModel) midsToDelete.get(index)).getMid());
                    }
                    // The set is used both by the removal filter and below, to test whether
                    // fileFormat was among the deleted mids.
                    Set midsToDeleteSet = CollectionsKt.toSet(mids);
                    CollectionsKt.removeAll(this$0.messages, new ModelMidFilter(midsToDeleteSet, 0));
                    // Runs after removeAll, so it sees the shortened messages list.
                    this$0.updateTimeGroups();
                    this$0.exitBidirectionalMode();
                    Object midValue = dictMessage.get("msg");
                    // The server's msg is shown when present; only a missing msg falls back to the
                    // default text.
                    String result4 = midValue != null ? midValue.toString() : null;
                    if (result4 == null) {
                        result4 = "删除成功";
                    }
                    Toast.makeText(this$0, result4, Toast.LENGTH_SHORT).show();
                    // fileFormat is compared with mids here; the refresh event is posted only if
                    // it is among the deleted ones, and never when it is null.
                    if (fileFormat != null && midsToDeleteSet.contains(fileFormat)) {
                        EventBus.postEventByName("kZLRefreshMessageList", MapsKt.emptyMap());
                    }
                } else if (code == 4030) {
                    this$0.exitBidirectionalMode();
                    Toast.makeText(this$0, "该功能仅会员可用", Toast.LENGTH_SHORT).show();
                } else {
                    Object expected = dictMessage.get("msg");
                    String msg = expected != null ? expected.toString() : null;
                    Toast.makeText(this$0, msg != null ? msg : "删除失败", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 4: {
                // 仅当该位置仍是同一个表情包时才刷新
                PackageViewHolder holder = (PackageViewHolder) this.owner;
                EmojiStoreActivity this$0 = (EmojiStoreActivity) this.payload;
                EmojiPackage item = (EmojiPackage) this.executor;
                List<?> items = (List<?>) this.callback;
                // A negative binding position means the holder is not bound to an adapter item, so
                // nothing is shown.
                if (holder.getBindingAdapterPosition() >= 0) {
                    ArrayList current = this$0.currentList();
                    // getOrNull yields null when the position is past the end of the current list;
                    // the id comparison skips rows that now show a different package.
                    EmojiPackage shown = (EmojiPackage) CollectionsKt.getOrNull(current, holder.getBindingAdapterPosition());
                    if (shown != null && shown.id == item.id) {
                        this$0.showPreviewIcons(holder, (List) items);
                    }
                }
                return;
            }
            case 5: {
                EmojiStoreActivity this$0 = (EmojiStoreActivity) this.owner;
                Map<?, ?> result1 = (Map<?, ?>) this.payload;
                List result2 = (List) this.executor;
                Function1 result3 = (Function1) this.callback;

                // swipeRefresh, loadingStore and adapter are late-initialised properties; reading
                // one before it is assigned throws UninitializedPropertyAccessException.
                SwipeRefreshLayout sw = this$0.swipeRefresh;
                if (sw == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                    throw null;
                }
                // The spinner and loading view are hidden before the code check, so they clear on
                // failure as well.
                sw.setRefreshing(false);

                LoadingStateView loading = this$0.loadingStore;
                if (loading == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingStore");
                    throw null;
                }
                loading.hide();

                int code = EmojiStoreActivity.responseCode(this$0, result1);
                // Only 200 rebuilds the list; on any other code result2 keeps its old items and
                // result3 is not called.
                if (code == 200) {
                    // result2 is cleared even when data is absent or not a list, which leaves it
                    // empty.
                    result2.clear();
                    Object isEmpty = result1.get("data");
                    List<?> rawList = isEmpty instanceof List<?> ? (List<?>) isEmpty : null;
                    if (rawList != null) {
                        for (Object item : rawList) {
                            // Entries that parsePackage turns into null are skipped.
                            EmojiPackage parse = EmojiStoreActivity.parsePackage(this$0, item);
                            if (parse != null) result2.add(parse);
                        }
                    }

                    // List equality compares contents, so the first of these lists whose items
                    // match result2 gets its page size set to 7; an empty result2 matches any
                    // empty list, and allItems is checked first.
                    if (result2.equals(this$0.allItems)) {
                        this$0.pageSizeAll = 7;
                    } else if (result2.equals(this$0.mineItems)) {
                        this$0.pageSizeMine = 7;
                    } else if (result2.equals(this$0.vipItems)) {
                        this$0.pageSizeVip = 7;
                    }
                    // result3 receives a new list from toList, so later changes to result2 do not
                    // alter what it was given.
                    result3.invoke(CollectionsKt.toList(result2));

                    RecyclerView.Adapter adpr = this$0.adapter;
                    if (adpr == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // A full rebind is needed because the whole list was replaced.
                    adpr.notifyDataSetChanged();

                    // Both updates run after the rebuilt list and the page size are in place.
                    this$0.updateEmptyState();
                    this$0.updateFooter();
                }
                return;
            }
            case 6: {
                // 相册拖拽排序
                Ref.ObjectRef owner = (Ref.ObjectRef) this.owner;
                AlbumActivity targetContext = (AlbumActivity) this.payload;
                Ref.BooleanRef captureInProgress = (Ref.BooleanRef) this.executor;
                ItemTouchHelper itemTouchHelper = (ItemTouchHelper) this.callback;

                // The Ref box is shared with the code that built this task, so element is read at
                // run time and may be null.
                RecyclerView.ViewHolder dragged = (RecyclerView.ViewHolder) owner.element;
                // The drag starts only when isSelf is set, selection mode is off and there is at
                // least one item.
                if (dragged != null
                        && targetContext.isSelf
                        && !targetContext.selectionMode
                        && !targetContext.items.isEmpty()) {
                    // The flag is set before startDrag, so code reading the same BooleanRef
                    // already sees the drag as started.
                    captureInProgress.element = true;
                    itemTouchHelper.startDrag(dragged);
                }
                return;
            }
            case 7: {
                // ReportCenterActivity：把指示器移到当前标签下方居中
                ReportCenterActivity this$0 = (ReportCenterActivity) this.owner;
                TextView albumTab = (TextView) this.payload;
                TextView photoTab = (TextView) this.executor;
                View indicator = (View) this.callback;

                // currentTab 0 picks albumTab; any other value picks photoTab.
                TextView chosen = this$0.currentTab == 0 ? albumTab : photoTab;
                Resources r = this$0.getResources();
                DisplayMetrics dm = r.getDisplayMetrics();
                // Converts 32 dp to pixels, rounded to nearest: density 1.33 gives 42.56 + 0.5,
                // which truncates to 43.
                int width = (int) (32 * dm.density + 0.5f);  // 指示器宽度 px
                // Centre of the tab in its parent's coordinates, which only holds real values
                // after layout.
                int centerX = chosen.getLeft() + chosen.getWidth() / 2;
                ViewGroup.LayoutParams p = indicator.getLayoutParams();
                LinearLayout.LayoutParams llp = p instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) p : null;
                // Indicator params that are not LinearLayout params are left unchanged.
                if (null != llp) {
                    // A tab at left 100 px and width 200 px with an 88 px indicator gives 200 − 44
                    // = 156 px.
                    llp.setMarginStart(centerX - width / 2);
                    // Setting the params again requests a new layout, so the changed margin takes
                    // effect.
                    indicator.setLayoutParams(llp);
                }
                return;
            }
        }
    }
}
