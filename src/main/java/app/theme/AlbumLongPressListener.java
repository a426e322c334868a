/*
 * Detects a long press on an album item without consuming any touches. ACTION_DOWN over an item
 * schedules longPressTask after longPressDelay, and lifting, cancelling or moving before a drag
 * starts removes it. The touched holder is kept in swipeState and the drag flag in dragState; both
 * are shared Ref holders. dragState is only cleared here, so while it is true, moves no longer
 * cancel anything.
 */
package app.theme;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.tasks.DispatchTask;

import com.example.chatroom.pages.my.AlbumActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AlbumLongPressListener implements RecyclerView.OnItemTouchListener {
    public final AlbumActivity activity;
    public final DispatchTask longPressTask;
    public final Ref.BooleanRef dragState;
    public final Handler handler;
    public final long longPressDelay;
    public final Ref.ObjectRef swipeState;

    public AlbumLongPressListener(Ref.ObjectRef swipeState, Ref.BooleanRef dragState, Handler handler, DispatchTask dispatchTask, AlbumActivity albumActivity, long delay) {
        this.swipeState = swipeState;
        this.dragState = dragState;
        this.handler = handler;
        this.longPressTask = dispatchTask;
        this.activity = albumActivity;
        this.longPressDelay = delay;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        int actionMasked = motionEvent.getActionMasked();
        Handler handler = this.handler;
        DispatchTask dispatchTask = this.longPressTask;
        Ref.BooleanRef dragState = this.dragState;
        Ref.ObjectRef swipeState = this.swipeState;
        // ACTION_DOWN (0) remembers the holder under the finger in swipeState.element, resets the drag
        // flag and cancels any earlier pending task.
        if (actionMasked == 0) {
            View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            swipeState.element = findChildViewUnder != null ? recyclerView.getChildViewHolder(findChildViewUnder) : null;
            dragState.element = false;
            // Cancelling first means a new DOWN never leaves two posts of the same task queued.
            handler.removeCallbacks(dispatchTask);
            AlbumActivity albumActivity = this.activity;
            // The task is scheduled only when all of these hold: the album is the user's own,
            // selection mode is off, there are photos, and the finger landed on an item. Otherwise
            // the press is ignored.
            if (albumActivity.isSelf && !albumActivity.selectionMode && !albumActivity.items.isEmpty() && swipeState.element != null) {
                handler.postDelayed(dispatchTask, this.longPressDelay);
            }
        } else if (actionMasked == 1 || actionMasked == 3) {
            handler.removeCallbacks(dispatchTask);
            swipeState.element = null;
            dragState.element = false;
        } else if (actionMasked == 2 && !dragState.element && swipeState.element != null) {
            handler.removeCallbacks(dispatchTask);
            swipeState.element = null;
        }
        // Returning false never claims the gesture, so the RecyclerView keeps scrolling and its
        // children keep getting touches. For the same reason, onTouchEvent below is not routed any
        // events.
        return false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
    }
}
