/*
 * Callbacks for the topic detail screen, picked by kind. Kind 0 receives a tapped dynamic and
 * opens its detail screen. Any other kind receives the loaded topic, stores it on the activity and
 * fills the title, description, stats and follow button from it. The stored topic is what the
 * follow click handler and the follow result callback read later.
 */
package app.callback;

import android.content.Intent;
import android.widget.TextView;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.TopicDetailActivity;
import com.example.chatroom.pages.model.community.DynamicModel;
import com.example.chatroom.pages.model.community.TopicModel;

import app.ids.ViewIds;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class TopicDetailCallback implements Function1 {
    public final int kind;
    public final TopicDetailActivity activity;

    public TopicDetailCallback(TopicDetailActivity topicDetailActivity, int kind) {
        this.kind = kind;
        this.activity = topicDetailActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        TopicDetailActivity topicDetailActivity = this.activity;
        switch (kind) {
            case 0: {
                DynamicModel dynamicModel = (DynamicModel) obj;
                // A null model throws here, before any navigation.
                Intrinsics.checkNotNullParameter(dynamicModel, "model");
                long dynamicId = dynamicModel.getDynamicId();
                Intent intent = new Intent(topicDetailActivity, DynamicDetailActivity.class);
                // The id is passed to DynamicDetailActivity under the "extra_dynamic_id" key.
                intent.putExtra("extra_dynamic_id", dynamicId);
                topicDetailActivity.startActivity(intent);
                return unit;
            }
            default: {
                TopicModel topicModel = (TopicModel) obj;
                // Stored even when null, so a failed load clears any earlier topic, and a later
                // follow click then does nothing.
                topicDetailActivity.topic = topicModel;
                if (topicModel != null) {
                    ((TextView) topicDetailActivity.findViewById(ViewIds.tvTopicTitle)).setText("#" + topicModel.getTitle());
                    ((TextView) topicDetailActivity.findViewById(ViewIds.tvTopicDescribe)).setText(topicModel.getDescribe());
                    ((TextView) topicDetailActivity.findViewById(ViewIds.tvTopicStats)).setText(topicModel.getTopicNumber() + "动态 · " + topicModel.getBrowseNumber() + "浏览 · " + topicModel.getFollowNumber() + "关注");
                    // The label is read back from the stored topic, which here is the object just
                    // assigned.
                    TopicModel currentTopic = topicDetailActivity.topic;
                    if (currentTopic != null) {
                        ((TextView) topicDetailActivity.findViewById(ViewIds.btnFollowTopic)).setText(currentTopic.isFollowed() == 1 ? "已关注" : "关注");
                    }
                }
                return unit;
            }
        }
    }
}
