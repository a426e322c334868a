package app.callback;

import android.content.Intent;
import android.view.View;

import app.chat.CommunityApi;

import com.example.chatroom.pages.community.FollowListActivity;
import com.example.chatroom.pages.community.TopicDetailActivity;
import com.example.chatroom.pages.community.UserCommunityProfileActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Clicks on one follow-list row, whose data is the raw record map. Mode 0 toggles the follow of a
 * topic (key "id"), mode 1 the follow of a user (key "userId"), and mode 2 opens the topic or the
 * user's profile. The follow result (the new followed state) comes back through invoke, which
 * stores it in the record as isFollowed and redraws the list.
 */
public final class MarkupSpan implements View.OnClickListener, Function1 {

    public final int mode;

    public final FollowListActivity activity;

    public final Map record;

    public MarkupSpan(int mode, FollowListActivity activity, Map record) {
        this.mode = mode;
        this.activity = activity;
        this.record = record;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                CommunityApi.addAndCancelTopic(FollowListActivity.getLongParam("id", record), this, new StringMapper(2));
                return;
            case 1:
                CommunityApi.addAndCancelFollow(FollowListActivity.getLongParam("userId", record), this, new StringMapper(3));
                return;
            default:
                // List type 2 lists topics; every other type lists users.
                if (activity.listType == 2) {
                    Intent intent = new Intent(activity, TopicDetailActivity.class);
                    intent.putExtra("extra_topic_id", FollowListActivity.getLongParam("id", record));
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, UserCommunityProfileActivity.class);
                    intent.putExtra("extra_user_id", FollowListActivity.getLongParam("userId", record));
                    activity.startActivity(intent);
                }
                return;
        }
    }

    @Override
    public final Object invoke(Object p1) {
        boolean followed = (Boolean) p1;
        record.put("isFollowed", followed ? 1 : 0);
        activity.adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
