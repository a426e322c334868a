/*
 * A single Function1 type that runs one of four friend-request actions for FriendRequestActivity,
 * chosen by the kind fixed at construction. Kind 0 accepts a request at once through
 * FriendApi.updateRelation, and kind 1 opens a dialog that collects an optional rejection reason.
 * Kind 2 receives the loaded request list, orders it and pushes it into the activity's adapter;
 * any other kind handles a load failure. The list and failure branches end a refresh the same way:
 * they stop the swipe spinner, hide the loading view and set the activity's isRefreshing flag.
 * Each branch casts the argument to the type it expects, so pairing a kind with the wrong argument
 * throws ClassCastException.
 */
package app.chatroom.friendcontrols;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.DialogClickListener;
import app.chat.ChatUtils;
import app.chat.UiHelper;
import app.ids.ColorRes;

import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.tools.LoadingStateView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FriendRequestCallback implements Function1 {

    /**
     * Picks the branch in invoke: 0 is accept, 1 is reject, 2 is the list result and any other
     * value is the load failure.
     */
    public final int kind;

    public final FriendRequestActivity activity;

    public FriendRequestCallback(FriendRequestActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0) {

        // Every branch returns Unit, since Function1 must return a value.
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        FriendRequestActivity activity = this.activity;
        switch (kind) {

            case 0:
                // Accept - directly accept without any modal
                FriendModel m = (FriendModel)p0;
                Intrinsics.checkNotNullParameter(m, "m");
                // The loading indicator is shown before the request is sent; the result goes to
                // ActionResultCallback kind 1 together with the same record.
                UiHelper.showLoading(activity,"处理中…");
                FriendApi.updateRelation("accept", m.userId, m.message, new ActionResultCallback(1, activity, m));
                return unit;


            case 1:

                // Reject - show modal with custom reason input
                FriendModel m2 = (FriendModel)p0;
                Intrinsics.checkNotNullParameter(m2, "m");
                // The reason is capped at 50 characters by the LengthFilter, and an empty reason
                // is allowed.
                EditText reasonInput = new EditText(activity);
                reasonInput.setHint("可填写拒绝理由（选填）");
                reasonInput.setMinLines(3);
                reasonInput.setGravity(Gravity.TOP);
                reasonInput.setFilters((InputFilter[]) new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(50)});
                // dpToPx converts the padding so it scales with screen density.
                reasonInput.setPadding(activity.dpToPx(12), activity.dpToPx(10), activity.dpToPx(12), activity.dpToPx(10));
                FrameLayout content = new FrameLayout(activity);
                content.setPadding(activity.dpToPx(20), activity.dpToPx(8), activity.dpToPx(20), 0);
                content.addView(reasonInput);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("拒绝好友申请");
                builder.setView(content);
                builder.setNegativeButton("取消", null);
                // The positive button passes the record and the input field to DialogClickListener
                // kind 1, so the reason is read only when the user confirms; the null negative
                // listener just dismisses the dialog.
                builder.setPositiveButton("确定", new DialogClickListener(activity, m2, reasonInput, 1));
                AlertDialog dialog = builder.create();
                dialog.show();
                // -1 is AlertDialog.BUTTON_POSITIVE; getButton returns the view only after show(),
                // which is why the colour is set after showing.
                TextView btnReject = dialog.getButton(-1);
                int im_danger = ColorRes.im_danger;
                Context context = ChatUtils.appContext;
                btnReject.setTextColor(((context != null || (context = IMApplication.instance) != null) ? ContextCompat.getColor(context, im_danger) : 0));
                return unit;


            case 2:

                // Update list: pending requests addressed to the current user come first
                List raw = (List)p0;
                // The raw list is expected to contain FriendModel elements, as the loop below
                // casts it that way.
                Intrinsics.checkNotNullParameter(raw, "raw");

                List sorted;
                // An empty input maps to the shared empty list and skips the current-user lookup.
                if (raw.isEmpty()) {
                    sorted = EmptyList.INSTANCE;
                } else {
                    String uuid = ZLUserModel.Companion.shared().getUuid();
                    ArrayList incoming = new ArrayList<>();
                    ArrayList others = new ArrayList<>();
                    for (FriendModel item : (List<FriendModel>) raw) {
                        // A record counts as incoming pending when its status is 0, the uuid is
                        // non-empty, it is addressed to this user and it was not sent by them.
                        // Example: uuid "u1", toId "u1", userId "u2" and status 0 is incoming; the
                        // same record with status 1 goes to others.
                        if (item.status == 0 && uuid.length() > 0 && uuid.equals(item.toId) && !uuid.equals(item.userId)) {
                            incoming.add(item);
                            continue;
                        }
                        others.add(item);
                    }
                    // Both groups are sorted with the same ItemComparator kind 2 and then joined,
                    // so incoming pending requests always sit above everything else.
                    ItemComparator comparator = new ItemComparator(2);
                    CollectionsKt.sortWith(incoming, comparator);
                    CollectionsKt.sortWith(others, comparator);
                    sorted = CollectionsKt.plus(incoming, others);
                }


                // A null field means the activity's views are not set up yet, and this throws
                // UninitializedPropertyAccessException instead of failing later.
                FriendRequestAdapter adapter = activity.requestAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                ArrayList adapterItems = adapter.items;
                // The list is cleared and refilled in place because the adapter's items field is
                // final.
                adapterItems.clear();
                adapterItems.addAll(sorted);
                adapter.notifyDataSetChanged();

                View emptyView = activity.emptyView;
                if (emptyView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                    throw null;
                }
                // The empty view is visible only when the ordered list has no entries.
                emptyView.setVisibility((sorted.isEmpty() ? View.VISIBLE : View.GONE));
                SwipeRefreshLayout swipeRefresh = activity.swipeRefresh;
                if (swipeRefresh == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                    throw null;
                }
                swipeRefresh.setRefreshing(false);
                LoadingStateView loadingState = activity.loadingRequest;
                if (loadingState == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingRequest");
                    throw null;
                }
                loadingState.hide();
                activity.isRefreshing = true;
                return unit;


            default:

                // The error text is checked for null but not shown; the toast below uses fixed
                // text.
                String errMsg = (String)p0;
                Intrinsics.checkNotNullParameter(errMsg, "it");
                SwipeRefreshLayout swipeRefresh4 = activity.swipeRefresh;
                if (swipeRefresh4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                    throw null;
                }
                swipeRefresh4.setRefreshing(false);
                LoadingStateView loadingState2 = activity.loadingRequest;
                if (loadingState2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingRequest");
                    throw null;
                }
                loadingState2.hide();
                activity.isRefreshing = true;
                Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                return unit;
        }
    }
}
