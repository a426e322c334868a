/*
 * Handles the server replies for the red bean page. Action 0 reads the balance from the msg field
 * and shows it, doing nothing on failure. Any other action stops the pull-to-refresh spinner on
 * every reply. On code 200 with data, it converts the data into a typed list through a Gson round
 * trip and replaces the adapter's items in place. It then shows the empty view if and only if the
 * list is empty.
 */
package app.theme;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.MultiTypeAdapter;
import app.chat.TokenCallback;
import app.ids.ViewIds;

import com.example.chatroom.pages.my.RedBeanActivity;
import com.example.chatroom.pages.my.RedBeanListType;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * Callback for the red bean page: action 0 loads the balance, any other action loads the records.
 */
public final class RedBeanCallback implements TokenCallback {

    public final int action;

    public final RedBeanActivity redBeanActivity;

    public RedBeanCallback(RedBeanActivity redBeanActivity, int action) {
        this.action = action;
        this.redBeanActivity = redBeanActivity;
    }

    private void onMessage(String message) {
    }

    @Override
    public final void onFailure(String message) {
        switch (this.action) {
            case 0:
                return;
            default:
                SwipeRefreshLayout swipeRefreshLayout = this.redBeanActivity.refreshLayout;
                swipeRefreshLayout.setRefreshing(false);
                return;
        }
    }

    @Override
    public final void onSuccess(Map map) {
        int balance = 0;
        RedBeanActivity redBeanActivity = this.redBeanActivity;
        int code = -1;
        switch (this.action) {
            case 0:
                Object codeValue = map.get("code");
                Number codeNumber;
                if (codeValue instanceof Number) {
                    codeNumber = (Number) codeValue;
                } else {
                    codeNumber = null;
                }
                // A missing or non-numeric code counts as -1, so the balance is updated only on a
                // numeric 200.
                if ((codeNumber != null ? codeNumber.intValue() : -1) == 200) {
                    // On success the balance arrives in msg, not in data.
                    Object balanceValue = map.get("msg");
                    // Accepts a number or a numeric string. Anything else shows 0. Example: "42"
                    // gives 42, while "abc" or null gives 0.
                    if (balanceValue instanceof Number) {
                        balance = ((Number) balanceValue).intValue();
                    } else if (balanceValue instanceof String) {
                        Integer parsed = StringsKt.toIntOrNull((String) balanceValue);
                        if (parsed != null) {
                            balance = parsed;
                        }
                    }
                    ((TextView) redBeanActivity.findViewById(ViewIds.tvBalance)).setText(String.valueOf(balance));
                }
                return;
            default:
                SwipeRefreshLayout swipeRefreshLayout = redBeanActivity.refreshLayout;
                // The spinner is stopped before the code is checked, so it stops on error codes
                // too.
                swipeRefreshLayout.setRefreshing(false);
                Object recordsCode = map.get("code");
                Number number;
                if (recordsCode instanceof Number) {
                    number = (Number) recordsCode;
                } else {
                    number = null;
                }
                if (number != null) {
                    code = number.intValue();
                }
                // The code starts at -1, so a missing code is treated as a failure and the list is
                // left untouched.
                if (code == 200) {
                    Object data = map.get("data");
                    // A null data field leaves the current list and empty view as they were.
                    if (data != null) {
                        Type type = new RedBeanListType().getType();
                        Gson gson = redBeanActivity.gson;
                        // Serializing to JSON and parsing back turns Gson's generic maps into the
                        // element type that RedBeanListType describes.
                        Object fromJson = gson.fromJson(gson.toJson(data), type);
                        List list = (List) fromJson;
                        MultiTypeAdapter adapter = redBeanActivity.recordAdapter;
                        // The adapter's host field is used as its backing list. It is cleared and
                        // refilled in place, so the adapter keeps the same list object and is then
                        // told that all rows changed.
                        ArrayList items = (ArrayList) adapter.host;
                        items.clear();
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                        View emptyView = redBeanActivity.emptyView;
                        // An empty list shows the empty view, and a non-empty one hides it.
                        emptyView.setVisibility(!list.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }
                return;
        }
    }
}
