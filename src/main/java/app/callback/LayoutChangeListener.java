/*
 * Sizes the media grid cells of a publish screen once its recycler has been laid out. With kind 0,
 * the first layout callback detaches the listener, derives a cell width from the recycler width,
 * stores it on the activity and makes the adapter rebind. Any other kind does nothing.
 */
package app.callback;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.example.chatroom.pages.community.PublishDynamicActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    // Selects which target this listener serves.
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        switch (this.kind) {
            case 0: {
                // Removing itself first means the width is computed on the first layout pass only;
                // later layouts keep the stored value.
                view.removeOnLayoutChangeListener(this);
                PublishDynamicActivity publishDynamicActivity = (PublishDynamicActivity) this.target;
                View mediaRecycler = publishDynamicActivity.mediaRecycler;
                if (mediaRecycler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaRecycler");
                    throw null;
                }
                // Three cells share the width left after two 8 dp gaps. For example, a 1080 px
                // recycler with dpToPx(8) returning 24 gives (1080 - 48) / 3 = 344 px, and integer
                // division drops any remainder.
                publishDynamicActivity.mediaItemWidth = (mediaRecycler.getWidth() - publishDynamicActivity.dpToPx(8) * 2) / 3;
                // A full rebind is used because every visible cell's size depends on the new
                // width.
                publishDynamicActivity.mediaAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
