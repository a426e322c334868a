/*
 * Handles the reply to removing one saved item. The constructor fixes kind to 0 and keeps the
 * activity, the response map and the list position. run then checks the activity's response code:
 * on 200 it drops that position from selectedItems and refreshes the list and the empty text, and
 * otherwise it shows the server message.
 */
package app.chat.ui;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.EnshrineListActivity;


import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class EnshrineRemoveTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;
    public final Object payload;

    public EnshrineRemoveTask(EnshrineListActivity target, Map payload, int position) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                EnshrineListActivity activity = (EnshrineListActivity) this.target;
                Map response = (Map) this.payload;
                int code = EnshrineListActivity.getResponseCode(activity, response);
                ArrayList items = activity.selectedItems;
                if (code == 200) {
                    // Removal is by index, so the position must still lie inside selectedItems; an
                    // out-of-range value throws IndexOutOfBoundsException.
                    items.remove(this.position);
                    RecyclerView.Adapter listAdapter = activity.adapter;
                    if (listAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    listAdapter.notifyDataSetChanged();
                    View emptyText = activity.emptyText;
                    if (emptyText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                        throw null;
                    }
                    // The empty text is shown only when no item is left, for example after the
                    // last one is removed.
                    emptyText.setVisibility(!items.isEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    Object msg = response.get("msg");
                    // A reply without msg falls back to 删除失败 (delete failed).
                    if (msg == null) {
                        msg = "删除失败";
                    }
                    Toast.makeText(activity, msg.toString(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
