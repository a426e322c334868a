/*
 * Routes clicks on MyFragment's account tab to pages, dialogs or network actions, choosing the
 * action from the index each listener was built with. Most branches just start an activity from
 * the fragment's context. A few read fragment state first: pageTitle, growthModel, needsRefresh or
 * currentUserId. The sign-in branch posts a request and passes the reply to ProfileCallback. The
 * customer-service branch builds a JSON message from the shared user model, pushes it over the
 * chat socket and then opens the chat page.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.chat.ChatHttpClient;
import app.chat.ImMessageHelper;
import app.chat.UiHelper;
import app.chatroom.friendcontrols.DialogClickHandler;
import chat.socket.ChatWebSocketManager;

import com.example.chatroom.pages.community.FollowListActivity;
import com.example.chatroom.pages.community.UserCommunityProfileActivity;
import com.example.chatroom.pages.community.VisitorListActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.ImagePreviewActivity;
import com.example.chatroom.pages.model.GrowthModel;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.GrowthActivity;
import com.example.chatroom.pages.my.RedBeanActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;
import com.example.chatroom.pages.my.VipPlanActivity;
import com.google.gson.Gson;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Click listeners for the account-tab fragment. The listener identifies which
 * control was clicked via `index` and runs the matching action.
 *
 * `index`: 0 = logout, 1 = edit-profile, 2 = view-avatar, 3 = growth,
 *         4 = sign-in, 5 = red-bean, 6 = customer-service,
 *         7 = vip-plan, 8 = follow list (type 1), 9 = follow list (type 3),
 *         10 = edit-profile, 11 = community profile, 12 = visitors.
 *         13 = follow list (type 2).
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int index;

    /**
     * requireContext() is called on this fragment for every action, and it throws if the fragment
     * is not attached.
     */
    public final MyFragment fragment;

    public FragmentClickListener(MyFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int i = this.index;
        MyFragment fragment = this.fragment;
        switch (i) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setMessage("退出后将不会收到此账号的离线消息通知");
                builder.setNegativeButton("取消", null);
                // The logout dialog passes the fragment to DialogClickHandler with code 7. The
                // negative button has no listener.
                builder.setPositiveButton("确认退出", new DialogClickHandler(7, fragment));
                builder.show();
                break;
            }
            case 1:
                fragment.startActivity(new Intent(fragment.requireContext(), UpdateUserActivity.class));
                break;
            case 2:
                // pageTitle is sent as the preview image URL, so an empty value opens nothing.
                if (fragment.pageTitle.length() > 0) {
                    fragment.startActivity(new Intent(fragment.requireContext(), ImagePreviewActivity.class)
                            .putExtra("extra_url", fragment.pageTitle));
                }
                break;
            case 3:
                fragment.startActivity(new Intent(fragment.requireContext(), GrowthActivity.class));
                break;
            case 4: {
                // Already signed today: open the growth page; otherwise sign in once.
                GrowthModel growth = fragment.growthModel;
                // A null growthModel counts as not signed, so the sign-in path is tried.
                if (growth != null && growth.getSignedToday()) {
                    fragment.startActivity(new Intent(fragment.requireContext(), GrowthActivity.class));
                } else if (!fragment.needsRefresh) {
                    fragment.needsRefresh = true;
                    Context context = fragment.requireContext();
                    UiHelper.showLoading(context, "签到中...");
                    ProfileCallback callback = new ProfileCallback(fragment, 0);
                    // The request body is an empty map, and the reply goes to ProfileCallback
                    // index 0.
                    ChatHttpClient.post("/gzjt-app/sign/add", MapsKt.emptyMap(), callback);
                }
                break;
            }
            case 5:
                fragment.startActivity(new Intent(fragment.requireContext(), RedBeanActivity.class));
                break;
            case 6: {
                // Send a greeting to the customer-service account, then open the chat.
                Integer one = 1;
                ZLUserModel model = ZLUserModel.Companion.shared();
                // An empty uuid stops the flow with a toast, so no message is sent and no page is
                // opened.
                if (model.getUuid().length() == 0) {
                    Toast.makeText(fragment.requireContext(), "用户信息异常", Toast.LENGTH_SHORT).show();
                } else {
                    // There are ten entries: nine header fields plus a nested body map in slot 9.
                    // subType, scene and type are Integers, so Gson writes them as JSON numbers.
                    Pair[] pairs = new Pair[10];
                    // This session id is built from the fixed service id and the user's uuid. It
                    // is sent in the message and also passed to ChatActivity as extra_sid.
                    String sid = ImMessageHelper.buildSessionId("2f314412cb2b46ebb3c0dae32d84de52", model.getUuid());
                    pairs[0] = new Pair("sid", sid);
                    pairs[1] = new Pair("mid", "101");
                    pairs[2] = new Pair("fid", model.getUuid());
                    pairs[3] = new Pair("fname", model.getUserName());
                    pairs[4] = new Pair("toId", "2f314412cb2b46ebb3c0dae32d84de52");
                    pairs[5] = new Pair("flowId", "100");
                    pairs[6] = new Pair("subType", one);
                    Integer four = 4;
                    pairs[7] = new Pair("type", four);
                    pairs[8] = new Pair("scene", one);
                    Pair[] bodyPairs = new Pair[4];
                    bodyPairs[0] = new Pair("toHeadPic", "https://assets.example/avatar/service.jpg");
                    bodyPairs[1] = new Pair("toName", "在线客服1");
                    bodyPairs[2] = new Pair("selfHeadPic", model.getAvatar());
                    bodyPairs[3] = new Pair("targetStatus", one);
                    Map body = MapsKt.mapOf(bodyPairs);
                    pairs[9] = new Pair("body", body);
                    Map message = MapsKt.mapOf(pairs);
                    String json = new Gson().toJson(message);
                    // A socket failure is swallowed, so the chat page opens even when the greeting
                    // was not sent.
                    try {
                        ChatWebSocketManager socket = ChatWebSocketManager.dispatcher.getInstance();
                        socket.sendText(json);
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent(fragment.requireContext(), ChatActivity.class);
                    intent.putExtra("extra_sid", sid);
                    intent.putExtra("extra_to_id", "2f314412cb2b46ebb3c0dae32d84de52");
                    intent.putExtra("extra_scene", 1);
                    intent.putExtra("extra_to_name", "在线客服1");
                    intent.putExtra("extra_to_head", "https://assets.example/avatar/service.jpg");
                    fragment.startActivity(intent);
                }
                break;
            }
            case 7:
                fragment.startActivity(new Intent(fragment.requireContext(), VipPlanActivity.class));
                break;
            case 8:
                // Indexes 8, 9 and 13 differ only in the extra_type they pass: 1, 3 and 2
                // respectively.
                fragment.startActivity(new Intent(fragment.requireContext(), FollowListActivity.class).putExtra("extra_type", 1));
                break;
            case 9:
                fragment.startActivity(new Intent(fragment.requireContext(), FollowListActivity.class).putExtra("extra_type", 3));
                break;
            case 13:
                fragment.startActivity(new Intent(fragment.requireContext(), FollowListActivity.class).putExtra("extra_type", 2));
                break;
            case 10:
                fragment.startActivity(new Intent(fragment.requireContext(), UpdateUserActivity.class));
                break;
            case 11: {
                long userId = fragment.currentUserId();
                // Only a positive user id opens the community profile; 0 or a negative id does
                // nothing.
                if (userId > 0L) {
                    fragment.startActivity(new Intent(fragment.requireContext(), UserCommunityProfileActivity.class)
                            .putExtra("extra_user_id", userId));
                }
                break;
            }
            // Any index other than 0–11 and 13 opens the visitor list.
            default:
                fragment.startActivity(new Intent(fragment.requireContext(), VisitorListActivity.class));
                break;
        }
    }
}
