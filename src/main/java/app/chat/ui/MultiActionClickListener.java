/*
 * Serves three separate click actions through one listener, picked by the action code. Each branch
 * casts target and the three untyped arguments differently. Code 0 reads the leave message from a
 * view inside target, closes the dialog held in arg1, and posts a forward request built from the
 * current user, the EnshrineListActivity in arg2 and the id list in arg3. Code 1 and any other
 * value resolve a colour value from arg1 and arg3 on a ChatThemeCustomActivity or
 * MyThemeCustomActivity target, then open its colour picker with arg1 and arg2. A wrong type in
 * any slot fails with ClassCastException at click time.
 */
package app.chat.ui;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.chatroom.R;
import com.example.chatroom.pages.message.EnshrineListActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.ChatThemeCustomActivity;
import com.example.chatroom.pages.my.MyThemeCustomActivity;

import app.chat.ChatHttpClient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import androidx.appcompat.app.AppCompatDialog;
import kotlin.collections.CollectionsKt;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;
    /**
     * Their meaning depends on action. For 0 they are a dialog, an EnshrineListActivity and a List
     * of message ids. For the other codes they are three Strings.
     */
    public final Object arg1, arg2, arg3;

    public MultiActionClickListener(KeyEvent.Callback target, Object arg1, Object arg2, Object arg3, int action) {
        this.action = action;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                EditText etLeaveMsg = ((View) target).findViewById(R.id.etLeaveMsg);
                Editable text = etLeaveMsg.getText();
                // A null Editable gives an empty leave message instead of a failure.
                String leaveMsg = text != null ? text.toString() : "";
                AppCompatDialog finalBottomSheet = (AppCompatDialog) arg1;
                // The sheet is dismissed before the login check, so it closes even when the send
                // is refused.
                finalBottomSheet.dismiss();

                ZLUserModel user = ZLUserModel.Companion.shared();
                final String fid = user.getUuid();
                // An empty uuid stops the send with a toast, and no request is posted.
                if (fid.length() == 0) {
                    Toast.makeText((EnshrineListActivity) arg2, "登录状态异常", Toast.LENGTH_SHORT).show();
                    return;
                }

                // scene 2 forwards to the group target, otherwise to the single peer
                int scene = ((EnshrineListActivity) arg2).scene;
                // For example, with scene 2 the request targets sid, title and head; with any
                // other scene it targets toId, toName and toHeadPic.
                final String toId = scene == 2 ? ((EnshrineListActivity) arg2).sid : ((EnshrineListActivity) arg2).toId;
                final String toName = scene == 2 ? ((EnshrineListActivity) arg2).title : ((EnshrineListActivity) arg2).toName;
                final String toHeadPic = scene == 2 ? ((EnshrineListActivity) arg2).head : ((EnshrineListActivity) arg2).toHeadPic;

                Map msgTranspond = MapsKt.mapOf(
                        new Pair("scene", ((EnshrineListActivity) arg2).scene),
                        new Pair("toId", toId),
                        new Pair("toName", toName),
                        new Pair("toHeadPic", toHeadPic)
                );

                // LinkedHashMap keeps the body's keys in insertion order.
                Map body = new LinkedHashMap();
                body.put("fid", fid);
                body.put("fname", user.getUserName());
                body.put("headPic", user.getAvatar());
                body.put("forwardIdList", (List) arg3);
                body.put("leaveMsg", leaveMsg);
                // sendType is fixed at 1, and msgTranspondList wraps the single destination map in
                // a one-element list.
                body.put("sendType", 1);
                body.put("msgTranspondList", CollectionsKt.listOf(msgTranspond));

                // The toast appears before the request returns; EnshrineRequestCallback code 1,
                // built with the activity, receives the result.
                Toast.makeText((EnshrineListActivity) arg2, "发送中...", Toast.LENGTH_SHORT).show();
                ChatHttpClient.post(
                        "/gzjt-im/web/message/transpond",
                        body,
                        new EnshrineRequestCallback((EnshrineListActivity) arg2, 1)
                );
                break;
            }
            case 1: {
                // arg1 is the theme key, used both to resolve the current value and to open the
                // picker; arg2 goes only to the picker.
                String currentValue = ((ChatThemeCustomActivity) target).resolveThemeValue(
                        (String) arg1, (String) arg3);
                ((ChatThemeCustomActivity) target).parseColorOrWhite(currentValue);
                ((ChatThemeCustomActivity) target).showColorPicker((String) arg1, (String) arg2);
                break;
            }
            default: {
                // Mirrors the branch above for a MyThemeCustomActivity target, which resolves the
                // value through getOverrideOrDefault instead.
                String previewColor = ((MyThemeCustomActivity) target).getOverrideOrDefault(
                        (String) arg1, (String) arg3);
                ((MyThemeCustomActivity) target).parseColorOrWhite(previewColor);
                ((MyThemeCustomActivity) target).showColorPicker((String) arg1, (String) arg2);
                break;
            }
        }
    }
}
