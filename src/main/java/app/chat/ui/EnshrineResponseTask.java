/*
 * Applies a server reply to an EnshrineListActivity on the UI thread, with kind picking the
 * request: 0 deletes the selected items, 1 confirms a send, and any other kind loads the list.
 * Each branch checks the activity's response code for 200; otherwise it shows the reply's msg or a
 * fixed fallback toast. The delete and load branches change selectedItems and the adapter's
 * selectedPositions together. They then refresh the whole list, the bottom bar and the empty text,
 * so all of these stay in step.
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.message.EnshrineListTypeToken;
import com.example.chatroom.pages.model.ZLEnshrineModel;
import com.google.gson.Gson;


import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EnshrineResponseTask implements Runnable {
    public final int kind;
    public final EnshrineListActivity activity;
    public final Map response;

    public EnshrineResponseTask(EnshrineListActivity activity, Map response, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                EnshrineListActivity enshrineListActivity = this.activity;
                Map map = this.response;
                int code = EnshrineListActivity.getResponseCode(enshrineListActivity, map);
                ArrayList<ZLEnshrineModel> arrayList = enshrineListActivity.selectedItems;
                if (code == 200) {
                    EnshrineListAdapter enshrineAdapter = enshrineListActivity.adapter;
                    if (enshrineAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    LinkedHashSet selected = enshrineAdapter.selectedPositions;
                    Intrinsics.checkNotNullParameter(selected, "<this>");
                    // Positions are removed from highest to lowest, so earlier removals cannot
                    // shift later ones. With {1, 3} selected, index 3 goes first and then 1. In
                    // ascending order, removing 1 would move the old index 3 to 2, and the second
                    // removal would hit the wrong item. Positions at or past the current size are
                    // skipped.
                    for (Number number : (List<Number>) (List) CollectionsKt.sortedDescending((Iterable<Integer>) selected)) {
                        int iIntValue2 = number.intValue();
                        if (iIntValue2 < arrayList.size()) {
                            arrayList.remove(iIntValue2);
                        }
                    }
                    EnshrineListAdapter enshrineAdapter5 = enshrineListActivity.adapter;
                    if (enshrineAdapter5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // The set is cleared after removal because its positions referred to the old
                    // list.
                    enshrineAdapter5.selectedPositions.clear();
                    // Select mode is turned off on both the activity and the adapter, and the
                    // action label goes back to 选择 (select).
                    enshrineListActivity.selectMode = false;
                    EnshrineListAdapter enshrineAdapter6 = enshrineListActivity.adapter;
                    if (enshrineAdapter6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    enshrineAdapter6.selectionMode = false;
                    TextView textView = enshrineListActivity.actionText;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvAction");
                        throw null;
                    }
                    textView.setText("选择");
                    RecyclerView.Adapter listAdapter = enshrineListActivity.adapter;
                    if (listAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    listAdapter.notifyDataSetChanged();
                    enshrineListActivity.updateBottomBar();
                    View view = enshrineListActivity.emptyText;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                        throw null;
                    }
                    view.setVisibility(!arrayList.isEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    // A failed delete keeps the selection and select mode as they were, and only
                    // shows msg or 删除失败.
                    Object obj3 = map.get("msg");
                    if (obj3 == null) {
                        obj3 = "删除失败";
                    }
                    Toast.makeText(enshrineListActivity, obj3.toString(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                EnshrineListActivity enshrineListActivity2 = this.activity;
                Map map2 = this.response;
                if (EnshrineListActivity.getResponseCode(enshrineListActivity2, map2) == 200) {
                    Toast.makeText(enshrineListActivity2, "发送成功", Toast.LENGTH_SHORT).show();
                    // On success, the activity is closed right after the toast.
                    enshrineListActivity2.finish();
                } else {
                    // A reply without msg falls back to 发送失败 (send failed).
                    Object obj4 = map2.get("msg");
                    if (obj4 == null) {
                        obj4 = "发送失败";
                    }
                    Toast.makeText(enshrineListActivity2, obj4.toString(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                EnshrineListActivity enshrineListActivity3 = this.activity;
                View progress = enshrineListActivity3.loadingView;
                ArrayList<ZLEnshrineModel> arrayList2 = enshrineListActivity3.selectedItems;
                if (progress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                // The loading view is hidden before the code is checked, so it goes away on both
                // success and failure.
                progress.setVisibility(View.GONE);
                Map map3 = this.response;
                if (EnshrineListActivity.getResponseCode(enshrineListActivity3, map3) == 200) {
                    Object obj5 = map3.get("data");
                    Gson gson = enshrineListActivity3.gson;
                    List list;
                    parse: {
                        // data is written back to JSON and read with the list type token to get
                        // typed models. Missing data, a null result or any parse exception all
                        // yield an empty list instead of an error.
                        if (obj5 != null) {
                            try {
                                list = (List) gson.fromJson(gson.toJson(obj5),
                                        new EnshrineListTypeToken().getType());
                                if (list != null) {
                                    break parse;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        list = CollectionsKt.emptyList();
                    }
                    // Tab 6 narrows the parsed list further before it is stored.
                    if (enshrineListActivity3.selectedTab == 6) {
                        // Only items whose body is a web link
                        ArrayList arrayList3 = new ArrayList();
                        for (Object element : list) {
                            String lowerCase = ((ZLEnshrineModel) element).getBody().toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                            if (!StringsKt.startsWith(lowerCase, "http://", false) && !StringsKt.startsWith(lowerCase, "https://", false)) {
                                continue;
                            }
                            arrayList3.add(element);
                        }
                        list = arrayList3;
                    }
                    // The list is cleared and refilled rather than reassigned, so selectedItems
                    // stays the same object.
                    arrayList2.clear();
                    arrayList2.addAll(list);
                    EnshrineListAdapter enshrineAdapter10 = enshrineListActivity3.adapter;
                    if (enshrineAdapter10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // Old selected positions are dropped because they pointed into the previous
                    // contents.
                    enshrineAdapter10.selectedPositions.clear();
                    RecyclerView.Adapter listAdapter = enshrineListActivity3.adapter;
                    if (listAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    listAdapter.notifyDataSetChanged();
                    enshrineListActivity3.updateBottomBar();
                    View emptyText = enshrineListActivity3.emptyText;
                    if (emptyText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                        throw null;
                    }
                    // The empty text shows exactly when nothing was stored, including when tab 6
                    // filtering removes every item.
                    emptyText.setVisibility(arrayList2.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Object obj6 = map3.get("msg");
                    if (obj6 == null) {
                        obj6 = "加载失败";
                    }
                    Toast.makeText(enshrineListActivity3, obj6.toString(), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
