/*
 * Forwards a click on a recommended-user row, with that row's model, to the adapter. Mode 0 calls
 * onActionClick and any other mode calls onItemClick; each callback is cast to CommunityCallback
 * on every click.
 */
package app.callback;

import android.view.View;

import com.example.chatroom.pages.model.community.RecommendUserModel;

/**
 * 推荐用户列表项的点击监听：
 *   mode 0 = 回调 onPrimaryAction
 *   其余   = 回调 onSecondaryAction
 */
public final class RecommendUserClickListener implements View.OnClickListener {
    public final int mode;
    public final UserGroupAdapter actions;
    /**
     * Fixed at construction, so a click always reports this model, even if the row has since been
     * rebound to another user.
     */
    public final RecommendUserModel model;

    public RecommendUserClickListener(UserGroupAdapter actions, RecommendUserModel model, int mode) {
        this.mode = mode;
        this.actions = actions;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                ((CommunityCallback) actions.onActionClick).invoke(model);
                return;
            }
            default: {
                ((CommunityCallback) actions.onItemClick).invoke(model);
                return;
            }
        }
    }
}
