/*
 * Routes Android UI callbacks (pull-to-refresh, activity or permission results, window insets) to
 * one of many screens through a single class. Each instance pairs an integer kind with a target
 * object. The callback casts the target to the type that kind expects and calls that screen's
 * reload or handling method. Kinds not matched in a switch fall through to a default target type,
 * and the insets callback ignores kind entirely. The album-upload branch chains into an HTTP
 * request whose handler receives the prepared batches.
 */
package app.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.chat.ChatHttpClient;
import app.chat.ui.EmojiStoreCallback2;
import app.chatroom.friendcontrols.FriendListFragment;
import app.group.notice.LocationInfo;
import app.location.DialogDismissListener;
import app.location.LocationPermissionDialogListener;
import app.theme.RedBeanCallback;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.chatroom.pages.friend.BlackListActivity;
import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.RedBeanActivity;
import com.example.chatroom.pages.my.ReportCenterActivity;
import com.example.chatroom.pages.team.GroupApplyNoticeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


/**
 * Each instance serves one role. A kind/target pair that doesn't match fails with
 * ClassCastException only when the callback fires, not at construction.
 */
public final class CallbackDispatcher implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback, OnApplyWindowInsetsListener {
    public final Object target;
    public final int kind;


    @Override
    public void onActivityResult(Object object) {
        // The object is an ActivityResult for kind 3 and the default branch, and a Boolean for
        // kinds 14 and 17; a mismatch fails on the cast.
        int n = this.kind;
        Object t = this.target;
        switch (n) {
            case 3: {
                FindResultActivity findResultActivity = (FindResultActivity) t;
                ActivityResult result = (ActivityResult) object;
                // -1 is Activity.RESULT_OK, so a cancelled result stops here. Even an OK result
                // reloads only when the activity is in group mode.
                if (result.getResultCode() != -1) return;
                if (!findResultActivity.isGroupMode) return;
                findResultActivity.loadResults();
                return;
            }
            case 14: {
                MediaPickerActivity mediaPickerActivity = (MediaPickerActivity) t;
                Boolean bl = (Boolean) object;
                if (bl.booleanValue()) {
                    mediaPickerActivity.loadMedia();
                    return;
                }
                // On false nothing is loaded and only the empty view is shown. It throws
                // UninitializedPropertyAccessException if emptyView was never assigned.
                View view = mediaPickerActivity.emptyView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                    throw null;
                }
                view.setVisibility(View.VISIBLE);
                return;
            }
            case 17: {
                LocationPickerActivity locationPickerActivity = (LocationPickerActivity) t;
                Boolean bl = (Boolean) object;
                if (bl.booleanValue()) {
                    locationPickerActivity.startLocating();
                    return;
                }
                // On false the map first moves to a fixed fallback coordinate. A dialog that can't
                // be cancelled then offers a button backed by LocationPermissionDialogListener and
                // a plain dismiss button.
                locationPickerActivity.moveToLocation(39.9042, 116.4074);
                new AlertDialog.Builder(locationPickerActivity).setTitle("\u6743\u9650\u63d0\u793a").setMessage("\u9700\u8981\u5b9a\u4f4d\u6743\u9650\u624d\u80fd\u53d1\u9001\u4f4d\u7f6e\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u5f00\u542f").setPositiveButton("\u53bb\u8bbe\u7f6e", new LocationPermissionDialogListener(locationPickerActivity, 0)).setNegativeButton("\u53d6\u6d88", new DialogDismissListener(0)).setCancelable(false).show();
                return;
            }
        }
        // Any kind not matched above lands here, so the target must be an AlbumActivity and the
        // object an ActivityResult.
        AlbumActivity albumActivity = (AlbumActivity) t;
        ActivityResult result = (ActivityResult) object;
        if (result.getResultCode() != -1) return;
        Intent intent = result.getData();
        // A missing data intent, a missing extra or an empty list all return silently, before the
        // upload mask is shown.
        ArrayList<String> list = intent != null ? intent.getStringArrayListExtra("extra_uris") : null;
        if (list == null) return;
        if (list.isEmpty()) {
            return;
        }
        // Each string is parsed to a Uri in the original order. The capacity hint is simply the
        // list size, since the input is a collection.
        ArrayList uris = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (String string : list) {
            Uri uri = Uri.parse(string);
            uris.add(uri);
        }
        // chunked splits the list into batches of at most 9, so 20 URIs give batches of 9, 9 and
        // 2.
        List batches = CollectionsKt.chunked(uris, 9);
        // The mask is made visible before the later views are checked, and any unbound view throws
        // before the request is sent.
        View view = albumActivity.layoutUploadMask;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mask");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        ProgressBar progressBar = albumActivity.pbUpload;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pbUpload");
            throw null;
        }
        progressBar.setProgress(0);
        TextView percentView = albumActivity.tvPercent;
        if (percentView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPercent");
            throw null;
        }
        percentView.setText("0%");
        TextView uploadTextView = albumActivity.tvUploadText;
        if (uploadTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvUploadText");
            throw null;
        }
        uploadTextView.setText("获取目录信息...");
        // The batches are not uploaded here. They go to ResponseHandler kind 23, which gets the
        // upload-directory response of the GET that follows.
        ResponseHandler responseHandler = new ResponseHandler(23, albumActivity, batches);
        ChatHttpClient.get("/gzjt-file/file/clouddisk/album/uploadDir", MapsKt.emptyMap(), responseHandler);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsSnapshot) {
        // Kind is not consulted here, so any dispatcher registered as an insets listener must hold
        // a View as its target.
        View view2 = (View) this.target;
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        boolean bl = insetsSnapshot.isVisible(8);
        int bottom = insetsSnapshot.getInsets(8).bottom;
        // Lift the view by the bottom inset of type 8 while that inset is visible.
        view2.setTranslationY(bl ? -(float) bottom : 0.0f);
        // The snapshot is returned unchanged, so the insets are not consumed here.
        return insetsSnapshot;
    }

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public void onRefresh() {
        int n = this.kind;
        Object t = this.target;
        // Kinds not listed fall out of the switch to the LocationInfo call at the end, so the
        // target must then be a LocationInfo.
        switch (n) {
            case 0: {
                SquareFragment squareFragment = (SquareFragment) t;
                squareFragment.reloadFeed();
                return;
            }
            case 2: {
                BlackListActivity blackListActivity = (BlackListActivity) t;
                blackListActivity.loadBlackList();
                return;
            }
            case 4: {
                FriendListFragment friendListFragment = (FriendListFragment) t;
                friendListFragment.loadFriends();
                return;
            }
            case 5: {
                FriendRequestActivity friendRequestActivity = (FriendRequestActivity) t;
                friendRequestActivity.loadRequests();
                return;
            }
            case 12: {
                EmojiDetailActivity emojiDetailActivity = (EmojiDetailActivity) t;
                emojiDetailActivity.loadEmojis(0);
                return;
            }
            case 13: {
                EmojiStoreActivity emojiStoreActivity = (EmojiStoreActivity) t;
                // Tab 1 reloads user packages and tab 2 reloads VIP packages. Any other tab
                // fetches page 1 into allItems with the flag true, using EmojiStoreCallback2 mode
                // 0, and then also reloads user packages.
                switch (emojiStoreActivity.tabIndex) {
                    case 1: {
                        emojiStoreActivity.loadUserPackages();
                        return;
                    }
                    default: {
                        break;
                    }
                    case 2: {
                        emojiStoreActivity.loadVipPackages();
                        return;
                    }
                }
                emojiStoreActivity.fetchPackages(1, emojiStoreActivity.allItems, true, new EmojiStoreCallback2(emojiStoreActivity, 0));
                emojiStoreActivity.loadUserPackages();
                return;
            }
            case 20: {
                RedBeanActivity redBeanActivity = (RedBeanActivity) t;
                // Unlike the other cases, this branch issues the request itself: a GET with no
                // query parameters whose response goes to RedBeanCallback mode 1.
                RedBeanCallback redBeanCallback = new RedBeanCallback(redBeanActivity, 1);
                ChatHttpClient.get("/gzjt-app/redBean/list", MapsKt.emptyMap(), redBeanCallback);
                return;
            }
            case 21: {
                ReportCenterActivity reportCenterActivity = (ReportCenterActivity) t;
                reportCenterActivity.loadRecords();
                return;
            }
            case 22: {
                GroupApplyNoticeActivity groupApplyNoticeActivity = (GroupApplyNoticeActivity) t;
                groupApplyNoticeActivity.requestList(true);
                return;
            }
        }
        ((LocationInfo) t).loadTeams();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
