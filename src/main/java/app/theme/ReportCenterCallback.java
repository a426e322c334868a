/*
 * Applies one page of report records to the report center list. On success it clears the loading
 * flag and stops the refresh spinner, then on code 200 turns data.list entries into models. It
 * replaces the adapter's items on page 1 or appends them for later pages, and shows the empty view
 * only when the adapter holds nothing. Failure just resets loading and the spinner. Both paths
 * ignore replies made for a tab the user has since left, and they read pageNum, adapter and the
 * views from the activity.
 */
package app.theme;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.MultiTypeAdapter2;
import app.chat.TokenCallback;

import com.example.chatroom.pages.model.ReportRecordModel;
import com.example.chatroom.pages.my.ReportCenterActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ReportCenterCallback implements TokenCallback {
    public final ReportCenterActivity activity;
    /** The tab the request was made for. A reply that arrives after a switch to the other tab is dropped. */
    public final int tab;

    public ReportCenterCallback(ReportCenterActivity activity) {
        this.activity = activity;
        // The tab is captured here, so the callback must be built when the request is sent, not
        // when the reply arrives.
        this.tab = activity.currentTab;
    }

    @Override
    public void onSuccess(Map<String, ? extends Object> responseBody) {
        if (this.tab != this.activity.currentTab) {
            return;
        }
        ReportCenterActivity activity = this.activity;
        // Cleared before the code check, so a non-200 reply still lets the next page load start.
        activity.loading = false;
        SwipeRefreshLayout swipeRefreshLayout = activity.swipeRefresh;
        if (swipeRefreshLayout == null) {
            // This call always throws, naming the property, so the assignment below it never runs.
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(false);
        Object codeValue = responseBody.get("code");
        Number code = codeValue instanceof Number ? (Number) codeValue : null;
        // On any other code the current items and empty view stay as they were.
        if ((code != null ? code.intValue() : -1) != 200) {
            return;
        }
        Object dataValue = responseBody.get("data");
        Map data = dataValue instanceof Map ? (Map) dataValue : null;
        Object listValue = data != null ? data.get("list") : null;
        // Missing data or list counts as an empty page; on page 1 that clears the list and shows
        // the empty view.
        Iterable iterable = listValue instanceof List ? (List) listValue : null;
        if (iterable == null) {
            iterable = CollectionsKt.emptyList();
        }
        MultiTypeAdapter2 currentAdapter = null;
        Iterable source = iterable;
        ArrayList records = new ArrayList();
        for (Object element : source) {
            Map itemMap = element instanceof Map ? (Map) element : null;
            // Elements that are not maps, or that fromMap turns into null, are dropped, so a page
            // can hold fewer rows than the server sent.
            ReportRecordModel model = itemMap == null ? null : ReportRecordModel.Companion.fromMap(itemMap);
            if (model != null) {
                records.add(model);
            }
        }
        List list = records;
        boolean hasItems = false;
        Collection collection = list;
        list.size();
        // Page 1 replaces everything and redraws all rows, which also covers a pull-to-refresh.
        if (activity.pageNum == 1) {
            MultiTypeAdapter2 adapter = activity.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                adapter = null;
            }
            ((ArrayList) adapter.items).clear();
            ((ArrayList) adapter.items).addAll(collection);
            adapter.notifyDataSetChanged();
        } else {
            MultiTypeAdapter2 adapter = activity.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                adapter = null;
            }
            int start = ((ArrayList) adapter.items).size();
            ((ArrayList) adapter.items).addAll(collection);
            // Announces only the new rows, e.g. 10 existing items and a page of 5 gives an insert
            // at 10 with count 5.
            adapter.notifyItemRangeInserted(start, list.size());
        }
        View emptyView = activity.emptyView;
        if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            emptyView = null;
        }
        MultiTypeAdapter2 latestAdapter = activity.adapter;
        if (latestAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            currentAdapter = latestAdapter;
        }
        if (((ArrayList) currentAdapter.items).size() != 0) {
            hasItems = true;
        }
        // The check uses the adapter's total items, not this page's, so an empty later page keeps
        // the empty view hidden.
        emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailure(String error) {
        if (this.tab != this.activity.currentTab) {
            return;
        }
        ReportCenterActivity activity = this.activity;
        activity.loading = false;
        SwipeRefreshLayout swipeRefreshLayout = activity.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(false);
    }
}
