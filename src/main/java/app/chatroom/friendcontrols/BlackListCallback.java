/*
 * Handles blacklist screen events by mode: 0 is a row's remove action, 1 a loaded list and any
 * other value a load error. Mode 0 checks the target id, shows loading and calls
 * FriendApi.updateRelation with an ActionResultCallback in mode 0, which later hides the loading
 * and removes the row. Modes 1 and 2 both stop the swipe refresh and hide the loading view, so the
 * screen leaves its loading state whether the load succeeded or failed.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.MultiTypeAdapter2;
import app.chat.UiHelper;

import com.example.chatroom.pages.friend.BlackListActivity;
import com.example.chatroom.tools.LoadingStateView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BlackListCallback implements Function1 {
    public final int mode;
    public final BlackListActivity activity;

    public BlackListCallback(BlackListActivity outerInstance, int position) {
        super();
        this.mode = position;
        this.activity = outerInstance;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = mode;
        BlackListActivity outerInstance = activity;
        switch (i) {
            case 0: {
                BlackListModel blackListModel = (BlackListModel) obj;
                String toId = blackListModel.toId;
                // An empty target id shows the failure toast and sends no request, so no loading
                // indicator is left that would need hiding.
                if (toId.length() == 0) {
                    Toast.makeText(outerInstance, "操作失败", Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE;
                }
                UiHelper.showLoading(outerInstance, "处理中…");
                // The relation action is "unblock" with an empty third argument. The model is
                // passed along so the callback can find and remove this exact row.
                FriendApi.updateRelation("unblock", toId, "", new ActionResultCallback(0, outerInstance, blackListModel));
                return Unit.INSTANCE;
            }
            case 1: {
                List list = (List) obj;
                outerInstance.loading = true;
                MultiTypeAdapter2 multiTypeAdapter2 = outerInstance.adapter;
                ArrayList list2 = (ArrayList) multiTypeAdapter2.items;
                // Replacing the items in place keeps the same list object that
                // ActionResultCallback later edits by index.
                list2.clear();
                list2.addAll(list);
                multiTypeAdapter2.notifyDataSetChanged();
                View emptyState = outerInstance.emptyView;
                // The empty view is VISIBLE only when the loaded list is empty, otherwise GONE.
                emptyState.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                SwipeRefreshLayout emptyStateLayout = outerInstance.swipeRefresh;
                emptyStateLayout.setRefreshing(false);
                LoadingStateView errorView = outerInstance.loadingView;
                errorView.hide();
                return Unit.INSTANCE;
            }
            default: {
                String errMsg = (String) obj;
                outerInstance.loading = true;
                SwipeRefreshLayout swipeRefreshLayout = outerInstance.swipeRefresh;
                swipeRefreshLayout.setRefreshing(false);
                LoadingStateView loadingStateView = outerInstance.loadingView;
                loadingStateView.hide();
                // An empty error message falls back to a default load-failure text.
                String errMsgStr = errMsg.length() == 0 ? "加载失败" : errMsg;
                Toast.makeText(outerInstance, errMsgStr, Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
        }
    }
}
