/*
 * Click handler for the topic detail screen: kind 0 closes it, and any other kind toggles
 * following of the loaded topic.
 */
package app.callback;

import android.view.View;

import com.example.chatroom.pages.community.TopicDetailActivity;
import com.example.chatroom.pages.model.community.TopicModel;

import app.chat.CommunityApi;

public final class TopicDetailClickListener implements View.OnClickListener {
    public final int kind;
    public final TopicDetailActivity activity;

    public TopicDetailClickListener(TopicDetailActivity topicDetailActivity, int kind) {
        this.kind = kind;
        this.activity = topicDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        TopicDetailActivity topicDetailActivity = this.activity;
        switch (kind) {
            case 0:
                topicDetailActivity.finish();
                return;
            default:
                // If no topic has loaded yet, the click does nothing.
                TopicModel topicModel = topicDetailActivity.topic;
                if (topicModel != null) {
                    // The current state is passed as the flag so that ActionResultCallback kind 2
                    // can compare it with the returned state. StringMapper kind 11 is the second
                    // callback given to the request.
                    boolean followed = topicModel.isFollowed() == 1;
                    CommunityApi.addAndCancelTopic(topicModel.getTopicId(), new ActionResultCallback(topicModel, followed, topicDetailActivity, 2), new StringMapper(11));
                    return;
                }
                return;
        }
    }
}
