package app.theme;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.tasks.DispatchTask;

import com.example.chatroom.pages.my.AlbumActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Watches touches on the album grid and schedules longPressTask after longPressDelay ms. It always
 * returns false, so it never consumes events, and scrolling and clicks go on as usual.
 */
public final class AlbumLongPressListener implements RecyclerView.OnItemTouchListener {
    public final AlbumActivity activity;
    public final DispatchTask longPressTask;
    public final R3.o_2 dragState;
    public final Handler handler;
    public final long longPressDelay;
    public final R3.r_2 swipeState;

    public AlbumLongPressListener(R3.r_2 swipeState, R3.o_2 dragState, Handler handler, DispatchTask dispatchTask, AlbumActivity albumActivity, long delay) {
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
        R3.o_2 dragState = this.dragState;
        R3.r_2 swipeState = this.swipeState;
        // ACTION_DOWN (0) remembers the holder under the finger in swipeState.d, resets the drag
        // flag and cancels any earlier pending task.
        if (actionMasked == 0) {
            View findChildViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            swipeState.d = findChildViewUnder != null ? recyclerView.getChildViewHolder(findChildViewUnder) : null;
            dragState.d = false;
            handler.removeCallbacks(dispatchTask);
            int mode = AlbumActivity.MODE_NONE;
            AlbumActivity albumActivity = this.activity;
            // Schedules only for the album owner, outside selection mode, with photos present, and
            // when the press lands on a cell.
            if (albumActivity.isSelf && !albumActivity.selectionMode && !albumActivity.items.isEmpty() && swipeState.d != null) {
                handler.postDelayed(dispatchTask, this.longPressDelay);
            }
        } else if (actionMasked == 1 || actionMasked == 3) {
            handler.removeCallbacks(dispatchTask);
            swipeState.d = null;
            dragState.d = false;
        } else if (actionMasked == 2 && !dragState.d && swipeState.d != null) {
            handler.removeCallbacks(dispatchTask);
            swipeState.d = null;
        }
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
