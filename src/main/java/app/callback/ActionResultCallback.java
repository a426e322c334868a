/*
 * Applies the result of a fabulous, favorite or topic-follow request to a model that is already on
 * screen, then refreshes the view that shows it. One class serves all three through the kind
 * field. Kinds 0 and 1 update a DynamicModel on a DynamicDetailActivity, and any other value
 * updates a TopicModel on a TopicDetailActivity. The model, activity and flag are fixed at
 * construction, and invoke runs with whatever payload the caller passes. For kinds 0 and 1 the
 * flag is the state to write. In the topic branch it is the state before the request, and the
 * payload carries the new one.
 */
package app.callback;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.TopicDetailActivity;
import com.example.chatroom.pages.model.community.DynamicModel;
import com.example.chatroom.pages.model.community.TopicModel;

import app.ids.ViewIds;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;

public final class ActionResultCallback implements Function1 {
    /**
     * Picks the branch in invoke: 0 for the fabulous state, 1 for the favorite state, and anything
     * else for topic follow.
     */
    public final int kind;
    public final Object model;
    /**
     * For kinds 0 and 1 this is written to the model as 1 or 0 and picks +1 or -1 for the count.
     * In the topic branch it is compared with the follow state returned in the payload.
     */
    public final boolean enabled;
    public final AppCompatActivity activity;

    public ActionResultCallback(Object obj, boolean enabled, AppCompatActivity activityHost, int kind) {
        this.kind = kind;
        this.model = obj;
        this.enabled = enabled;
        this.activity = activityHost;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // Added to a count when the flag is false, so a count of 5 becomes 4.
        int decrement = -1;
        Unit unit = Unit.INSTANCE;
        // Floor for the follower count: it stays 0 unless the decremented count is zero or more.
        int newFollowNumber = 0;
        AppCompatActivity host = this.activity;
        // The model setters take an int, so the flag is turned into 1 or 0 here.
        int enabled = this.enabled ? 1 : 0;
        Object model = this.model;
        switch (kind) {
            case 0: {
                DynamicModel dynamicModel = (DynamicModel) model;
                DynamicDetailActivity dynamicDetailActivity = (DynamicDetailActivity) host;
                String message = (String) obj;
                // The payload string is only checked, never used. A null payload throws here,
                // before the model is touched.
                Intrinsics.checkNotNullParameter(message, "it");
                dynamicModel.setFabulous(enabled);
                // With the flag true and a count of 5 the count becomes 6. With it false the count
                // becomes 4.
                dynamicModel.setFabulousNum(dynamicModel.getFabulousNum() + (enabled != 0 ? 1 : decrement));
                // Only the item at position 0 is rebound; the rest of the list is left as it is.
                RecyclerView.Adapter adapter = dynamicDetailActivity.adapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                    return unit;
                }
                // Reached when the activity's adapter has not been set yet. The throw comes after
                // the model has already been changed above.
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            case 1: {
                DynamicModel dynamicModel = (DynamicModel) model;
                DynamicDetailActivity dynamicDetailActivity = (DynamicDetailActivity) host;
                String message = (String) obj;
                Intrinsics.checkNotNullParameter(message, "it");
                dynamicModel.setFavorite(enabled);
                dynamicModel.setFavoriteNum(dynamicModel.getFavoriteNum() + (enabled != 0 ? 1 : decrement));
                RecyclerView.Adapter adapter = dynamicDetailActivity.adapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            default: {
                TopicModel topicModel = (TopicModel) model;
                TopicDetailActivity topicDetailActivity = (TopicDetailActivity) host;
                // The payload is the follow state after the request, as a Boolean. Unboxing throws
                // if it is null.
                int booleanValue = ((Boolean) obj).booleanValue() ? 1 : 0;
                topicModel.setFollowed(booleanValue);
                // Adjust the follower count only when the follow state changed, never below zero
                if (booleanValue != 0 && enabled == 0) {
                    topicModel.setFollowNumber(topicModel.getFollowNumber() + 1);
                } else if (booleanValue == 0 && enabled != 0) {
                    // Example: 3 followers and a false result gives 2. With 0 followers the result
                    // -1 fails the check, so 0 is stored.
                    int followNumber = topicModel.getFollowNumber() - 1;
                    if (followNumber >= 0) {
                        newFollowNumber = followNumber;
                    }
                    topicModel.setFollowNumber(newFollowNumber);
                }
                // The button label is read back from the activity's current topic, not from
                // topicModel. It is skipped when that topic is null.
                TopicModel topicForButton = topicDetailActivity.topic;
                if (topicForButton != null) {
                    ((TextView) topicDetailActivity.findViewById(ViewIds.btnFollowTopic)).setText(topicForButton.isFollowed() == 1 ? "已关注" : "关注");
                }
                // The stats line is rebuilt from the same current topic so the new follower count
                // shows, for example "12动态 · 340浏览 · 3关注".
                TopicModel topicForStats = topicDetailActivity.topic;
                if (topicForStats != null) {
                    TextView textView = (TextView) topicDetailActivity.findViewById(ViewIds.tvTopicStats);
                    int topicNumber = topicForStats.getTopicNumber();
                    int browseNumber = topicForStats.getBrowseNumber();
                    int followNumber = topicForStats.getFollowNumber();
                    StringBuilder sb = new StringBuilder();
                    sb.append(topicNumber);
                    sb.append("动态 · ");
                    sb.append(browseNumber);
                    sb.append("浏览 · ");
                    sb.append(followNumber);
                    sb.append("关注");
                    textView.setText(sb.toString());
                }

                return unit;
            }
        }
    }
}
