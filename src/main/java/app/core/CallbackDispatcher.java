package app.core;

import app.di.ConfigHolder;
import app.di.DispatchMarker;
import app.di.ServiceLocator;

import app.callback.ActionCallback;
import app.callback.ActionDispatcher;
import app.callback.ResponseHandler;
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

import app.camera.Callback2;
import app.camera.Camera2Config;
import app.camera.ComponentRegistry;
import app.camera.Listener;
import app.camera.ObjectHolder;
import app.camera.Range;

import app.camera.CameraControl;
import app.camera.CameraDismissCallback;

import app.permissions.PermissionCallback;

import app.extras.ExtrasCopy;
import app.extras.ExtrasInitializer;

import app.error.ErrorCallback;
import app.concurrent.Completer;
import app.concurrent.FutureSource;
import app.future.FutureCallback;
import app.future.FutureChain;
import app.future.FutureUtils;
import app.future.ListFuture;
import app.future.LoadFunction;
import app.async.LoadTask;
import app.face.FaceVerifyParams;
import app.holder.CameraConstantsHolder;
import kotlin.jvm.functions.Function2;
import app.text.TextViewHelper;
import app.theme.CodeCountDownTimer;
import kotlin.Pair;
import app.upload.Transformer;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import app.widget.ProgressRing;

import androidx.core.util.Preconditions;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.N_2;
import androidx.lifecycle.Q_2;
import androidx.lifecycle.U_2;

import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.message.RepeatActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.ChangePasswordActivity;
import com.example.chatroom.pages.my.ChangePhoneActivity;
import com.example.chatroom.pages.my.RealnameVerifyActivity;
import com.example.chatroom.pages.team.TeamManageActivity;
import com.example.chatroom.pages.web.WebActivity;
import com.luck.lib.camerax.PictureCameraActivity;
import com.luck.lib.camerax.widget.CaptureLayout;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Map;

/**
 * Adapter behind many callback interfaces; type picks the branch and target must be the object
 * that branch casts to, else a ClassCastException is thrown at call time.
 */
public class CallbackDispatcher implements ErrorCallback, TokenCallback, Callback2, CameraDismissCallback, Listener, UploadCallback, FutureSource, LoadFunction, FutureCallback, PermissionCallback, CameraControl, U_2 {

    public final int type;
    public Object target;

    public CallbackDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 0; target stays null when the registry holds no ConfigHolder.
     */
    public CallbackDispatcher(ComponentRegistry registry) {
        this.type = 0;
        ConfigHolder config = (ConfigHolder) registry.get(ConfigHolder.class);
        this.target = (config == null) ? null : config.value;
    }

    /**
     * Type 29, used by create, which casts target back to this array.
     */
    public CallbackDispatcher(ExtrasInitializer[] initializers) {
        this.type = 29;
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.target = initializers;
    }

    public CallbackDispatcher(TextView view) {
        this.type = 14;
        this.target = new TextViewHelper(view);
    }

    /**
     * Type 13 with a ResponseHandler target, the only target wrapWithBoolean can accept.
     */
    public CallbackDispatcher(EditText text) {
        this.type = 13;
        this.target = new ResponseHandler(text);
    }

    /**
     * Casts the current target, so it is valid only while target is a ResponseHandler; wrapping
     * replaces target and leaves type unchanged.
     */
    public void wrapWithBoolean(Boolean flag) {
        this.target = new ResponseHandler(5, flag, (ResponseHandler) target);
    }
    /**
     * Types 8 and 17 get fresh holders, type 9 leaves target null, and every other type takes the
     * DispatchMarker from the service locator.
     */
    public CallbackDispatcher(int type) {
        this.type = type;
        switch (this.type) {
            case 8:
                this.target = new Hashtable();
                return;
            case 9:
                return;
            case 17:
                this.target = new ObjectHolder(new Object());
                return;
            default:
                this.target = (DispatchMarker) ServiceLocator.INSTANCE.get(DispatchMarker.class);
                return;
        }
    }

    /**
     * Type 23 treats target as a FutureChain; every other type treats it as a ListFuture.
     */
    @Override
    public String attachCompleter(Completer completer) {
        switch (this.type) {
            default:
                ListFuture listFuture = (ListFuture)this.target;
                // The message is paired with the condition that no completer is attached yet.
                Preconditions.checkState(listFuture.completer == null, "The result can only set once!");
                listFuture.completer = completer;
                // This label embeds this dispatcher's toString, while the FutureChain label below
                // embeds the chain itself.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("ListFuture[");
                stringBuilder.append(this);
                stringBuilder.append("]");
                return stringBuilder.toString();
            case 23:
                break;
        }
        FutureChain futureChain = (FutureChain)this.target;
        Preconditions.checkState(futureChain.completer == null, "The result can only set once!");
        futureChain.completer = completer;
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("FutureChain[");
        stringBuilder1.append(futureChain);
        stringBuilder1.append("]");
        return stringBuilder1.toString();
    }

    /**
     * The transform runs synchronously; anything it throws reaches the caller instead of becoming
     * a failed future.
     */
    @Override
    public LoadTask apply(Object input) {
        return FutureUtils.immediateFuture(((Transformer)this.target).transform(input));
    }

    /**
     * Only type 6 returns its own Range; every other type returns the shared empty config.
     */
    @Override
    public Range getSurfaceTexture() {
        switch (this.type) {
            default:
                return Camera2Config.EMPTY;
            case 6:
                break;
        }
        return (Range)this.target;
    }

    /**
     * Target must be a CameraConstantsHolder whose own target is a ProgressRing.
     */
    @Override
    public void onDenied() {
        com.bumptech.glide.c_2.H(((ProgressRing)((CameraConstantsHolder)this.target).target).owner, 1103);
    }

    /**
     * Target must be a Completer; the throwable is passed on unchanged.
     */
    @Override
    public void onError(Throwable throwable) {
        ((Completer)this.target).setException(throwable);
    }

    /**
     * msg must be non-null because most branches call length() on it; an empty msg is replaced by
     * fallback text per screen.
     */
    @Override
    public void onFailure(String msg) {
        switch (this.type) {
            case 4:
                ((Function2)this.target).invoke(Boolean.FALSE, msg);
                return;
            case 10: {
                EmojiDetailActivity activity = (EmojiDetailActivity)this.target;
                Toast.makeText(activity, msg.length() == 0 ? "网络异常" : msg, 0).show();
                EmojiDetailActivity.onRequestFinished(activity);
                return;
            }
            case 11: {
                EmojiStoreActivity activity = (EmojiStoreActivity)this.target;
                // Only this branch hops to the UI thread; the others touch views and toasts
                // directly, so they must be delivered on the main thread.
                activity.runOnUiThread(new EmojiStoreCallback3(activity, msg, 0));
                return;
            }
            case 12:
                // Ignores msg and always shows the fixed text.
                Toast.makeText((RepeatActivity)this.target, "操作失败", 0).show();
                return;
            case 18:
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
                // Checks msg but still shows fixed text rather than the server message.
                Intrinsics.checkNotNullParameter(msg, "errorMsg");
                UiHelper.hideLoading();
                TeamManageActivity activity = (TeamManageActivity)this.target;
                activity.showToast("群头像上传失败");
                return;
            }
            // Every type not listed, type 0 included, lands here and needs a ResultCallback
            // target.
            default:
                ((ResultCallback)this.target).invoke(Boolean.FALSE, msg.length() == 0 ? "加入失败" : msg);
                return;
        }
    }

    /**
     * Same target shape as onDenied.
     */
    @Override
    public void onGranted() {
        ProgressRing progressRing = (ProgressRing)((CameraConstantsHolder)this.target).target;
        // refresh runs right away; the delayed action follows 500 ms later.
        progressRing.postDelayed(progressRing.delayedAction, 500L);
        ProgressRing.refresh(progressRing);
    }

    @Override
    public void onSuccess(Object value) {
        Completer completer = (Completer)this.target;
        try {
            completer.set(value);
            return;
        } catch (Throwable throwable) {
            // If set throws, the completer is still completed, exceptionally.
            completer.setException(throwable);
            return;
        }
    }

    /**
     * A missing or non-numeric "code" becomes -1, so it always takes the failure path.
     */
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
                    // On 200 the added state flips, so a success toggles between the add and
                    // remove states.
                    activity.added = !activity.added;
                    activity.updateActionButton();
                    // Broadcasts with an empty payload; listeners get only the event name.
                    EventBus.postEventByName("zl_emojiPackageChanged", MapsKt.emptyMap());
                    Toast.makeText(activity, activity.added ? "添加成功" : "移除成功", 0).show();
                } else if (i == 4031) {
                    // Finishes the request before prompting, because the early return below skips
                    // the shared call after the if chain.
                    EmojiDetailActivity.onRequestFinished(activity);
                    String str = null;
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        // Here an empty msg falls back to the fixed text.
                        if (text != null && text.length() != 0) {
                            str = text;
                        }
                    }
                    if (str == null) {
                        str = "会员专属表情包，开通会员后可添加";
                    }
                    Toast.makeText(activity, str, 0).show();
                    String str1 = ZLUserModel.Companion.shared().getVipH5Url();
                    // An empty URL means no page can be opened, so a fallback notice is shown
                    // instead.
                    if (str1.length() > 0) {
                        activity.startActivity((new Intent(activity, WebActivity.class)).putExtra("extra_url", str1).putExtra("extra_title", "开通会员"));
                    } else {
                        Toast.makeText(activity, "开通会员请联系客服", 0).show();
                    }
                    return;
                } else {
                    String str = "操作失败";
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        // Unlike the 4031 branch, any non-null msg, even an empty one, replaces
                        // the fallback.
                        if (text != null) {
                            str = text;
                        }
                    }
                    Toast.makeText(activity, str, 0).show();
                }
                EmojiDetailActivity.onRequestFinished(activity);
                return;
            }
            case 11: {
                EmojiStoreActivity activity = (EmojiStoreActivity)this.target;
                activity.runOnUiThread(new ActionTarget(20, activity, map));
                return;
            }
            case 12: {
                RepeatActivity activity = (RepeatActivity)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                if (i == 200) {
                    Toast.makeText(activity, "发送成功", 0).show();
                    // The screen closes only when the send succeeded.
                    activity.finish();
                } else {
                    String str = "操作失败";
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        if (text != null) {
                            str = text;
                        }
                    }
                    Toast.makeText(activity, str, 0).show();
                }
                return;
            }
            case 18: {
                UiHelper.hideLoading();
                ChangePasswordActivity changePasswordActivity = (ChangePasswordActivity)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                if (i == 200) {
                    UiHelper.showTip(changePasswordActivity, "验证码已发送");
                    // Restarts at 60 seconds; e.g. a resend at 12 seconds left starts again from
                    // 60.
                    changePasswordActivity.secondsLeft = 60;
                    CountDownTimer countDownTimer = changePasswordActivity.countdown;
                    // The old timer is cancelled first so two countdowns never write to the same
                    // screen.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    changePasswordActivity.countdown = new CodeCountDownTimer(changePasswordActivity, 0).start();
                } else {
                    String str = "发送失败";
                    Object object1 = map.get("msg");
                    if (object1 != null) {
                        String text = object1.toString();
                        if (text != null && text.length() > 0) {
                            str = text;
                        }
                    }
                    UiHelper.showTip(changePasswordActivity, str);
                }
                return;
            }
            case 19: {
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
                    // Same flow as type 18, for the phone screen, with timer variant 1.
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
                if (i != 200) {
                    UiHelper.hideLoading();
                    Object object1 = map.get("msg");
                    // Only a String msg is used; a missing or non-string msg falls back to the
                    // fixed text.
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
                ResultCallback callback = (ResultCallback)this.target;
                Object object = map.get("code");
                Number number = (object instanceof Number) ? (Number)object : null;
                int i = (number != null) ? number.intValue() : -1;
                // On success a missing msg becomes an empty string; on failure it becomes the
                // fallback text.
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

    /**
     * Runs after the avatar upload and posts the returned URL with the team id to update the group
     * head.
     */
    @Override
    public void onSuccess(ChatFileResult result) {
        String str2 = result.url;
        TeamManageActivity teamManageActivity = (TeamManageActivity)this.target;
        String str1 = teamManageActivity.teamId;
        ActionCallback actionCallback = new ActionCallback(5, teamManageActivity, str2);
        // Both values are checked non-null before the request body is built.
        Intrinsics.checkNotNullParameter(str1, "teamId");
        Intrinsics.checkNotNullParameter(str2, "avatar");
        Pair[] arrayOfPart = new Pair[2];
        arrayOfPart[0] = new Pair("teamId", str1);
        arrayOfPart[1] = new Pair("avatar", str2);
        Map map = MapsKt.mapOf(arrayOfPart);
        // The response passes through RelationCallback, then ActionDispatcher, then
        // ActionCallback, which holds the uploaded URL.
        ActionDispatcher actionDispatcher = new ActionDispatcher(25, actionCallback);
        ChatHttpClient.post2("/gzjt-im/web/group/updateHead", map, new RelationCallback(2, actionDispatcher));
    }

    /**
     * Each control call is forwarded only while the layout's delegate is set; otherwise it is
     * dropped.
     */
    @Override
    public void setDelay(long value) {
        CameraControl cameraControl = ((CaptureLayout)this.target).d;
        if (cameraControl != null)
            cameraControl.setDelay(value);
    }

    @Override
    public void setDuration(long value) {
        CameraControl cameraControl = ((CaptureLayout)this.target).d;
        if (cameraControl != null)
            cameraControl.setDuration(value);
    }

    @Override
    public void setInterval(long value) {
        CaptureLayout captureLayout = (CaptureLayout)this.target;
        CameraControl cameraControl = captureLayout.d;
        if (cameraControl != null)
            cameraControl.setInterval(value);
        // Runs whether or not a delegate exists.
        captureLayout.c();
    }

    @Override
    public void setZoom(float zoom) {
        CameraControl cameraControl = ((CaptureLayout)this.target).d;
        if (cameraControl != null)
            cameraControl.setZoom(zoom);
    }

    @Override
    public void stop() {
        CaptureLayout captureLayout = (CaptureLayout)this.target;
        CameraControl cameraControl = captureLayout.d;
        if (cameraControl != null)
            cameraControl.stop();
        // 4 is View.INVISIBLE, so the view is hidden but keeps its layout space.
        captureLayout.r.setVisibility(4);
    }

    /**
     * Scans every initializer; any match yields a new model, and no match throws with the class
     * name.
     */
    @Override
    public Q_2 create(Class modelClass, ExtrasCopy extras) {
        N_2 viewModel = null;
        for (ExtrasInitializer initializer : (ExtrasInitializer[])target) {
            if (initializer.modelClass.equals(modelClass))
                viewModel = new N_2();
        }
        if (viewModel != null)
            return viewModel;
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }

    /**
     * Returns true, and so consumes the touch, only when both checks pass.
     */
    @Override
    public boolean onDrawerTouch(View v) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        if (drawerLayout.isDrawerOpen(v) && drawerLayout.getDrawerLockMode(v) != 2) {
            drawerLayout.closeDrawer(v, true);
            return true;
        }
        return false;
    }

    @Override
    public void cancel(){
        CaptureLayout captureLayout = (CaptureLayout)this.target;
        CameraControl cameraControl = captureLayout.d;
        if (cameraControl != null)
            cameraControl.cancel();
        captureLayout.r.setVisibility(4);
    }

    /**
     * 0 is Activity.RESULT_CANCELED, so the caller sees a cancelled result before the activity
     * goes back.
     */
    @Override
    public void dismiss() {
        PictureCameraActivity activity = (PictureCameraActivity)target;
        activity.setResult(0);
        activity.onBackPressed();
    }
}
