/*
 * Click handler for the topic selector: kind 0 closes it without a result, and any other kind
 * returns the chosen topic. The chosen topic is sent back as two single-entry lists, one holding
 * the selected id and one holding the activity's filterText, then the screen is closed.
 */
package app.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.community.TopicSelectorActivity;

import java.util.ArrayList;
import kotlin.collections.ArraysKt;

public final class TopicSelectorClickListener implements View.OnClickListener {
    public final int kind;
    public final TopicSelectorActivity activity;

    public TopicSelectorClickListener(TopicSelectorActivity topicSelectorActivity, int kind) {
        this.kind = kind;
        this.activity = topicSelectorActivity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        TopicSelectorActivity topicSelectorActivity = this.activity;
        switch (kind) {
            case 0: {
                topicSelectorActivity.finish();
                return;
            }
            default: {
                // Return the selected topic to the caller
                Intent intent = new Intent();
                // The selected id is wrapped in an ArrayList, which is Serializable, so it can be
                // stored as an Intent extra.
                Long[] topicIds = {topicSelectorActivity.selectedTopicId};
                ArrayList<Long> idList = new ArrayList<>(ArraysKt.asList(topicIds));
                intent.putExtra("extra_topic_ids", idList);
                // The name list holds the activity's filterText as its single entry.
                String[] topicNames = {topicSelectorActivity.filterText};
                ArrayList<String> nameList = new ArrayList<>(ArraysKt.asList(topicNames));
                intent.putStringArrayListExtra("extra_topic_names", nameList);
                // Setting the result before finish is what delivers the extras to the caller.
                topicSelectorActivity.setResult(Activity.RESULT_OK, intent);
                // Closing immediately returns control to the screen that opened the selector.
                topicSelectorActivity.finish();
                return;
            }
        }
    }
}
