/*
 * Click handler for a dynamic shown on the detail screen. Kind 0 opens the topic page for the
 * dynamic's first topic id, and any other kind opens the author's profile. The two-argument
 * constructor fixes kind to 0, so it always builds the topic handler.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.TopicDetailActivity;
import com.example.chatroom.pages.model.community.DynamicModel;
import kotlin.collections.CollectionsKt;

public final class DynamicClickListener implements View.OnClickListener {

    public final int kind;

    public final DynamicDetailActivity activity;

    public final DynamicModel model;

    public DynamicClickListener(DynamicDetailActivity dynamicDetailActivity, DynamicModel dynamicModel, int kind) {
        this.kind = kind;
        this.activity = dynamicDetailActivity;
        this.model = dynamicModel;
    }

    public DynamicClickListener(DynamicModel dynamicModel, DynamicDetailActivity dynamicDetailActivity) {
        this.kind = 0;
        this.model = dynamicModel;
        this.activity = dynamicDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // firstOrNull yields null for an empty topic list, and then the click does
                // nothing.
                Long firstTopicId = CollectionsKt.firstOrNull(model.topicIdList());
                if (firstTopicId != null) {
                    long topicId = firstTopicId.longValue();
                    activity.getClass();
                    Intent intent = new Intent(activity, TopicDetailActivity.class);
                    // The id is stored as a primitive long, so a reader using an int getter would
                    // get its default instead.
                    intent.putExtra("extra_topic_id", topicId);
                    activity.startActivity(intent);
                    return;
                }
                return;
            case 1:
                // Kind 1 and every higher kind behave the same and open the profile for the
                // dynamic's user id.
                DynamicDetailActivity.openUserProfile(activity, model.getUserId());
                return;
            default:
                DynamicDetailActivity.openUserProfile(activity, model.getUserId());
                return;
        }
    }
}
