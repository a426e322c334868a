/*
 * Forwards results from the chat screen's asynchronous sources into ChatActivity through one
 * Function1, whose mode is fixed at construction and decides how the argument is cast and applied.
 * Each branch casts arg to the type its source delivers, writes activity fields or calls activity
 * methods, and returns Unit. Mode 5 handles more-panel taps: it closes the panel and then opens a
 * picker, dialog or call flow. Its @ entry builds a new instance in mode 4, so the chosen members
 * come back through this same class and land in the input field. Each caller must pair the mode
 * with the matching argument type, or the cast throws ClassCastException.
 */
package app.chat.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import app.chat.BurnSetting;
import app.chat.UiHelper;
import app.chatroom.friendcontrols.RelationStatus;
import app.group.notice.TeamModel;
import app.group.notice.TeamUserModel;
import com.example.chatroom.pages.message.CardSelectActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;
import com.example.chatroom.pages.model.ZLSessionModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AlertDialog;

/**
 * ChatActivity 的 Function1 回调，按 mode 分派。
 */
public final class ChatActivityCallback implements Function1<Object, Unit> {

    /**
     * Selects the branch in invoke; 0 to 7 have their own cases and any other value falls to the
     * default branch, which expects a String.
     */
    public final int mode;
    /**
     * Screen whose fields and methods every branch reads or writes; each branch works directly on
     * it.
     */
    public final ChatActivity activity;

    public ChatActivityCallback(ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Every branch returns Unit.INSTANCE, so Kotlin callers always get Unit back whatever the
     * mode.
     */
    @Override
    public Unit invoke(Object arg) {
        switch (mode) {
            case 0: {
                // 阅后即焚设置
                BurnSetting setting = (BurnSetting) arg;
                // A null setting turns the feature off and resets the seconds to 0, so the flag
                // and the duration never disagree.
                activity.burnSettingAvailable = setting != null && setting.burnEnabled;
                // Example: a setting with burnEnabled true and burnSeconds 10 leaves the flag true
                // and the duration 10.
                activity.burnSettingSeconds = setting != null ? setting.burnSeconds : 0;
                return Unit.INSTANCE;
            }
            case 1: {
                // 群信息回调：更新群主、管理员列表
                TeamModel info = (TeamModel) arg;
                // When the group info is null, owner, role and admin set all keep their previous
                // values.
                if (info != null) {
                    String owner = info.owner;
                    // A null owner is stored as an empty string, so later comparisons against
                    // groupOwnerId need no null check.
                    activity.groupOwnerId = owner != null ? owner : "";
                    Set<String> admins = activity.groupAdminIds;
                    // myGroupRole is taken directly from the info's allBanned field, with no
                    // mapping.
                    activity.myGroupRole = info.allBanned;
                    // The activity's own Set is cleared and refilled rather than merged, so ids no
                    // longer in adminList do not stay behind.
                    admins.clear();
                    java.util.List<TeamUserModel> adminList = info.adminList;
                    java.util.ArrayList<String> mapped = new java.util.ArrayList<>(
                            CollectionsKt.collectionSizeOrDefault(adminList, 10));
                    for (TeamUserModel u : adminList) {
                        mapped.add(u.userId);
                    }
                    java.util.ArrayList<String> filtered = new java.util.ArrayList<>();
                    // Empty user ids are dropped; for example ids "a", "" and "b" leave only "a"
                    // and "b" in the admin set.
                    for (String item : mapped) { if (item.length() > 0) filtered.add(item); }
                    admins.addAll(filtered);
                    String avatar = info.avatar;
                    // The visual update is posted with runOnUiThread, so ChatTask touches views on
                    // the main thread; it receives the avatar, the info and task code 2.
                    activity.runOnUiThread(
                            new app.chatroom.friendcontrols.ChatTask(
                                    activity, avatar, info, 2));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // 关系状态回调 -> 更新好友标记
                RelationStatus st = (RelationStatus) arg;
                // A null status throws NullPointerException naming "st" before the session is
                // touched.
                Intrinsics.checkNotNullParameter(st, "st");
                ZLSessionModel session = activity.session;
                if (session == null) {
                    // throwUninitializedPropertyAccessException always throws; the throw null
                    // after it only satisfies Java's reachability rules, and the same pattern
                    // recurs below.
                    Intrinsics.throwUninitializedPropertyAccessException("session");
                    throw null;
                }
                // The friend flag is set before updateStrangerTip runs, so the tip is computed
                // from the new relation.
                session.setFriend(st.isFriend);
                activity.updateStrangerTip();
                return Unit.INSTANCE;
            }
            case 3: {
                // 表情选择回调
                String key = (String) arg;
                // A null key throws before insertEmoji is reached.
                Intrinsics.checkNotNullParameter(key, "key");
                activity.insertEmoji(key);
                return Unit.INSTANCE;
            }
            case 4: {
                // @成员选择回调
                List members = (List) arg;
                Intrinsics.checkNotNullParameter(members, "members");
                UiHelper helper = activity.imageHelper;
                EditText input = activity.inputField;
                // The input field must already be initialised; otherwise the error names
                // "etInput".
                if (input == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etInput");
                    throw null;
                }
                // Mentions are written into the current input text, and only after that is the
                // picker flag cleared.
                helper.applyMentions(input, members);
                // Clearing atPickerShowing records that the mention picker is no longer open.
                activity.atPickerShowing = false;
                return Unit.INSTANCE;
            }
            case 5: {
                // 更多面板点击
                MorePanelItem item = (MorePanelItem) arg;
                Intrinsics.checkNotNullParameter(item, "item");
                // Each case calls closeMorePanel itself, so a type with no case here (such as 7)
                // leaves the panel open and does nothing.
                switch (item.type) {
                    case 1: {
                        activity.closeMorePanel();
                        // Types 1 and 4 open the same picker screen, with extra_mode 1 here and 2
                        // in type 4, each through its own launcher.
                        activity.cameraLauncher.launch(
                                new Intent(activity,
                                        MediaPickerActivity.class).putExtra("extra_mode", 1));
                        break;
                    }
                    case 2: {
                        // 拍照 / 录像
                        activity.closeMorePanel();
                        AlertDialog.Builder b = new AlertDialog.Builder(activity);
                        // The two-entry chooser is handled by ChatMenuClickListener in mode 2,
                        // which receives the tapped index; the negative button only dismisses.
                        b.setItems((CharSequence[]) new String[]{
                                "\u62cd\u7167", "\u5f55\u50cf"
                        }, new ChatMenuClickListener(activity, 2));
                        b.setNegativeButton("\u53d6\u6d88", null);
                        b.show();
                        break;
                    }
                    case 3: {
                        // file
                        activity.closeMorePanel();
                        activity.galleryLauncher.launch("*/*");
                        break;
                    }
                    case 4: {
                        activity.closeMorePanel();
                        activity.videoLauncher.launch(
                                new Intent(activity,
                                        MediaPickerActivity.class).putExtra("extra_mode", 2));
                        break;
                    }
                    case 5: {
                        // location
                        activity.closeMorePanel();
                        Intent locIntent =
                                new Intent(activity, LocationPickerActivity.class);
                        activity.locationLauncher.launch(locIntent);
                        break;
                    }
                    case 6: {
                        // card share
                        activity.closeMorePanel();
                        activity.cardLauncher.launch(
                                new Intent(activity, CardSelectActivity.class).putExtra("mode", "select"));
                        break;
                    }
                    case 8: {
                        // @ mention
                        activity.closeMorePanel();
                        // Mentions are offered only when chatScene is 2; any other scene just
                        // shows a toast.
                        if (activity.chatScene != 2) {
                            Toast.makeText(activity, "\u4ec5\u7fa4\u804a\u652f\u6301@\u529f\u80fd", Toast.LENGTH_SHORT).show();
                        } else if (activity.chatScene == 2) {
                            // The new mode-4 callback is what feeds the picked members back into
                            // the input field.
                            new AtMemberDialog(activity, activity.sessionId,
                                    new ChatActivityCallback(activity, 4)).show();
                        }
                        break;
                    }
                    case 9: {
                        // audio call
                        activity.closeMorePanel();
                        // Argument 0 asks for an audio call here and 1 for a video call in type
                        // 10; both go through the permission check first.
                        activity.checkCallPermissionAndStart(0);
                        break;
                    }
                    case 10: {
                        // video call
                        activity.closeMorePanel();
                        activity.checkCallPermissionAndStart(1);
                        break;
                    }
                    case 11: {
                        // enshrine
                        activity.closeMorePanel();
                        // The intent carries the scene, peer id and peer name, then session values
                        // added below.
                        Intent intentZ =
                                new Intent(activity, EnshrineListActivity.class)
                                        .putExtra("scene", activity.chatScene)
                                        .putExtra("toId", activity.peerId)
                                        .putExtra("toName", activity.peerName);
                        // The session is read and checked again before each of the three session
                        // lookups below.
                        ZLSessionModel session = activity.session;
                        if (session == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            throw null;
                        }
                        intentZ = intentZ.putExtra("toHeadPic", session.getToHeadPic())
                                .putExtra("sid", activity.sessionId);
                        ZLSessionModel session1 = activity.session;
                        if (session1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            throw null;
                        }
                        intentZ = intentZ.putExtra("title", session1.getTitle());
                        ZLSessionModel session2 = activity.session;
                        if (session2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("session");
                            throw null;
                        }
                        activity.startActivity(intentZ.putExtra("head", session2.getHead()));
                        break;
                    }
                    case 12: {
                        // clear chat
                        activity.closeMorePanel();
                        // An empty sessionId only shows a toast; only scene 1 gets the
                        // confirmation dialog, and other scenes do nothing beyond closing the
                        // panel.
                        if (activity.sessionId.length() == 0) {
                            Toast.makeText(activity, "\u4f1a\u8bdd\u53c2\u6570\u9519\u8bef", Toast.LENGTH_SHORT).show();
                        } else if (activity.chatScene == 1) {
                            AlertDialog.Builder dA = new AlertDialog.Builder(activity);
                            dA.setTitle("\u53cc\u5411\u6e05\u7a7a");
                            dA.setMessage("\u786e\u8ba4\u53cc\u5411\u6e05\u7a7a\u5168\u90e8\u804a\u5929\u8bb0\u5f55\u5417\uff1f\u53cc\u65b9\u8bbe\u5907\u4e0a\u7684\u8bb0\u5f55\u5c06\u88ab\u5220\u9664\uff0c\u4e0d\u53ef\u6062\u590d\u3002");
                            // The positive button goes to ChatMenuClickListener mode 3; the
                            // negative button has no listener and only dismisses.
                            dA.setPositiveButton("\u786e\u8ba4\u6e05\u7a7a", new ChatMenuClickListener(activity, 3));
                            dA.setNegativeButton("\u53d6\u6d88", null);
                            dA.show();
                        }
                        break;
                    }
                }
                return Unit.INSTANCE;
            }
            case 6: {
                // 对方资料回调
                Map map = (Map) arg;
                Intrinsics.checkNotNullParameter(map, "d");
                // The loading indicator is hidden first, so it goes away whichever fallbacks apply
                // below.
                UiHelper.hideLoading();
                String nickName = ChatActivity.readString("nickName", map);
                // An empty nickname in the map falls back to the session's stored name, so the
                // title is not left blank.
                if (nickName.length() == 0) {
                    ZLSessionModel session = activity.session;
                    if (session == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        throw null;
                    }
                    nickName = session.getToName();
                }
                String avatar = ChatActivity.readString("avatar", map);
                // Same fallback for the avatar: an empty value uses the session's stored head
                // picture.
                if (avatar.length() == 0) {
                    ZLSessionModel session = activity.session;
                    if (session == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        throw null;
                    }
                    avatar = session.getToHeadPic();
                }
                // The peer id stays the activity's own; the map's "id" value is passed separately
                // as the last argument.
                activity.applyPeerInfo(activity.peerId, nickName, avatar, ChatActivity.readString("id", map));
                return Unit.INSTANCE;
            }
            case 7: {
                // 表情选择回调
                String key7 = (String) arg;
                // Same handling as mode 3: a null key throws, and otherwise the emoji goes into
                // the input.
                Intrinsics.checkNotNullParameter(key7, "key");
                activity.insertEmoji(key7);
                return Unit.INSTANCE;
            }
            default: {
                // firedMid 回调
                String firedMid = (String) arg;
                Intrinsics.checkNotNullParameter(firedMid, "firedMid");
                // ChatStatusRunnable runs on the main thread with that id and task code 2.
                activity.runOnUiThread(
                        new ChatStatusRunnable(
                                activity, firedMid, 2));
                return Unit.INSTANCE;
            }
        }
    }
}
