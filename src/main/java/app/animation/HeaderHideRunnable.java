/*
 * Hides a PullToRefreshLayout's header view when run, usually from a posted or delayed callback.
 * Both variant values do the same thing: they set the header to GONE. If the layout's headerView
 * was never assigned, running it throws UninitializedPropertyAccessException instead of a
 * NullPointerException.
 */
package app.animation;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.example.chatroom.pages.message.widget.PullToRefreshLayout;

public final class HeaderHideRunnable implements Runnable {
    public final int variant;
    public final com.example.chatroom.pages.message.widget.PullToRefreshLayout layout;

    public HeaderHideRunnable(com.example.chatroom.pages.message.widget.PullToRefreshLayout pullToRefreshLayout, int variant) {
        this.variant = variant;
        this.layout = pullToRefreshLayout;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        com.example.chatroom.pages.message.widget.PullToRefreshLayout pullToRefreshLayout = this.layout;
        // The variant only chooses the branch; any value other than 0 takes the default branch,
        // which has the same effect.
        switch (variant) {
            case 0:
                View view = pullToRefreshLayout.headerView;
                // A null headerView means the layout never set it, so the call reports that as an
                // uninitialized property.
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("headerView");
                    throw null;
                }
                // GONE, so the header also stops taking layout space.
                view.setVisibility(View.GONE);
                return;
            default:
                View view2 = pullToRefreshLayout.headerView;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("headerView");
                    throw null;
                }
                view2.setVisibility(View.GONE);
                return;
        }
    }
}
