/*
 * Handles server replies for the nice number mall: id 0 is an exchange request and any other id a
 * list load. Every reply first hides the loading indicator, and failures show a network error
 * toast. A success map counts only when its code is the number 200; otherwise its msg, or a
 * fallback text, is toasted. Accepted replies update the activity's selectedPosition from
 * redBeanNumber and replace the contents of its items list. They then show that number in the
 * points label and re-run applyFilter with the current search text.
 */
package app.theme;

import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.LoadingDialog;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import com.example.chatroom.pages.my.NiceNumberMallActivity;
import com.example.chatroom.pages.model.NiceNumberItemModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NiceNumberMallCallback implements TokenCallback {
    public final int callbackId;
    public final NiceNumberMallActivity activity;

    public NiceNumberMallCallback(NiceNumberMallActivity niceNumberMallActivity, int i) {
        this.callbackId = i;
        this.activity = niceNumberMallActivity;
    }

    @Override // app.chat.TokenCallback
    public final void onFailure(String str) {
        // Both ids behave the same here: the loading indicator is hidden and a fixed network error
        // toast is shown, whatever str holds.
        int i = this.callbackId;
        NiceNumberMallActivity niceNumberMallActivity = this.activity;
        switch (i) {
            case 0: {
                Handler handler = LoadingDialog.mainHandler;
                UiHelper.hideLoading();
                int unset = NiceNumberMallActivity.unsetValue;
                Toast.makeText(niceNumberMallActivity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Handler handler = LoadingDialog.mainHandler;
                UiHelper.hideLoading();
                int unset = NiceNumberMallActivity.unsetValue;
                Toast.makeText(niceNumberMallActivity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override // app.chat.TokenCallback
    public final void onSuccess(Map map) {
        int i = this.callbackId;
        // This is the shared empty fallback for when Gson yields null for the list.
        List emptyList = CollectionsKt.emptyList();
        NiceNumberMallActivity niceNumberMallActivity = this.activity;
        switch (i) {
            case 0: {
                Handler handler = LoadingDialog.mainHandler;
                UiHelper.hideLoading();
                final ArrayList arrayList = niceNumberMallActivity.items;
                int unset = NiceNumberMallActivity.unsetValue;
                // code must be a Number. A missing code, or one sent as a string such as "200",
                // maps to -1 and takes the failure path, as does 500.
                Object codeObj = map.get("code");
                Number number = codeObj instanceof Number ? (Number) codeObj : null;
                if ((number != null ? number.intValue() : -1) != 200) {
                    Object msgObj = map.get("msg");
                    // A null msg falls back to the exchange failed text; any other msg, even an
                    // empty one, is shown as is.
                    String string = msgObj != null ? msgObj.toString() : null;
                    if (string == null) {
                        string = "兑换失败";
                    }
                    Toast.makeText(niceNumberMallActivity, string, Toast.LENGTH_SHORT).show();
                } else {
                    Object data = map.get("data");
                    Map dataMap = data instanceof Map ? (Map) data : null;
                    Object beanObj = dataMap != null ? dataMap.get("redBeanNumber") : null;
                    Number beanNumber = beanObj instanceof Number ? (Number) beanObj : null;
                    // If data or redBeanNumber is missing or not a number, the previous value is
                    // kept; for example, 120 stays 120.
                    niceNumberMallActivity.selectedPosition = beanNumber != null ? beanNumber.intValue() : niceNumberMallActivity.selectedPosition;
                    Object listObj = dataMap != null ? dataMap.get("list") : null;
                    // Without a list the current items stay untouched, unlike in the load case.
                    if (listObj != null) {
                        // The list arrives as generic parsed objects. It is serialized back to
                        // JSON with the same Gson instance and read again as NiceNumberItemModel
                        // objects.
                        List list = (List) niceNumberMallActivity.gson.fromJson(niceNumberMallActivity.gson.toJson(listObj), new TypeToken<List<NiceNumberItemModel>>() {}.getType());
                        if (list == null) {
                            list = emptyList;
                        }
                        // The items instance is cleared and refilled in place, so anything holding
                        // a reference to it sees the new contents.
                        arrayList.clear();
                        arrayList.addAll(list);
                    }
                    TextView pointsView = niceNumberMallActivity.pointsView;
                    if (pointsView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvMyPoints");
                        throw null;
                    }
                    // For example, a value of 120 shows as "我的积分 120".
                    pointsView.setText("我的积分 " + niceNumberMallActivity.selectedPosition);
                    EditText searchInput = niceNumberMallActivity.searchInput;
                    if (searchInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etSearch");
                        throw null;
                    }
                    // Filtering is re-applied with the current search text so the shown list
                    // matches the query after the items change.
                    NiceNumberMallActivity.applyFilter(niceNumberMallActivity, searchInput.getText().toString());
                    Toast.makeText(niceNumberMallActivity, "兑换成功", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                Handler handler = LoadingDialog.mainHandler;
                UiHelper.hideLoading();
                final ArrayList arrayList = niceNumberMallActivity.items;
                int unset = NiceNumberMallActivity.unsetValue;
                Object codeObj = map.get("code");
                Number number = codeObj instanceof Number ? (Number) codeObj : null;
                // This uses the same code check as the exchange case, with the load failed text as
                // the fallback.
                if ((number != null ? number.intValue() : -1) != 200) {
                    Object msgObj = map.get("msg");
                    String string = msgObj != null ? msgObj.toString() : null;
                    if (string == null) {
                        string = "加载失败";
                    }
                    Toast.makeText(niceNumberMallActivity, string, Toast.LENGTH_SHORT).show();
                } else {
                    Object data = map.get("data");
                    Map dataMap = data instanceof Map ? (Map) data : null;
                    // Missing or non-map data leaves the points and items as they were and shows
                    // nothing further.
                    if (dataMap != null) {
                        Object beanObj = dataMap.get("redBeanNumber");
                        Number beanNumber = beanObj instanceof Number ? (Number) beanObj : null;
                        // Unlike the exchange case, a missing redBeanNumber resets the value to 0.
                        niceNumberMallActivity.selectedPosition = beanNumber != null ? beanNumber.intValue() : 0;
                        Object listObj = dataMap.get("list");
                        // If list is absent, Gson writes "null", which reads back as null, so the
                        // fallback below empties items.
                        List list = (List) niceNumberMallActivity.gson.fromJson(niceNumberMallActivity.gson.toJson(listObj), new TypeToken<List<NiceNumberItemModel>>() {}.getType());
                        if (list == null) {
                            list = emptyList;
                        }
                        arrayList.clear();
                        arrayList.addAll(list);
                        TextView pointsView = niceNumberMallActivity.pointsView;
                        if (pointsView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvMyPoints");
                            throw null;
                        }
                        pointsView.setText("我的积分 " + niceNumberMallActivity.selectedPosition);
                        EditText searchInput = niceNumberMallActivity.searchInput;
                        if (searchInput == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("etSearch");
                            throw null;
                        }
                        // Reloads show no success toast; only the exchange case does.
                        NiceNumberMallActivity.applyFilter(niceNumberMallActivity, searchInput.getText().toString());
                    }
                }
                break;
            }
        }
    }
}
