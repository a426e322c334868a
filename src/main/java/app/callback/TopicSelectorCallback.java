/*
 * Handles results of loading the topic tree for the selector screen. Kind 0 receives the tree,
 * flattens it into the activity's topicNodes list and redraws the list. Any other kind receives a
 * message, hides loading and shows the message as a tip. Both kinds hide the loading indicator, so
 * either one ends the same load.
 */
package app.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.TopicSelectorActivity;
import com.example.chatroom.pages.model.community.TopicModel;

import app.chat.UiHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class TopicSelectorCallback implements Function1 {
    public final int kind;
    public final TopicSelectorActivity activity;

    public TopicSelectorCallback(TopicSelectorActivity topicSelectorActivity, int kind) {
        this.kind = kind;
        this.activity = topicSelectorActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        TopicSelectorActivity topicSelectorActivity = this.activity;
        switch (kind) {
            case 0: {
                List list = (List) obj;
                // A null tree throws before loading is hidden.
                Intrinsics.checkNotNullParameter(list, "tree");
                UiHelper.hideLoading();
                // Flatten the topic tree: each topic followed by its children
                ArrayList nodes = topicSelectorActivity.topicNodes;
                // Clearing first replaces the previous rows instead of appending to them, so a
                // repeated load does not duplicate topics.
                nodes.clear();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    TopicModel topicModel = (TopicModel) it.next();
                    nodes.add(topicModel);
                    List<TopicModel> children = topicModel.getChildren();
                    // Only one level of children is added. Roots A and D, where A has children B
                    // and C, give A, B, C, D, and any children of B are left out.
                    if (children != null) {
                        for (TopicModel child : children) {
                            nodes.add(child);
                        }
                    }
                }
                RecyclerView.Adapter adapter = topicSelectorActivity.topicTreeAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return unit;
                }
                // Throws if the list adapter is unset; by then topicNodes is already filled.
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            default: {
                String message = (String) obj;
                Intrinsics.checkNotNullParameter(message, "it");
                UiHelper.hideLoading();
                // The tip is shown on the selector activity itself.
                UiHelper.showTip(topicSelectorActivity, message);
                return unit;
            }
        }
    }
}
