/*
 * Click handler for SquareFragment buttons: kind 0 opens the publish page and every other kind the
 * search page, both started from the fragment's context.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.community.CommunitySearchActivity;
import com.example.chatroom.pages.community.PublishDynamicActivity;

public final class CommunityClickListener implements View.OnClickListener {

    /**
     * Any nonzero value selects search, not only 1.
     */
    public final int kind;
    public final SquareFragment fragment;

    public CommunityClickListener(SquareFragment squareFragment, int n) {
        this.kind = n;
        this.fragment = squareFragment;
    }

    @Override
    public final void onClick(View view) {
        /* kind 为 0 时打开发布页，否则打开搜索页 */
        if (this.kind == 0) {
            SquareFragment fragment = this.fragment;
            fragment.startActivity(new Intent(fragment.requireContext(), PublishDynamicActivity.class));
        } else {
            SquareFragment fragment = this.fragment;
            fragment.startActivity(new Intent(fragment.requireContext(), CommunitySearchActivity.class));
        }
    }
}
