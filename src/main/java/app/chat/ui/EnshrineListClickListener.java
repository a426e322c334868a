/*
 * Handles the buttons of the favourites list by action code. 0 closes the screen, 1 toggles
 * selection mode, 2 selects all or none, 3 gathers the chosen messages for forwarding, and any
 * other value asks to delete the selection. The selection lives in the adapter's selectedPositions
 * as indices into activity.selectedItems. The branches that change it then call
 * notifyDataSetChanged and updateBottomBar, so the rows and the bottom bar stay in step.
 * Forwarding and deletion only gather and confirm here, then pass on to showTranspondDialog and
 * DialogClickHandler.
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.model.ZLEnshrineModel;

import app.chatroom.friendcontrols.DialogClickHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import androidx.appcompat.app.AlertDialog;
import kotlin.collections.CollectionsKt;

public final class EnshrineListClickListener implements View.OnClickListener {
    public final int action;
    public final EnshrineListActivity activity;

    public EnshrineListClickListener(EnshrineListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                this.activity.finish();
                return;
            case 1: {
                // Entering or leaving selection mode always starts with nothing selected. The
                // button then shows the next available action: Cancel while selecting, Select
                // otherwise.
                this.activity.selectMode = !this.activity.selectMode;
                EnshrineListAdapter selectAdapter = this.activity.adapter;
                selectAdapter.selectedPositions.clear();
                selectAdapter.selectionMode = this.activity.selectMode;
                TextView actionBtn = this.activity.actionText;
                String label;
                if (!this.activity.selectMode) label = "选择"; else label = "取消";
                actionBtn.setText(label);
                selectAdapter.notifyDataSetChanged();
                this.activity.updateBottomBar();
                return;
            }
            case 2: {
                int total = this.activity.selectedItems.size();
                if (total == 0) return;

                EnshrineListAdapter selectAllAdapter = this.activity.adapter;
                // toggles between selecting every item and selecting none
                boolean isAllSelected = selectAllAdapter.selectedPositions.size() == total;
                selectAllAdapter.selectedPositions.clear();
                if (!isAllSelected) {
                    for (int i = 0; i < total; i++) {
                        this.activity.adapter.selectedPositions.add(i);
                    }
                }
                this.activity.adapter.notifyDataSetChanged();
                this.activity.updateBottomBar();
                return;
            }
            case 3: {
                EnshrineListAdapter transpondAdapter = this.activity.adapter;
                if (transpondAdapter.selectedPositions.size() == 0) {
                    return;
                }

                // Forwarding needs a non-zero scene; otherwise a toast is shown and no ids are
                // gathered.
                if (activity.scene == 0) {
                    Toast.makeText(activity, "会话参数错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                EnshrineListAdapter transpondAdapter2 = activity.adapter;

                // Sorting the positions sends the message ids in list order rather than in the
                // order they were tapped.
                Iterable<Integer> selectedIndex = CollectionsKt.sorted((Iterable<Integer>) transpondAdapter2.selectedPositions);
                Collection<String> midList = new ArrayList<>();
                Iterator it2 = ((Iterable<?>) selectedIndex).iterator();

                while (it2.hasNext()) {
                    Object element = it2.next();

                    String mid = null;
                    // getOrNull drops positions that fall outside selectedItems, and items with a
                    // null or empty mid are skipped too, so midList can be shorter than the
                    // selection.
                    ZLEnshrineModel bean = CollectionsKt.getOrNull(activity.selectedItems, ((Number) element).intValue());
                    if (bean != null) {
                        mid = bean.getMid();
                    }

                    String mid2 = null;
                    if (mid != null && mid.length() > 0) {
                        mid2 = mid;
                    }

                    if (mid2 != null) {
                        midList.add(mid2);
                    }
                }

                if (midList.isEmpty()) {
                    Toast.makeText(activity, "没有可发送的消息", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The limit counts usable ids only, so 12 selected rows of which 3 lack an id
                // still pass with 9.
                if (midList.size() > 10) {
                    Toast.makeText(activity, "最多选择 10 条", Toast.LENGTH_SHORT).show();
                    return;
                }

                activity.showTranspondDialog((List<String>) midList);
                return;
            }

            default: {
                EnshrineListAdapter deleteAdapter = this.activity.adapter;
                int count = deleteAdapter.selectedPositions.size();
                if (count == 0) return;

                // The message shows the number of selected items. DialogClickHandler code 2, built
                // with the activity, is attached to the Delete button.
                AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this.activity);
                deleteDialogBuilder.setMessage("删除选中的 " + count + " 条收藏？");
                deleteDialogBuilder.setNegativeButton("取消", null);
                deleteDialogBuilder.setPositiveButton("删除", new DialogClickHandler(2, this.activity));
                deleteDialogBuilder.show();
                return;
            }
        }

    }
}
