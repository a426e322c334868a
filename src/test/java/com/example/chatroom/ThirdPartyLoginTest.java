/*
 * Drives the QQ and WeChat sign-in paths of the login screen end to end. The QQ SDK here answers a
 * tap with an error at once, so the success, cancel and missing-openid paths call
 * `ChatUtils.sharedHelper` directly after placing the `LoginResultCallback` that a tap would
 * leave. The WeChat paths start `WXEntryActivity` with an intent built like one from the WeChat
 * app. Each test gets its own backend. The static SDK holders are cleared after each test so that
 * no client or callback reaches the next test.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.agreedLoginScreen;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.chat.AppPrefs;
import app.chat.ChatUtils;
import app.chat.WxApiHolder;
import app.theme.LoginResultCallback;
import backend.Backend;
import cn.galberel.and.im.wxapi.WXEntryActivity;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** QQ and WeChat sign-in from the login screen, and their callback paths, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * Started fresh before each test and stopped after it, so accounts and tokens from one test
     * never show up in another.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
        // These static fields outlive the test, so without clearing them a later test would start
        // with this test's QQ client, pending login callback or WeChat API already set.
        ChatUtils.tencentClient = null;
        ChatUtils.loginCallback = null;
        WxApiHolder.wxApi = null;
        WxApiHolder.wxPrefStore = null;
    }

    /**
     * Success means all of the following: the success toast, a non-empty access token that the
     * backend accepts, a saved uuid, and `MainActivity` as the next started activity.
     * `peekNextStartedActivity` only looks at that activity and does not consume it.
     */
    private void assertLoggedInAndMainOpened() throws Exception {
        waitForToast("登录成功!");
        waitFor(() -> AppPrefs.getString("accessToken").length() > 0);
        assertTrue(backend.acceptsToken(AppPrefs.getString("accessToken")));
        assertTrue(AppPrefs.getString("uuid").length() > 0);
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** What WeChat hands WXEntryActivity after an authorization: the SDK's own extras and checksum. */
    private static Intent weChatAnswer(int errCode, String code) {
        // `toBundle` writes the response fields as the SDK's own extras, and `WXEntryActivity`
        // reads the answer back from them.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "demo_wechat_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum is computed over the same content, SDK version and package that go into the
        // extras, so changing any one of them means it must be computed again with the new value.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x28000000;
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void qqTapReachesTheSdkWhoseErrorIsShownAndNeedsTheAgreement() {
        // The screen starts with the agreement ticked, so the first tap reaches the QQ SDK, whose
        // error message becomes the toast and leaves no login callback behind.
        LoginActivity screen = agreedLoginScreen();
        screen.btnQQLogin.performClick();
        assertEquals("QQ 登录服务不可用", ShadowToast.getTextOfLatestToast());
        assertNull(ChatUtils.loginCallback);

        // Tapping the icon unticks the agreement, so the same button now stops at the agreement
        // toast.
        screen.tvAgreeIcon.performClick();
        screen.btnQQLogin.performClick();
        assertEquals("请先勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAuthorizationLogsInThroughAppLoginAndOpensMain() throws Exception {
        LoginActivity screen = agreedLoginScreen();
        // The QQ SDK here always fails a login, so the callback a real tap would set is placed by
        // hand.
        ChatUtils.loginCallback = new LoginResultCallback(screen, 0); // as the QQ tap leaves it for the SDK's answer
        ChatUtils.sharedHelper.onComplete(new JSONObject()
                .put("access_token", "qq-token-1").put("openid", "QQOPENID1").put("expires_in", 7776000));
        assertLoggedInAndMainOpened();
        // The backend names the account after the openid with a `qq_` prefix, e.g. `QQOPENID1`
        // gives `qq_QQOPENID1`.
        assertTrue(backend.hasAccount("qq_QQOPENID1"));
    }

    @Test
    public void qqCancelAndAnswerWithoutOpenIdShowTheirToasts() throws Exception {
        LoginActivity screen = agreedLoginScreen();
        ChatUtils.loginCallback = new LoginResultCallback(screen, 0);
        ChatUtils.sharedHelper.onCancel();
        assertEquals("已取消 QQ 登录", ShadowToast.getTextOfLatestToast());

        // A fresh callback is set for the second answer, as a new tap would.
        ChatUtils.loginCallback = new LoginResultCallback(screen, 0);
        // With an access token but no openid the answer is rejected, and no access token is saved.
        ChatUtils.sharedHelper.onComplete(new JSONObject().put("access_token", "qq-token-1"));
        assertEquals("QQ 授权失败：未获取到 token/openId", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getString("accessToken"));
    }

    @Test
    public void weChatTapReachesTheSdkThenItsCodeLogsInThroughAppLogin() throws Exception {
        LoginActivity screen = agreedLoginScreen();
        screen.btnWechatLogin.performClick();
        // This is the toast from the tap itself; the WeChat answer below is delivered regardless
        // and still completes the login.
        assertEquals("未检测到微信客户端，请先安装微信", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, "wx-code-1")).setup();
        assertLoggedInAndMainOpened();
    }

    @Test
    public void weChatCancelAndDenyShowTheirToasts() throws Exception {
        LoginActivity screen = agreedLoginScreen();
        screen.btnWechatLogin.performClick();
        // An `errCode` of -2 is the user's cancel and -4 a denied authorization, each with its own
        // toast.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(-2, null)).setup();
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast());

        screen.btnWechatLogin.performClick();
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(-4, null)).setup();
        // Runs the tasks queued on the main looper, so any toast posted there has been shown
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("微信授权被拒绝", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPrefs.getString("accessToken"));
    }
}
