/*
 * Success callback for toggling a like or favourite on a post in the video feed. It writes the new
 * state into the DynamicModel, moves the matching count by one and asks the activity to redraw
 * that control. Kind 0 handles favourites and every other kind handles likes; active is the state
 * being set, stored as 1 or 0.
 */
package app.callback;

import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.community.DynamicModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ReactionToggleAction implements Function1 {
    public final boolean active;
    public final VideoFeedActivity activity;
    public final int kind;
    public final DynamicModel model;

    public ReactionToggleAction(DynamicModel dynamicModel, boolean active, VideoFeedActivity videoFeedActivity, int kind) {
        this.kind = kind;
        this.model = dynamicModel;
        this.active = active;
        this.activity = videoFeedActivity;
    }

    @Override
    public final Object invoke(Object object) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        VideoFeedActivity videoFeedActivity = this.activity;
        int active = this.active ? 1 : 0;
        DynamicModel dynamicModel = this.model;
        // The string argument is only null-checked and is otherwise unused.
        String str = (String) object;
        switch (kind) {
            default: {
                Intrinsics.checkNotNullParameter(str, "it");
                dynamicModel.setFabulous(active);
                // Setting adds one and clearing subtracts one. For example, 5 likes with active
                // false become 4, and fabulous is stored as 0.
                dynamicModel.setFabulousNum(dynamicModel.getFabulousNum() + (active != 0 ? 1 : -1));
                videoFeedActivity.refreshFabulous(dynamicModel);
                return unit;
            }
            case 0:
        }
        Intrinsics.checkNotNullParameter(str, "it");
        dynamicModel.setFavorite(active);
        // Favourites follow the same rule: with active true, 2 becomes 3 and favorite is stored as
        // 1.
        dynamicModel.setFavoriteNum(dynamicModel.getFavoriteNum() + (active != 0 ? 1 : -1));
        videoFeedActivity.refreshFavorite(dynamicModel);
        return unit;
    }
}
