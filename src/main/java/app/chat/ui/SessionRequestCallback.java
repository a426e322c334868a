/*
 * Receives the results of MessageFragment's session requests, one kind per request. Every kind
 * shows the same short failure toast from onFailure. In onSuccess, each kind reads data.code and
 * treats only a Number equal to 200 as success. Otherwise it toasts data.msg when that is a
 * String, and the fixed failure text when it is not. On success, kind 0 zeroes every session's
 * unread count and at-me flag in place, then refreshes the adapter and the badge; kinds 1 and
 * higher reload the sessions instead.
 */
package app.chat.ui;

import android.content.Context;
import android.widget.Toast;

import app.chat.TokenCallback;
import com.example.chatroom.pages.model.ZLSessionModel;

import java.util.ArrayList;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class SessionRequestCallback implements TokenCallback {
    public final int kind;
    public final MessageFragment fragment;

    public SessionRequestCallback(MessageFragment messageFragment, int i) {
        this.kind = i;
        this.fragment = messageFragment;
    }

    @Override // app.chat.TokenCallback
    public final void onFailure(String msg) {
        switch (this.kind) {
            case 0:
                MessageFragment messageFragment = this.fragment;
                Toast.makeText(messageFragment.requireContext(), "操作失败", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                MessageFragment messageFragment2 = this.fragment;
                Toast.makeText(messageFragment2.requireContext(), "操作失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                MessageFragment messageFragment3 = this.fragment;
                Toast.makeText(messageFragment3.requireContext(), "操作失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override // app.chat.TokenCallback
    public final void onSuccess(Map data) {
        switch (this.kind) {
            case 0:
                MessageFragment messageFragment = this.fragment;
                ArrayList arrayList = messageFragment.sessions;
                Object obj = data.get("code");
                // A missing or non-numeric code becomes -1, which fails the 200 test. A code of
                // 200.0 passes, because intValue truncates it to 200.
                Number number = obj instanceof Number ? (Number) obj : null;
                if ((number != null ? number.intValue() : -1) == 200) {
                    Toast.makeText(messageFragment.requireContext(), "已清空", Toast.LENGTH_SHORT).show();
                    int size = arrayList.size();
                    // The loop edits the ZLSessionModel objects in place, so the same list is
                    // handed back to the adapter.
                    for (int i = 0; i < size; i++) {
                        ZLSessionModel zLSessionModel = (ZLSessionModel) arrayList.get(i);
                        zLSessionModel.setCount(0);
                        zLSessionModel.setHasUnreadAtMe(false);
                    }
                    SessionListAdapter sessionAdapter = messageFragment.sessionAdapter;
                    // sessionAdapter must be initialised by now; if it is not, a Kotlin
                    // uninitialized-property error naming sessionAdapter is thrown.
                    if (sessionAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sessionAdapter");
                        throw null;
                    }
                    sessionAdapter.setItems(arrayList);
                    // The badge is recomputed after the counts are zeroed, so it reads the new
                    // values.
                    messageFragment.updateUnreadBadge();
                } else {
                    Object objMsg = data.get("msg");
                    // A msg of any other type, such as a number, is ignored and the fixed text is
                    // shown instead.
                    String str = objMsg instanceof String ? (String) objMsg : null;
                    Toast.makeText(messageFragment.requireContext(), str == null ? "操作失败" : str, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                Object obj2 = data.get("code");
                Number number2 = obj2 instanceof Number ? (Number) obj2 : null;
                MessageFragment messageFragment2 = this.fragment;
                if (number2 != null && number2.intValue() == 200) {
                    // Kind 1 and the default kind share this logic: on success the fragment
                    // reloads its sessions rather than editing them locally.
                    messageFragment2.loadSessions();
                } else {
                    Context context = messageFragment2.requireContext();
                    Object objMsg2 = data.get("msg");
                    String str2 = objMsg2 instanceof String ? (String) objMsg2 : null;
                    Toast.makeText(context, str2 == null ? "操作失败" : str2, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Object obj3 = data.get("code");
                Number number3 = obj3 instanceof Number ? (Number) obj3 : null;
                MessageFragment messageFragment3 = this.fragment;
                if (number3 != null && number3.intValue() == 200) {
                    messageFragment3.loadSessions();
                } else {
                    Context context2 = messageFragment3.requireContext();
                    Object objMsg3 = data.get("msg");
                    String str3 = objMsg3 instanceof String ? (String) objMsg3 : null;
                    Toast.makeText(context2, str3 == null ? "操作失败" : str3, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
