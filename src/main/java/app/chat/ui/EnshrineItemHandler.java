/*
 * Handles a callback that carries a list position, with the behaviour picked by kind. Kind 0 opens
 * the item at that position, either in a forward dialog or in a read-only details dialog. Kind 1
 * toggles the position in the adapter's selection, then refreshes that row and the bottom bar. Any
 * other kind asks for confirmation before removing the saved item. Kind 0 and the default look the
 * item up with getOrNull, so a position outside selectedItems does nothing.
 */
package app.chat.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.model.ZLEnshrineModel;

import androidx.appcompat.app.AlertDialog;
import app.tasks.DialogHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EnshrineItemHandler implements Function1 {
    public final int kind;
    public final EnshrineListActivity activity;

    public EnshrineItemHandler(EnshrineListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object perspective) {
        Integer index = (Integer) perspective;
        switch (this.kind) {
            case 0: {
                int position = index;
                EnshrineListActivity enshrineListActivity = this.activity;
                ZLEnshrineModel item = CollectionsKt.getOrNull(enshrineListActivity.selectedItems, position);
                if (item != null) {
                    // A non-zero scene passes a one-element list holding only this item's mid to
                    // the forward dialog instead of showing details.
                    if (enshrineListActivity.scene != 0) {
                        enshrineListActivity.showTranspondDialog(CollectionsKt.listOf(item.getMid()));
                    } else {
                        String str2;
                        // Maps subType to a label. Values 1 to 8, 10 and 11 have their own label,
                        // and 9 or any other value falls back to the generic 消息 (message).
                        switch (item.getSubType()) {
                            case 1:
                                str2 = "内容";
                                break;
                            case 2:
                                str2 = "图片";
                                break;
                            case 3:
                                str2 = "文档";
                                break;
                            case 4:
                                str2 = "合并消息";
                                break;
                            case 5:
                                str2 = "视频";
                                break;
                            case 6:
                                str2 = "音频";
                                break;
                            case 7:
                                str2 = "回复";
                                break;
                            case 8:
                                str2 = "语音";
                                break;
                            case 10:
                                str2 = "名片";
                                break;
                            case 11:
                                str2 = "位置";
                                break;
                            default:
                                str2 = "消息";
                                break;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("类型：").append(str2).append("\n发送人：");
                        String strFname = item.getFname();
                        // An empty sender name is shown as a dash, so the sender line is never
                        // blank.
                        if (strFname.length() == 0) {
                            strFname = "-";
                        }
                        sb.append(strFname).append("\n时间：");
                        String str;
                        // createTime is read as epoch milliseconds, as Date(long) expects, and
                        // zero or a negative value leaves the time blank. For example, subType 2
                        // with an empty fname and createTime 0 gives 类型：图片, 发送人：- and 时间： on three
                        // lines, then a blank line and the body.
                        if (item.getCreateTime() > 0L) {
                            str = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.getCreateTime()));
                        } else {
                            str = "";
                        }
                        sb.append(str).append("\n\n");
                        item.getSubType();
                        sb.append(item.getBody());
                        AlertDialog.Builder dialogHolder = new AlertDialog.Builder(enshrineListActivity);
                        dialogHolder.setTitle("收藏详情");
                        dialogHolder.setMessage(sb.toString());
                        // A null listener on the close button just dismisses the dialog.
                        dialogHolder.setPositiveButton("关闭", null);
                        dialogHolder.show();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                int position2 = index;
                EnshrineListActivity enshrineListActivity2 = this.activity;
                EnshrineListAdapter enshrineAdapter = enshrineListActivity2.adapter;
                if (enshrineAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The set is checked with the boxed Integer, so this toggles: a selected position
                // is removed and an unselected one is added.
                if (enshrineAdapter.selectedPositions.contains(index)) {
                    EnshrineListAdapter enshrineAdapter2 = enshrineListActivity2.adapter;
                    if (enshrineAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    enshrineAdapter2.selectedPositions.remove(index);
                } else {
                    EnshrineListAdapter enshrineAdapter3 = enshrineListActivity2.adapter;
                    if (enshrineAdapter3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    enshrineAdapter3.selectedPositions.add(index);
                }
                RecyclerView.Adapter listAdapter = enshrineListActivity2.adapter;
                if (listAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // Only the toggled row is rebound, and then the bottom bar is refreshed to match
                // the new selection.
                listAdapter.notifyItemChanged(position2);
                enshrineListActivity2.updateBottomBar();
                return Unit.INSTANCE;
            }
            default: {
                int position3 = index;
                EnshrineListActivity enshrineListActivity3 = this.activity;
                ZLEnshrineModel item2 = CollectionsKt.getOrNull(enshrineListActivity3.selectedItems, position3);
                if (item2 != null) {
                    AlertDialog.Builder dialogHolder = new AlertDialog.Builder(enshrineListActivity3);
                    dialogHolder.setMessage("取消收藏？");
                    dialogHolder.setNegativeButton("取消", null);
                    // Only the positive button acts, by passing the item, the activity and the
                    // position to ConfirmClickListener; the negative button just closes the
                    // dialog.
                    dialogHolder.setPositiveButton("确定", new ConfirmClickListener(item2, enshrineListActivity3, position3));
                    dialogHolder.show();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
