/*
 * Runs deferred UI work for the friend list fragment. Kind 0 hides the index hint view; any other
 * kind rebuilds the index bar.
 */
package app.chatroom.friendcontrols;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentTask implements Runnable {
    public final int kind;
    public final FriendListFragment fragment;

    public FragmentTask(FriendListFragment friendListFragment, int kind) {
        this.kind = kind;
        this.fragment = friendListFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View view = this.fragment.indexHint;
                // If indexHint was never assigned, this throws rather than silently skipping the
                // hide.
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("indexHint");
                    throw null;
                }
                view.setVisibility(View.GONE);
                break;
            default:
                FriendListFragment friendListFragment = this.fragment;
                // The rebuild is skipped once the fragment is no longer added, since by then it
                // may have no context or views.
                if (friendListFragment.isAdded()) {
                    friendListFragment.rebuildIndexBar();
                }
                break;
        }
    }
}
