/*
 * Delivers the results of asynchronous loads back to one of several screens. One Kotlin Function2
 * class serves them all: mode picks which activity type the host is cast to and how the two
 * arguments are read. Most branches clear an activity-owned list, refill it with the result and
 * refresh that screen's adapter. Other branches fill the edit form, position the video feed, or
 * show a toast. The host passed in must be the activity type its mode expects, or invoke throws
 * ClassCastException.
 */
package app.callback;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.CommunitySearchActivity;
import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.FollowListActivity;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.community.TopicDetailActivity;
import com.example.chatroom.pages.community.UserCommunityProfileActivity;
import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.friend.FriendRequestActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.GroupCardInviteActivity;
import com.example.chatroom.pages.model.community.DynamicModel;

import java.util.ArrayList;
import java.util.List;

import app.chat.UiHelper;
import app.chat.ui.ChatActionTask;
import androidx.appcompat.app.AppCompatActivity;
import app.ids.ViewIds;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class ResultCallback
        implements Function2 {
    // selects which screen's result is handled
    public final int mode;
    /**
     * Cast to a concrete activity type in each branch of invoke.
     */
    public final AppCompatActivity orig;

    public ResultCallback(AppCompatActivity host, int mode) {
        this.mode = mode;
        this.orig = host;
    }

    @Override
    public final Object invoke(Object result, Object args) {
        Unit done = Unit.INSTANCE;
        AppCompatActivity host = orig;
        switch (this.mode) {
            case 0: {
                CommunitySearchActivity activity = (CommunitySearchActivity) host;
                List list = (List) result;
                ArrayList searchResults = activity.searchResults;
                // The activity's list object is cleared and refilled rather than replaced, so
                // anything holding that list sees the new contents.
                searchResults.clear();
                searchResults.addAll(list);
                MultiTypeAdapter2 adapter = activity.adapter;
                adapter.setItems(searchResults);
                View emptyView = activity.emptyView;
                // The empty view shows only when the search returned nothing.
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                return done;
            }
            case 1: {
                DynamicDetailActivity activity = (DynamicDetailActivity) host;
                DynamicModel model = (DynamicModel) result;
                List list = (List) args;
                UiHelper.hideLoading();
                activity.dynamic = model;
                ArrayList comments = activity.comments;
                comments.clear();
                comments.addAll(list);
                // Prefers the comment count stored in the model and falls back to the loaded list
                // size; a null model with 7 comments gives 7.
                activity.commentTotal = model != null ? model.getCommentNum() : list.size();
                // Runs after the comments and the total are set, and before notifyDataSetChanged,
                // so the redraw uses the rebuilt display list.
                activity.buildDisplayComments();
                RecyclerView.Adapter adapter = activity.adapter;
                adapter.notifyDataSetChanged();
                DynamicModel dynamic = activity.dynamic;
                // The more button is shown only to the author; with a null dynamic its visibility
                // is left unchanged.
                if (dynamic != null) {
                    activity.findViewById(ViewIds.ivMore)
                            .setVisibility(dynamic.getUserId() == DynamicDetailActivity.currentUserId() ? View.VISIBLE : View.GONE);
                }
                return done;
            }
            case 2: {
                FollowListActivity activity = (FollowListActivity) host;
                List list = (List) result;
                ArrayList items = activity.items;
                items.clear();
                items.addAll(list);
                RecyclerView.Adapter adapter = activity.adapter;
                adapter.notifyDataSetChanged();
                return done;
            }
            case 3: {
                PublishDynamicActivity activity = (PublishDynamicActivity) host;
                DynamicModel model = (DynamicModel) result;
                // A null model leaves the screen in its new-post state.
                if (model != null) {
                    activity.editingDynamic = model;
                    TopicAdapter hotAdapter = activity.hotAdapter;
                    ArrayList mediaItems = activity.mediaItems;
                    ArrayList topicIds = activity.topicIds;
                    ((TextView) activity.findViewById(ViewIds.tvTitle)).setText("\u7f16\u8f91\u52a8\u6001");
                    ((TextView) activity.findViewById(ViewIds.btnPublish)).setText("\u4fdd\u5b58");
                    TextView contentEditText = activity.contentEditText;
                    contentEditText.setText(model.getContent());
                    // Existing images and then videos are appended as media items, with the URL
                    // passed in both the first and third argument; the last argument is true only
                    // for videos.
                    for (String str2 : model.imageURLs()) {
                        mediaItems.add(new PublishMediaItem(str2, 20, str2, false));
                    }
                    for (String str3 : model.videoURLs()) {
                        mediaItems.add(new PublishMediaItem(str3, 20, str3, true));
                    }
                    topicIds.clear();
                    topicIds.addAll(model.topicIdList());
                    // topics is assigned the model's names before the emptiness check, so the
                    // field is updated even when the list is empty.
                    if (!(activity.topics = model.topicNameList()).isEmpty()) {
                        TextView tvTopicValue = activity.topicValue;
                        // With topics ["a","b"] the separator " #" and the "# " prefix give "# a
                        // #b".
                        tvTopicValue.setText("# ".concat(CollectionsKt.joinToString(activity.topics, " #", "", "", -1, "...", null)));
                        Long firstTopicId = (Long) CollectionsKt.firstOrNull(topicIds);
                        // The hot-topic adapter highlights the first topic id, or 0 when there are
                        // no ids.
                        hotAdapter.selectedTopicId = firstTopicId != null ? firstTopicId.longValue() : 0L;
                        hotAdapter.notifyDataSetChanged();
                    }
                    // An empty location leaves the activity's current location and label
                    // untouched.
                    if (model.getLocation().length() > 0) {
                        activity.location = model.getLocation();
                        TextView tvLocationValue = activity.locationValue;
                        tvLocationValue.setText("\ud83d\udccd " + model.getLocation());
                    }
                    int see = model.getSee();
                    activity.seeType = see;
                    TextView tvSeeValue = activity.seeValue;
                    // See value 1 and 2 each get their own label; every other value gets the third
                    // label.
                    tvSeeValue.setText(see != 1 ? see != 2 ? "\u4ec5\u597d\u53cb\u53ef\u89c1" : "\u79c1\u5bc6"
                            : "\u516c\u5f00");
                    activity.mediaAdapter.notifyDataSetChanged();
                }
                return done;
            }
            case 4: {
                TopicDetailActivity activity = (TopicDetailActivity) host;
                List list = (List) result;
                ArrayList dynamicList = activity.dynamicList;
                dynamicList.clear();
                dynamicList.addAll(list);
                MultiTypeAdapter2 topicAdapter = activity.topicAdapter;
                topicAdapter.setItems(dynamicList);
                return done;
            }
            case 5: {
                UserCommunityProfileActivity activity = (UserCommunityProfileActivity) host;
                List list = (List) result;
                ArrayList dynamics = activity.dynamics;
                dynamics.clear();
                dynamics.addAll(list);
                MultiTypeAdapter2 dynamicAdapter = activity.dynamicAdapter;
                dynamicAdapter.setItems(dynamics);
                return done;
            }
            case 6: {
                VideoFeedActivity activity = (VideoFeedActivity) host;
                List list = (List) result;
                // pageIndex resets to 1 with 10 items per page, so the feed ends when 10 >= total:
                // a total of 8 ends it, a total of 25 does not.
                int totalCount = (Integer) args;
                activity.recordedCount = totalCount;
                activity.pageIndex = 1;
                ArrayList dynamicList = activity.dynamicList;
                dynamicList.clear();
                activity.mergeVideoDynamics(list);
                activity.feedEnded = activity.pageIndex * 10 >= activity.recordedCount;
                RecyclerView.Adapter feedAdapter = activity.feedAdapter;
                feedAdapter.notifyDataSetChanged();
                // Cleared before the check below so that loadMore can start.
                activity.feedLoading = false;
                if (!dynamicList.isEmpty()) {
                    int size = dynamicList.size();
                    int initialIndex = 0;
                    int i = 0;
                    // find the position of the dynamic the feed was opened with
                    while (true) {
                        // i walks the list while initialIndex counts the misses. A match stops
                        // with initialIndex at the match's index; no match gives -1, which is then
                        // turned into 0.
                        if (i >= size) {
                            initialIndex = -1;
                            break;
                        }
                        Object item = dynamicList.get(i);
                        i++;
                        if (((DynamicModel) item).getDynamicId() == activity.initialDynamicId) {
                            break;
                        }
                        initialIndex++;
                    }
                    if (initialIndex < 0) {
                        initialIndex = 0;
                    }
                    View feedRecycler = activity.feedRecycler;
                    // The scroll is posted so it runs after the recycler has handled the data
                    // change.
                    feedRecycler.post(new ScrollToPosition(initialIndex, 0, activity));
                    // Loads the next page at once when fewer than 3 videos arrived and more
                    // remain.
                    if (!activity.feedLoading && !activity.feedEnded && dynamicList.size() < 3) {
                        activity.loadMore();
                    }
                    return done;
                }
                // With no videos a tip is shown, then the hide runnable (mode 4) runs after 600
                // ms.
                UiHelper.showTip(activity, "\u6682\u65e0\u89c6\u9891");
                View feedRecycler = activity.feedRecycler;
                feedRecycler.postDelayed(new ViewHideRunnable(activity, 4), 600L);
                return done;
            }
            case 7: {
                FriendRequestActivity activity = (FriendRequestActivity) host;
                boolean success = (Boolean) result;
                String errMsg = (String) args;
                UiHelper.hideLoading();
                if (success) {
                    Toast.makeText(activity, "\u5df2\u62d2\u7edd\u597d\u53cb\u8bf7\u6c42", Toast.LENGTH_SHORT).show();
                    activity.loadRequests();
                } else {
                    // An empty error message is replaced by generic failure text.
                    Toast.makeText(activity, errMsg.length() == 0 ? "\u64cd\u4f5c\u5931\u8d25" : errMsg, Toast.LENGTH_SHORT).show();
                }
                return done;
            }
            case 8: {
                ChatActivity activity = (ChatActivity) host;
                boolean success = (Boolean) result;
                String msg = (String) args;
                // Handling is sent through runOnUiThread as a ChatActionTask in mode 0; the
                // default branch does the same with mode 2.
                activity.runOnUiThread(new ChatActionTask(success, activity, msg, 0));
                return done;
            }
            default: {
                GroupCardInviteActivity activity = (GroupCardInviteActivity) host;
                boolean success = (Boolean) result;
                String message = (String) args;
                activity.runOnUiThread(new ChatActionTask(success, activity, message, 2));
                return done;
            }
        }
    }
}
