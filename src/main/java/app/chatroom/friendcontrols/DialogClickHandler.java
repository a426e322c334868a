/*
 * Serves as one dialog click listener for many unrelated screens. The constructor stores a case
 * number and a screen object, and onClick casts that object to the screen type its case expects,
 * then runs that case's action. Each action opens another screen, sends a ChatHttpClient request
 * with a callback object bound to the same screen, or builds a navigation link for
 * openExternalApp. The case number and the object's type must match, because every case casts
 * without checking, and a mismatch ends in a ClassCastException when the button is pressed.
 */
package app.chatroom.friendcontrols;

import app.chat.ui.SessionRequestCallback;
import app.chat.ui.MessageFragment;
import app.chat.ui.EnshrineListAdapter;
import app.chat.ui.EnshrineRequestCallback;

import app.theme.ThemeListCallback;
import app.theme.AccountDeletionCallback;
import app.theme.HelpCenterCallback;
import app.theme.MyFragment;
import app.theme.ProfileCallback;

import app.chat.ChatHttpClient;
import app.chat.LoadingDialog;
import app.chat.KickedSessionCache;
import app.chat.EventBus;
import app.chat.UiHelper;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.example.chatroom.pages.friend.FindResultActivity;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.message.location.LocationDetailActivity;
import com.example.chatroom.pages.model.ZLEnshrineModel;
import com.example.chatroom.pages.my.AccountSecurityActivity;
import com.example.chatroom.pages.my.HelpCenterActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.RealnameVerifyActivity;
import com.example.chatroom.pages.my.ThemeCenterActivity;
import com.example.chatroom.pages.team.TeamInfoActivity;
import com.example.chatroom.pages.team.TeamManageActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 9 each have their own case, and any other value
     * falls to the team-manage branch.
     */
    public final int caseIndex;
    /**
     * The screen or fragment the chosen case acts on. Its runtime type must be the one that case
     * casts to.
     */
    public final Object target;

    public DialogClickHandler(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Long enshrineId;
        int i = this.caseIndex;
        // One empty map is shared by the cases that send no parameters or event payload, which are
        // 3, 5, 6, 8 and 9.
        Map emptyMap = MapsKt.emptyMap();
        Object obj = this.target;
        switch (i) {
            case 0:
                // Case 0 opens real-name verification from the find-result screen. The pressed
                // button index is not read here.
                FindResultActivity findResultActivity = (FindResultActivity) obj;
                findResultActivity.startActivity(new Intent(findResultActivity, RealnameVerifyActivity.class));
                return;
            case 1:
                // Case 1 sends the user to the login screen and then finishes the main screen
                // itself as well.
                MainActivity mainActivity = (MainActivity) obj;
                Intent intent = new Intent(mainActivity, LoginActivity.class);
                // The login screen starts on an empty task, so Back cannot return to the main
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainActivity.startActivity(intent);
                mainActivity.finish();
                return;
            case 2:
                EnshrineListActivity enshrineListActivity = (EnshrineListActivity) obj;
                // The adapter is a late-initialised Kotlin property, so reading it before it is
                // set throws UninitializedPropertyAccessException instead of going on with null.
                EnshrineListAdapter enshrineListAdapter = enshrineListActivity.adapter;
                if (enshrineListAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // Each selected position is used as an index into selectedItems. getOrNull yields
                // null for an index outside the list, so those positions are skipped, as are items
                // without an enshrine id. Example: positions [0, 5] against three items collect
                // only the id of item 0.
                Iterable iterable = enshrineListAdapter.selectedPositions;
                ArrayList arrayList = new ArrayList();
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    ZLEnshrineModel zLEnshrineModel = CollectionsKt.getOrNull(enshrineListActivity.selectedItems, ((Number) it.next()).intValue());
                    if (zLEnshrineModel == null) {
                        enshrineId = null;
                    } else {
                        enshrineId = zLEnshrineModel.getEnshrineId();
                    }
                    if (enshrineId != null) {
                        arrayList.add(enshrineId);
                    }
                }
                // No request is made when nothing usable was collected, so an empty selection
                // posts nothing.
                if (!arrayList.isEmpty()) {
                    ChatHttpClient.post("/gzjt-im/web/enshrine/batchDelete", arrayList, new EnshrineRequestCallback(enshrineListActivity, 0));
                    return;
                }
                return;
            case 3:
                // Case 3 asks the server to clear every unread count, and passes a
                // SessionRequestCallback bound to the fragment.
                MessageFragment messageFragment = (MessageFragment) obj;
                ChatHttpClient.get("/gzjt-im/web/session/clearAllUnread", emptyMap, new SessionRequestCallback(messageFragment, 0));
                return;
            case 4:
                LocationDetailActivity locationDetailActivity = (LocationDetailActivity) obj;
                // The dialog's item index picks the link format: 0, 1 and 2 each build a different
                // map app's navigation scheme, and any other index does nothing. The place name
                // goes through Uri.encode so spaces or ampersands cannot break the query, while
                // latitude and longitude are appended as they are. The second argument of
                // openExternalApp is the app's display name.
                if (which == 0) {
                    StringBuilder builder = new StringBuilder("androidamap://navi?sourceApplication=App&poiname=");
                    builder.append((Object) Uri.encode(locationDetailActivity.locationName));
                    builder.append("&lat=");
                    builder.append(locationDetailActivity.latitude);
                    builder.append("&lon=");
                    builder.append(locationDetailActivity.longitude);
                    builder.append("&dev=0");
                    locationDetailActivity.openExternalApp(builder.toString(), "高德地图");
                    return;
                } else if (which == 1) {
                    // This scheme puts the coordinates as latitude,longitude before the name,
                    // while the other two put the name first.
                    StringBuilder builder2 = new StringBuilder("baidumap://map/direction?destination=latlng:");
                    builder2.append(locationDetailActivity.latitude);
                    builder2.append(',');
                    builder2.append(locationDetailActivity.longitude);
                    builder2.append("|name:");
                    builder2.append((Object) Uri.encode(locationDetailActivity.locationName));
                    builder2.append("&mode=driving");
                    locationDetailActivity.openExternalApp(builder2.toString(), "百度地图");
                    return;
                } else if (which == 2) {
                    StringBuilder builder3 = new StringBuilder("qqmap://map/routeplan?type=drive&to=");
                    builder3.append((Object) Uri.encode(locationDetailActivity.locationName));
                    builder3.append("&tocoord=");
                    builder3.append(locationDetailActivity.latitude);
                    builder3.append(',');
                    builder3.append(locationDetailActivity.longitude);
                    locationDetailActivity.openExternalApp(builder3.toString(), "腾讯地图");
                    return;
                } else {
                    return;
                }
            case 5:
                // Case 5 shows a loading text, then posts an empty map to the user-delete
                // endpoint, with an AccountDeletionCallback built with selector 1.
                AccountSecurityActivity accountSecurityActivity = (AccountSecurityActivity) obj;
                UiHelper.showLoading(accountSecurityActivity, "正在注销…");
                ChatHttpClient.post("/gzjt-user/web/user/delete", emptyMap, new AccountDeletionCallback(accountSecurityActivity, 1));
                return;
            case 6:
                // Case 6 sends the same delete request from the help-centre screen, with a
                // callback of its own type.
                HelpCenterActivity helpCenterActivity = (HelpCenterActivity) obj;
                UiHelper.showLoading(helpCenterActivity, "正在注销…");
                ChatHttpClient.post("/gzjt-user/web/user/delete", emptyMap, new HelpCenterCallback(helpCenterActivity, 0));
                return;
            case 7:
                MyFragment myFragment = (MyFragment) obj;
                // requireContext throws when the fragment is not attached, so the loading view and
                // the logout request only start from an attached fragment.
                Context requireContext = myFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
                UiHelper.showLoading(requireContext, "正在退出…");
                // Logout is sent as an HTTP DELETE, with no parameter map.
                ChatHttpClient.delete("/gzjt-user/base/user/logout", new ProfileCallback(myFragment, 2));
                return;
            case 8:
                ThemeCenterActivity themeCenterActivity = (ThemeCenterActivity) obj;
                // Case 8 shows a short toast instead of a loading view, then resets the theme
                // through a GET request.
                Toast.makeText(themeCenterActivity, "正在重置...", Toast.LENGTH_SHORT).show();
                ChatHttpClient.get("/gzjt-im/web/theme/delete", emptyMap, new ThemeListCallback(themeCenterActivity, 2));
                return;
            case 9:
                TeamInfoActivity teamInfoActivity = (TeamInfoActivity) obj;
                // Case 9 clears membersLoaded, records the team id with KickedSessionCache and
                // posts the message-list refresh event, all before it returns to MainActivity.
                teamInfoActivity.membersLoaded = false;
                KickedSessionCache.addKickedSession(teamInfoActivity.teamId);
                EventBus.postEventByName("kZLRefreshMessageList", emptyMap);
                Intent intent2 = new Intent(teamInfoActivity, MainActivity.class);
                // The existing MainActivity is brought back, and every screen above it, this one
                // included, is closed.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                teamInfoActivity.startActivity(intent2);
                teamInfoActivity.finish();
                return;
            default:
                // Every caseIndex outside 0 to 9 lands here, so the target must be a
                // TeamManageActivity. Item 0 opens the camera if the CAMERA permission is already
                // granted, because checkSelfPermission returns 0 for PERMISSION_GRANTED. Otherwise
                // the permission name is handed to cropImageLauncher. Any other item goes on to
                // the gallery picker.
                TeamManageActivity teamManageActivity = (TeamManageActivity) obj;
                if (which == 0) {
                    if (ContextCompat.checkSelfPermission(teamManageActivity, "android.permission.CAMERA") == 0) {
                        teamManageActivity.launchCamera();
                        return;
                    } else {
                        teamManageActivity.cropImageLauncher.launch("android.permission.CAMERA");
                        return;
                    }
                }
                ActivityResultLauncher activityResultLauncher = teamManageActivity.pickImageLauncher;
                // The picker takes the mime type to offer and returns the picked image's uri.
                activityResultLauncher.launch("image/*");
                return;
        }
    }
}
