/*
 * No-argument tasks for the dynamic detail screen. Kind 0 closes the activity. Every other kind
 * rebinds the adapter item at position 0, and throws if the adapter has not been set yet.
 */
package app.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class DynamicDetailTask implements Function0 {
    public final int kind;
    public final DynamicDetailActivity activity;

    public DynamicDetailTask(DynamicDetailActivity dynamicDetailActivity, int kind) {
        this.kind = kind;
        this.activity = dynamicDetailActivity;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        DynamicDetailActivity dynamicDetailActivity = this.activity;
        // kind selects which action this task performs
        switch (kind) {
            case 0: {
                // Ends the screen through the activity's own finish.
                dynamicDetailActivity.finish();
                return unit;
            }
            case 1: {
                RecyclerView.Adapter adapter = dynamicDetailActivity.adapter;
                // Throws Kotlin's uninitialized-property error while the adapter is unset, so this
                // task must not run before the activity creates its list.
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.notifyItemChanged(0);
                return unit;
            }
            default: {
                // Same work as kind 1: only position 0 is rebound.
                RecyclerView.Adapter adapter = dynamicDetailActivity.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.notifyItemChanged(0);

                return unit;
            }
        }
    }
}
