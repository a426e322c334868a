/*
 * Dispatches the album screen's toolbar clicks by an action code fixed at construction, reading
 * and changing the activity's state directly. Selection mode and the per-photo selected flags in
 * the activity's items list are shared with the grid's item listener. Toggling the mode clears
 * every flag, while save and delete act only on the photos flagged at the moment of the click.
 * Save hands the chosen photos to a background thread; delete asks for confirmation and passes the
 * chosen ids to another listener.
 */
package app.theme;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.callback.ActionClickListener;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.my.AlbumActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumClickListener implements View.OnClickListener {
    public final int action;
    public final AlbumActivity activity;

    public AlbumClickListener(AlbumActivity albumActivity, int action) {
        this.action = action;
        this.activity = albumActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AlbumActivity albumActivity = this.activity;
        switch (action) {
            case 0:
                albumActivity.onBackPressed();
                return;
            // Adding photos opens the media picker only when the album belongs to the current
            // user; otherwise the click does nothing.
            case 1:
                if (albumActivity.isSelf) {
                    albumActivity.pickerLauncher.launch(new Intent(albumActivity, MediaPickerActivity.class).putExtra("extra_mode", 1));
                    return;
                }
                return;
            case 2:
                // Entering or leaving selection mode clears every flag, so each new selection
                // starts empty; the whole list is redrawn because any row may have changed.
                albumActivity.selectionMode = !albumActivity.selectionMode;
                Iterator it = albumActivity.items.iterator();
                while (it.hasNext()) {
                    ((Photo) it.next()).selected = false;
                }
                albumActivity.refreshUI();
                RecyclerView.Adapter adapter = albumActivity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    // Throws if the adapter was never assigned.
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            // Save collects the selected photos in list order; with none selected it only shows a
            // toast.
            case 3:
                ArrayList items = albumActivity.items;
                ArrayList toSave = new ArrayList();
                for (Object item : items) {
                    if (((Photo) item).selected) {
                        toSave.add(item);
                    }
                }
                if (toSave.isEmpty()) {
                    Toast.makeText(albumActivity, "请先选择要保存的照片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The selected photos are handed to TaskRunnable on a new thread, so onClick
                    // returns at once.
                    new Thread(new TaskRunnable(toSave, albumActivity)).start();
                    return;
                }
            // Every other action code deletes. Selected photos are reduced to their ids, e.g.
            // three selected photos with ids 4, 9 and 12 yield [4, 9, 12], in a list sized by
            // collectionSizeOrDefault to the selection count.
            default:
                ArrayList allItems = albumActivity.items;
                ArrayList toDelete = new ArrayList();
                for (Object item : allItems) {
                    if (((Photo) item).selected) {
                        toDelete.add(item);
                    }
                }
                ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(toDelete, 10));
                Iterator deleteIterator = toDelete.iterator();
                while (deleteIterator.hasNext()) {
                    ids.add(Long.valueOf(((Photo) deleteIterator.next()).id));
                }
                if (ids.isEmpty()) {
                    Toast.makeText(albumActivity, "请选择照片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    AlertDialog.Builder dialogHolder = new AlertDialog.Builder(albumActivity);
                    dialogHolder.setTitle("确认删除");
                    dialogHolder.setMessage("删除后不可恢复");
                    dialogHolder.setNegativeButton("取消", null);
                    // Nothing is deleted here; only the positive button runs ActionClickListener
                    // with action 7 and the id list.
                    dialogHolder.setPositiveButton("删除", new ActionClickListener(7, ids, albumActivity));
                    dialogHolder.show();
                    return;
                }
        }
    }
}
