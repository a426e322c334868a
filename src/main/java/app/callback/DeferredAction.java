/*
 * Bundles several no-argument callbacks behind one Function0, with mode, fixed at construction,
 * choosing the branch and the type that target is cast to. Callers must pair each mode with a
 * matching target, because invoke casts without checking and a mismatch throws ClassCastException.
 * Most branches cause UI side effects and return Unit. MODE_BUILD_REQ_OPTIONS instead returns a
 * Glide RequestOptions for avatar loading. Any mode value other than 0 to 5 falls to the default
 * branch, which calls reportFullyDrawn and returns null.
 */
package app.callback;

import app.chat.AppPrefs;
import app.chat.ChatHttpClient;
import app.chat.LoadingDialog;
import app.chat.UiHelper;
import app.ids.DrawableRes;
import app.theme.GrowthCallback;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.message.ImagePreviewActivity;
import com.example.chatroom.pages.my.GrowthActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.team.TeamUserActivity;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/**
 * 合并无参回调：
 * MODE_HIDE_LOADING_AND_FINISH / MODE_FINISH_IMMEDIATE / MODE_SIGN_IN / MODE_TOGGLE_AGREE
 * / MODE_BUILD_REQ_OPTIONS 构建头像的 Glide RequestOptions / MODE_DISMISS_LOADING /
 * MODE_REPORT_FULLY_DRAWN 报告页面完全绘制（返回 null）。
 */
public final class DeferredAction implements Function0 {
    static final int MODE_HIDE_LOADING_AND_FINISH = 0;
    static final int MODE_FINISH_IMMEDIATE = 1;
    static final int MODE_SIGN_IN = 2;
    static final int MODE_TOGGLE_AGREE = 3;
    static final int MODE_BUILD_REQ_OPTIONS = 4;
    static final int MODE_DISMISS_LOADING = 5;
    static final int MODE_REPORT_FULLY_DRAWN = 6;

    public final int mode;
    /**
     * Untyped receiver, cast separately in each branch; it must be the exact type the chosen mode
     * expects.
     */
    public final Object target;

    public DeferredAction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object invoke() {
        final Unit OK = Unit.INSTANCE;
        switch (mode) {
            case MODE_HIDE_LOADING_AND_FINISH: {
                PublishDynamicActivity a = (PublishDynamicActivity) target;
                UiHelper.hideLoading();
                a.finish();
                return OK;
            }
            case MODE_FINISH_IMMEDIATE: {
                ((ImagePreviewActivity) target).finish();
                return OK;
            }
            case MODE_SIGN_IN: {
                GrowthActivity a = (GrowthActivity) target;
                // Two early exits: nothing happens when isVip is already true or when the loaded
                // growth model reports today's sign-in as done. A null growthModel does not block
                // the request.
                if (a.isVip) return OK;
                if (a.growthModel != null && a.growthModel.getSignedToday()) return OK;
                // Setting isVip before the network call makes any later invocation stop at the
                // first check, until something resets the flag, so repeated taps send only one
                // sign-in post.
                a.isVip = true;
                a.refreshDailyList();
                // Posts an empty body; the response goes to a GrowthCallback bound to this
                // activity.
                ChatHttpClient.post("/gzjt-app/sign/add", MapsKt.emptyMap(), new GrowthCallback(a, 2));
                return OK;
            }
            case MODE_TOGGLE_AGREE: {
                LoginActivity a = (LoginActivity) target;
                // Flips the consent flag, then mirrors the new value in the checkbox icon and
                // stores it under hasAgreedProtocol.
                a.agreedProtocol = !a.agreedProtocol;
                a.tvAgreeIcon.setImageResource(a.agreedProtocol ? DrawableRes.ic_check_checked : DrawableRes.ic_check_unchecked);
                AppPrefs.putBoolean("hasAgreedProtocol", a.agreedProtocol);
                return OK;
            }
            case MODE_BUILD_REQ_OPTIONS: {
                TeamUserActivity o = (TeamUserActivity) target;
                RequestOptions base = new RequestOptions();
                // The corner radius is 10 dp, converted to pixels by the activity's dpToPx.
                RoundedCorners corners = new RoundedCorners(o.dpToPx(10));
                RequestOptions with1 = base.transform(corners);
                RequestOptions with2 = with1.placeholder(DrawableRes.userpicture);
                // The same default picture serves as the placeholder while loading and as the
                // fallback on error.
                return with2.error(DrawableRes.userpicture);
            }
            case MODE_DISMISS_LOADING: {
                LoadingDialog a = (LoadingDialog) target;
                // The isShowing guard lets this run harmlessly after the dialog has already
                // closed.
                if (a.isShowing()) a.dismiss();
                return OK;
            }
            default: {
                ((androidx.activity.ComponentActivity) target).reportFullyDrawn();
                return null;
            }
        }
    }
}
