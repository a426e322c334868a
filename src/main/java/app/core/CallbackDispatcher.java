/*
 * Adapts network and upload results for several chat screens and callbacks into one listener
 * object. It picks the handling by an integer type fixed at construction and casts the untyped
 * target to whatever that type expects. onSuccess reads the response map's "code" as a number: 200
 * means success, and anything else, including a missing or non-numeric code read as -1, is a
 * failure whose "msg" entry is shown or forwarded behind a fallback text. onFailure shows a toast
 * or tip, or forwards false and the message, for the same types. onUploaded ignores the type and
 * sends the uploaded file's url on as the new group avatar.
 */
package app.core;

import app.callback.ActionCallback;
import app.callback.ActionDispatcher;
import app.callback.ResultCallback;

import app.chatroom.friendcontrols.ActionTarget;
import app.chatroom.friendcontrols.RelationCallback;

import app.chat.ChatFileResult;
import app.chat.ChatHttpClient;
import app.chat.EventBus;
import app.chat.UiHelper;
import app.chat.TokenCallback;
import app.chat.UploadCallback;
import app.chat.ui.EmojiStoreCallback3;

import app.face.FaceVerifyParams;
import kotlin.jvm.functions.Function2;
import app.theme.CodeCountDownTimer;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.message.RepeatActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.ChangePasswordActivity;
import com.example.chatroom.pages.my.ChangePhoneActivity;
import com.example.chatroom.pages.my.RealnameVerifyActivity;
import com.example.chatroom.pages.team.TeamManageActivity;
import com.example.chatroom.pages.web.WebActivity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import java.util.Map;

public class CallbackDispatcher implements TokenCallback, UploadCallback {

    /**
     * Selects the branch in onFailure and onSuccess. Types 4, 10, 11, 12, 18, 19 and 20 have their
     * own handling in both methods, 21 only in onFailure, and any other value treats target as a
     * ResultCallback.
     */
    public final int type;
    /**
     * Must be the object that the type's branch casts it to, such as a Function2 for type 4 or an
     * EmojiDetailActivity for type 10; a mismatch throws ClassCastException when a result arrives,
     * not at construction.
     */
    public Object target;

    public CallbackDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onFailure(String msg) {
        switch (this.type) {
            case 4:
                ((Function2)this.target).invoke(Boolean.FALSE, msg);
                return;
            case 10: {
                EmojiDetailActivity activity = (EmojiDetailActivity)this.target;
                Toast.makeText(activity, msg.length() == 0 ? "网络异常" : msg, Toast.LENGTH_SHORT).show();
                // Lets the detail screen finish the request on failure too, as every onSuccess
                // path for type 10 also does.
                EmojiDetailActivity.onRequestFinished(activity);
                return;
            }
            case 11: {
                EmojiStoreActivity activity = (EmojiStoreActivity)this.target;
                // Hands the message to an EmojiStoreCallback3 that runs on the activity's UI
                // thread through runOnUiThread, instead of touching the activity here.
                activity.runOnUiThread(new EmojiStoreCallback3(activity, msg, 0));
                return;
            }
            case 12:
                Toast.makeText((RepeatActivity)this.target, "操作失败", Toast.LENGTH_SHORT).show();
                return;
            case 18:
                // Loading is hidden before the tip, so the indicator does not stay up after a
                // failed request.
                UiHelper.hideLoading();
                UiHelper.showTip((ChangePasswordActivity)this.target, msg.length() == 0 ? "网络请求失败" : msg);
                return;
            case 19:
                UiHelper.hideLoading();
                UiHelper.showTip((ChangePhoneActivity)this.target, msg.length() == 0 ? "网络请求失败" : msg);
                return;
            case 20: {
                UiHelper.hideLoading();
                RealnameVerifyActivity activity = (RealnameVerifyActivity)this.target;
                String message = msg.length() == 0 ? "网络请求失败，请稍后重试" : msg;
                activity.showToast(message);
                return;
            }
            case 21: {
                // Throws if msg is null, before any UI change; the message itself is never shown,
                // since this branch uses a fixed avatar-upload failure text.
                Intrinsics.checkNotNullParameter(msg, "errorMsg");
                UiHelper.hideLoading();
                TeamManageActivity activity = (TeamManageActivity)this.target;
                activity.showToast("群头像上传失败");
                return;
            }
            default:
                ((ResultCallback)this.target).invoke(Boolean.FALSE, msg.length() == 0 ? "加入失败" : msg);
                return;
        }
    }

    @Override
    public void onSuccess(Map map) {
        switch (this.type) {
            case 4:
                ((Function2)this.target).invoke((map.get("code") instanceof Number ? ((Number) map.get("code")).intValue() : -1) == 200, map.get("msg") != null ? map.get("msg").toString() : "");
                return;
            case 10: {
                EmojiDetailActivity activity = (EmojiDetailActivity)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                if (i == 200) {
                    // Flips the added state only on success, so the button and the toast both
                    // reflect the new value. For example, starting from added false, a 200
                    // response sets it to true and shows the add-success text.
                    activity.added = !activity.added;
                    activity.updateActionButton();
                    // Notifies listeners registered under this event name that the emoji packages
                    // changed, with an empty payload.
                    EventBus.postEventByName("zl_emojiPackageChanged", MapsKt.emptyMap());
                    Toast.makeText(activity, activity.added ? "添加成功" : "移除成功", Toast.LENGTH_SHORT).show();
                } else if (i == 4031) {
                    // Finishes the request here because this path returns early and never reaches
                    // the shared call at the end of the case.
                    EmojiDetailActivity.onRequestFinished(activity);
                    String str = null;
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        if (text != null && text.length() != 0) {
                            str = text;
                        }
                    }
                    if (str == null) {
                        str = "会员专属表情包，开通会员后可添加";
                    }
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                    String str1 = ZLUserModel.Companion.shared().getVipH5Url();
                    // An empty url leaves no page to open, so a contact-customer-service text is
                    // shown instead.
                    if (str1.length() > 0) {
                        activity.startActivity((new Intent(activity, WebActivity.class)).putExtra("extra_url", str1).putExtra("extra_title", "开通会员"));
                    } else {
                        Toast.makeText(activity, "开通会员请联系客服", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    // Unlike the 4031 path, an empty msg here is shown as is; only a missing msg
                    // falls back to the generic failure text.
                    String str = "操作失败";
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        if (text != null) {
                            str = text;
                        }
                    }
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                }
                // Reached by the 200 path and the generic failure path, so each outcome of type 10
                // finishes the request once.
                EmojiDetailActivity.onRequestFinished(activity);
                return;
            }
            case 11: {
                EmojiStoreActivity activity = (EmojiStoreActivity)this.target;
                // Passes the raw map unread to an ActionTarget of kind 20, run on the activity's
                // UI thread.
                activity.runOnUiThread(new ActionTarget(20, activity, map));
                return;
            }
            case 12: {
                RepeatActivity activity = (RepeatActivity)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                if (i == 200) {
                    Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                    // Closes the screen after a successful send; a failure keeps it open and only
                    // shows the message toast.
                    activity.finish();
                } else {
                    String str = "操作失败";
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        if (text != null) {
                            // An empty msg is toasted as is; the generic text is used only when
                            // msg is missing.
                            str = text;
                        }
                    }
                    Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 18: {
                // Loading is hidden first on every response, whether it succeeds or fails.
                UiHelper.hideLoading();
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                if (i == 200) {
                    UiHelper.showTip(changePasswordActivity, "验证码已发送");
                    // Resets the count to 60 and cancels any running timer before starting a new
                    // one, so a repeated send does not leave the old timer running alongside the
                    // new one.
                    changePasswordActivity.secondsLeft = 60;
                    CountDownTimer countDownTimer = changePasswordActivity.countdown;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Stores the started timer so the next successful send can cancel it; this
                    // screen passes kind 0, while the phone screen passes 1.
                    changePasswordActivity.countdown = new CodeCountDownTimer(changePasswordActivity, 0).start();
                } else {
                    String str = "发送失败";
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        // Falls back to the send-failure text when msg is missing or empty.
                        if (text != null && text.length() > 0) {
                            str = text;
                        }
                    }
                    UiHelper.showTip(changePasswordActivity, str);
                }
                return;
            }
            case 19: {
                // Same flow as type 18, but for the phone-change screen, starting its timer with
                // kind 1.
                UiHelper.hideLoading();
                ChangePhoneActivity changePhoneActivity = (ChangePhoneActivity)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                if (i == 200) {
                    UiHelper.showTip(changePhoneActivity, "验证码已发送");
                    changePhoneActivity.secondsLeft = 60;
                    CountDownTimer countDownTimer = changePhoneActivity.countdown;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    changePhoneActivity.countdown = new CodeCountDownTimer(changePhoneActivity, 1).start();
                } else {
                    String str = "发送失败";
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        if (text != null && text.length() > 0) {
                            str = text;
                        }
                    }
                    UiHelper.showTip(changePhoneActivity, str);
                }
                return;
            }
            case 20: {
                RealnameVerifyActivity activity = (RealnameVerifyActivity)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                // On failure, msg is used only when it is a String; a non-string, missing or empty
                // msg shows the try-again text.
                if (i != 200) {
                    UiHelper.hideLoading();
                    Object object1 = map.get("msg");
                    String str = (object1 instanceof String) ? (String)object1 : null;
                    if (str == null) {
                        str = "";
                    }
                    activity.showToast(str.length() == 0 ? "操作失败，请稍后再试" : str);
                } else {
                    Object object1 = map.get("data");
                    Map data = (object1 instanceof Map) ? (Map)object1 : null;
                    if (data == null) {
                        data = MapsKt.emptyMap();
                    }
                    new FaceVerifyParams(RealnameVerifyActivity.readString(activity, data, "appId"),
                            RealnameVerifyActivity.readString(activity, data, "sdkUserId"),
                            RealnameVerifyActivity.readString(activity, data, "orderNo"),
                            RealnameVerifyActivity.readString(activity, data, "nonce"),
                            RealnameVerifyActivity.readString(activity, data, "sign"),
                            RealnameVerifyActivity.readString(activity, data, "faceId"),
                            RealnameVerifyActivity.readString(activity, data, "optimalDomain"),
                            RealnameVerifyActivity.readString(activity, data, "licence"),
                            RealnameVerifyActivity.readString(activity, data, "apiVersion"));
                    UiHelper.hideLoading();
                    UiHelper.showTip(activity, "人脸核身组件未就绪，需接入慧眼 SDK 后生效");
                }
                return;
            }
            default: {
                // The ResultCallback always receives a Boolean and a non-null String. On code 200
                // it gets msg if that is a String, or else an empty string; on any other code it
                // gets msg, or the join-failure text when msg is missing, non-string or empty.
                ResultCallback callback = (ResultCallback)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                if (i == 200) {
                    Object object1 = map.get("msg");
                    String str = (object1 instanceof String) ? (String)object1 : null;
                    callback.invoke(Boolean.TRUE, str != null ? str : "");
                } else {
                    Object object1 = map.get("msg");
                    String str = (object1 instanceof String) ? (String)object1 : null;
                    if (str == null) {
                        str = "";
                    }
                    callback.invoke(Boolean.FALSE, str.length() == 0 ? "加入失败" : str);
                }
                return;
            }
        }
    }

    @Override
    public void onUploaded(ChatFileResult result) {
        String str2 = result.url;
        TeamManageActivity teamManageActivity = (TeamManageActivity)this.target;
        String str1 = teamManageActivity.teamId;
        ActionCallback actionCallback = new ActionCallback(5, teamManageActivity, str2);
        // Both values are checked for null before the request map is built, so a missing team id
        // or url throws instead of posting.
        Intrinsics.checkNotNullParameter(str1, "teamId");
        Intrinsics.checkNotNullParameter(str2, "avatar");
        Pair[] arrayOfPart = new Pair[2];
        arrayOfPart[0] = new Pair("teamId", str1);
        arrayOfPart[1] = new Pair("avatar", str2);
        Map map = MapsKt.mapOf(arrayOfPart);
        ActionDispatcher actionDispatcher = new ActionDispatcher(25, actionCallback);
        ChatHttpClient.post("/gzjt-im/web/group/updateHead", map, new RelationCallback(2, actionDispatcher));
    }
}
