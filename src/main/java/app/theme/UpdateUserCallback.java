/*
 * Receives the reply to a profile-update request and applies it. On a success code it copies the
 * submitted nickname, age, sex and autograph into the shared user model and broadcasts
 * zl_userInfoUpdated. It then shows the server's message and schedules a delayed step one second
 * later. On any other code it only shows a message.
 */
package app.theme;

import android.view.View;

import app.chat.EventBus;
import app.chat.TokenCallback;
import app.chat.UiHelper;
import kotlin.collections.MapsKt;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.ZLUserModelUpdatePayload;
import com.example.chatroom.pages.my.UpdateUserActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class UpdateUserCallback implements TokenCallback {
    /**
     * Holds the values the user submitted, so the shared model is updated with exactly what was
     * sent rather than with fields read back from the reply.
     */
    public final int age;
    public final String autograph;
    public final String nickName;
    public final String sex;
    public final UpdateUserActivity activity;

    public UpdateUserCallback(UpdateUserActivity updateUserActivity, String str, int i2, String str2, String str3) {
        this.activity = updateUserActivity;
        this.nickName = str;
        this.age = i2;
        this.sex = str2;
        this.autograph = str3;
    }

    @Override
    public final void onFailure(String str) {
        UiHelper.hideLoading();
        this.activity.showToast("修改失败");
    }

    @Override
    public final void onSuccess(Map map) {
        // The loading dialog is hidden before the code is checked, so it closes on rejected
        // replies too.
        UiHelper.hideLoading();
        UpdateUserActivity updateUserActivity = this.activity;
        // Only a parsed code of exactly 200 counts as success; any other value takes the message
        // path at the end.
        if (UpdateUserActivity.parseCode(updateUserActivity, map) == 200) {
            ZLUserModel.Companion companion = ZLUserModel.Companion;
            // The sex code comes from the activity's sexCode field, not from the constructor's sex
            // value, and is passed in two payload positions. All positions not filled here are
            // null.
            String str = updateUserActivity.sexCode;
            String str2 = this.nickName;
            String str3 = this.sex;
            String str4 = this.autograph;
            companion.updateShared(new ZLUserModelUpdatePayload(null, null, str2, null, str, Integer.valueOf(this.age), str3, null, null, null,
                    null, null, str, null, null, null, str4, null, null, null, null, null, null, null, null, null, null));
            // The event is posted after the shared model is updated, so listeners that read the
            // model see the new values.
            EventBus.postEventByName("zl_userInfoUpdated", MapsKt.emptyMap());
            String str5 = null;
            Object obj = map.get("msg");
            // A server msg is shown when present, and with no msg value the default success text
            // is used. The failure branch below does the same with its own default.
            if (obj != null) {
                str5 = obj.toString();
            }
            if (str5 == null) {
                str5 = "修改成功";
            }
            updateUserActivity.showToast(str5);
            View sexValueView = updateUserActivity.sexValue;
            if (sexValueView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSexValue");
                throw null;
            }
            // tvSexValue only provides a view to post on. DispatchRunnable 3 finishes the screen one
            // second after the toast, and a missing view throws.
            sexValueView.postDelayed(new DispatchRunnable(3, updateUserActivity), 1000L);
            return;
        }
        String str6 = null;
        Object obj2 = map.get("msg");
        if (obj2 != null) {
            str6 = obj2.toString();
        }
        if (str6 == null) {
            str6 = "修改失败";
        }
        updateUserActivity.showToast(str6);
    }
}
