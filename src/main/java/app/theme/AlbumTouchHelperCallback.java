/*
 * Lets the owner reorder album photos by dragging, and turns a held item that ends without any
 * move into selection mode. onMove reorders AlbumActivity.items, notifies the adapter and sets the
 * dragState flag. When the interaction ends, clearView either posts the new id order with an
 * AlbumResponseCallback of action 3 or, if nothing moved, selects the pressed photo. Long-press
 * dragging and swiping are both off, so a drag starts only from an explicit call.
 */
package app.theme;

import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatHttpClient;

import com.example.chatroom.pages.my.AlbumActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AlbumTouchHelperCallback extends ItemTouchHelper.Callback {
    public final AlbumActivity activity;
    public final Ref.BooleanRef dragState;

    public AlbumTouchHelperCallback(AlbumActivity albumActivity, Ref.BooleanRef dragState) {
        this.activity = albumActivity;
        this.dragState = dragState;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        List<Photo> list = this.activity.items;
        Intrinsics.checkNotNullParameter(recyclerView, "r");
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
        super.clearView(recyclerView, viewHolder);
        Ref.BooleanRef dragState = this.dragState;
        AlbumActivity albumActivity = this.activity;
        // dragState.element is true only when onMove moved at least once during this gesture. It is
        // cleared after posting so a later release does not post again.
        if (dragState.element) {
            // Ids are sent in the current items order together with lastClickTime as albumId. For
            // example, dragging the photo at 0 to 2 in [A, B, C] runs onMove for 0→1 and then 1→2,
            // so items becomes [B, C, A] and the ids go out as B, C, A.
            Pair albumIdPair = new Pair("albumId", Long.valueOf(albumActivity.lastClickTime));
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator<Photo> it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(Long.valueOf(it.next().id));
            }
            ChatHttpClient.post("/gzjt-file/file/clouddisk/album/sort", MapsKt.mapOf(albumIdPair, new Pair("ids", arrayList)), new AlbumResponseCallback(albumActivity, 3));
            dragState.element = false;
            return;
        }
        // A release with no moves selects the pressed photo. A position of -1 means the holder no
        // longer has an adapter position, and then nothing changes.
        int bindingAdapterPosition = viewHolder.getBindingAdapterPosition();
        if (bindingAdapterPosition != -1) {
            albumActivity.selectionMode = true;
            // Every other selection is cleared first, so only the pressed photo ends up selected.
            Iterator<Photo> selectionIt = list.iterator();
            while (selectionIt.hasNext()) {
                selectionIt.next().selected = false;
            }
            // The range check skips the selection when the position is past the end of items, but
            // selection mode still turns on.
            if (bindingAdapterPosition >= 0 && bindingAdapterPosition < list.size()) {
                list.get(bindingAdapterPosition).selected = true;
            }
            albumActivity.refreshUI();
            TextView textView = albumActivity.tvTitle;
            if (textView != null) {
                textView.setText("已选择" + albumActivity.getSelectedCount() + "张照片");
                RecyclerView.Adapter adapter = albumActivity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                throw null;
            }
        }
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "r");
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
        AlbumActivity albumActivity = this.activity;
        // 15 is UP|DOWN|LEFT|RIGHT, so dragging in every direction is allowed only for the owner's
        // album outside selection mode. Otherwise the drag flags are 0 and nothing moves; swipe
        // flags are always 0.
        return ItemTouchHelper.Callback.makeMovementFlags((!albumActivity.isSelf || albumActivity.selectionMode) ? 0 : 15, 0);
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final boolean isLongPressDragEnabled() {
        // With long-press drag disabled, ItemTouchHelper starts a drag only through startDrag.
        return false;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(recyclerView, "r");
        int bindingAdapterPosition = viewHolder.getBindingAdapterPosition();
        int targetPosition = target.getBindingAdapterPosition();
        // NO_POSITION on either holder means the layout is changing, so the move is refused.
        if (bindingAdapterPosition == -1 || targetPosition == -1) {
            return false;
        }
        AlbumActivity albumActivity = this.activity;
        // Removing and then adding at the target index shifts the items in between. For example,
        // moving 1 → 3 in [A, B, C, D] gives [A, C, D, B].
        albumActivity.items.add(targetPosition, albumActivity.items.remove(bindingAdapterPosition));
        RecyclerView.Adapter adapter = albumActivity.adapter;
        if (adapter != null) {
            adapter.notifyItemMoved(bindingAdapterPosition, targetPosition);
            // Setting the flag after each successful move is what makes clearView save the order
            // instead of entering selection mode.
            this.dragState.element = true;
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "vh");
    }
}
