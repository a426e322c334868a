/*
 * Drives whole user journeys around the saved session: logging out from the My tab, with and
 * without a reachable server, a token the server rejects, starting the app with a saved session,
 * the account and security screen, account deletion and the real-name form. Each test starts a
 * fresh backend, points the app at it and logs in a fixed phone number through the real register
 * and login screens. It then checks three things: the intent the app started, the token left in
 * memory and in AppPrefs, and what the backend recorded. Static flags and singletons are reset
 * after each test so the next one starts clean.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.latestTip;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.chat.AppPrefs;
import app.chat.ChatHttpClient;
import app.ids.ViewIds;
import backend.Backend;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.AccountSecurityActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.RealnameVerifyActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log out, a rejected token, a start with a saved session, account and security, deletion. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    private static final String PHONE = "13800000002";
    /**
     * Both flags together; a login intent must carry both bits, whatever other flags it also has.
     */
    private static final int NEW_TASK_CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
        // The user model and the two ChatHttpClient flags are static, so they are reset here or a
        // later test would start already logged in or marked expired.
        ZLUserModel.Companion.clear();
        ChatHttpClient.sessionExpired = false;
        ChatHttpClient.loginRequested = false;
    }

    /** Registers PHONE and logs in from the login screen; returns once the session is saved. */
    private void loggedIn() throws Exception {
        TestApp.register(backend, PHONE, "secret1");
        TestApp.logIn(PHONE, "secret1");
        // Login and register start activities of their own; emptying the queue makes the next
        // nextStarted() return only the intent the test itself triggers.
        drainStarted();
    }

    private static void assertBackAtLoginWithSessionCleared(Intent intent) {
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Masking keeps just these two bits. If the intent had only NEW_TASK, the result would be
        // NEW_TASK alone, not equal to the mask, and the check fails.
        assertEquals(NEW_TASK_CLEAR_TASK, intent.getFlags() & NEW_TASK_CLEAR_TASK);
        // The token must be gone both from the in-memory model and from the stored preferences, or
        // a restart would log back in.
        assertEquals("", ZLUserModel.Companion.shared().getAccessToken());
        assertEquals("", AppPrefs.getString("accessToken"));
    }

    @Test
    public void logOutFromTheMyTabReturnsToLoginWithTheSessionCleared() throws Exception {
        loggedIn();
        String token = AppPrefs.getString("accessToken");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ViewIds.nav_my).performClick();
        main.findViewById(ViewIds.logout_card).performClick();
        confirm();
        waitForToast("退出成功");
        assertBackAtLoginWithSessionCleared(nextStarted());
        assertTrue(main.isFinishing());
        // Checks that logging out also revoked the token on the server, not just on the device.
        assertFalse("the server dropped the token", backend.acceptsToken(token));
    }

    @Test
    public void logOutStillHappensLocallyWhenTheServerCannotBeReached() throws Exception {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(ViewIds.nav_my).performClick();
        ChatHttpClient.apiBase = "http://127.0.0.1:1"; // nothing listens there
        main.findViewById(ViewIds.logout_card).performClick();
        confirm();
        // With no server reply to wait for, the finishing main screen is the signal that the local
        // logout ran.
        waitFor(() -> main.isFinishing());
        assertBackAtLoginWithSessionCleared(nextStarted());
    }

    @Test
    public void aTokenTheServerRejectsGoesBackToLoginWithTheSessionCleared() throws Exception {
        loggedIn();
        // Every token issued so far is now rejected, so the first authenticated request the
        // security screen makes on opening fails and sends the user back to login.
        backend.expireTokens();
        Robolectric.buildActivity(AccountSecurityActivity.class).setup();
        waitForToast("登录已失效，请重新登录!");
        assertBackAtLoginWithSessionCleared(nextStarted());
    }

    @Test
    public void startWithASavedSessionOpensTheMainScreen() throws Exception {
        loggedIn();
        // A new process: no connection yet, and the user model is rebuilt from the saved session.
        chat.socket.ChatWebSocketManager.instance.disconnect();
        chat.socket.ChatWebSocketManager.instance = null;
        // Locked on the backend so that clearing the recorded frames does not race its socket
        // threads adding to the list.
        synchronized (backend) {
            backend.socketFrames.clear();
        }
        // Nulling the private static instance through reflection forces shared() to rebuild the
        // model from what was saved, as a new process would.
        java.lang.reflect.Field instance = ZLUserModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only create() is called. With a saved token the login screen finishes at once and hands
        // over to the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).create().get();
        assertTrue(login.isFinishing());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppPrefs.getString("accessToken"), ZLUserModel.Companion.shared().getAccessToken());

        // The main screen brings the chat connection up with the restored session.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        String uuid = AppPrefs.getString("uuid");
        // Matches the exact JSON text of the connect frame, so any change in key order or spacing
        // in what the app sends breaks this wait.
        waitFor(() -> backend.socketFrames.contains("{\"fid\":\"" + uuid + "\",\"type\":1,\"subType\":3}"));
    }

    @Test
    public void accountSecurityShowsMaskedPhoneRealnameAndTheScanResult() throws Exception {
        loggedIn();
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // Keeps the first three and last four digits: 13800000002 becomes 138, then four stars,
        // then 0002.
        assertEquals("138****0002", ((TextView) screen.findViewById(ViewIds.tvPhoneValue)).getText().toString());
        // checkResult reaches 0 only once the scan reply has arrived; the count and real-name
        // labels are read after that.
        waitFor(() -> screen.checkResult == 0);
        assertEquals("0次", ((TextView) screen.findViewById(ViewIds.tvReportCount)).getText().toString());
        assertEquals("未认证", ((TextView) screen.findViewById(ViewIds.tvRealnameValue)).getText().toString());
        // Advances the main looper's clock by three seconds so delayed posts run: the final status
        // text and hiding the progress ring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("账号安全未发现异常", screen.securityStatus.getText().toString());
        assertEquals(View.GONE, screen.securityRing.getVisibility());
    }

    @Test
    public void accountDeletionAfterConfirmingReturnsToLoginWithTheAccountGone() throws Exception {
        loggedIn();
        AccountSecurityActivity screen = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        screen.findViewById(ViewIds.rowDelete).performClick();
        confirm();
        waitForToast("注销成功");
        assertFalse(backend.hasAccount(PHONE));
        assertBackAtLoginWithSessionCleared(nextStarted());
        assertTrue(screen.isFinishing());
    }

    /**
     * Fills both fields and taps submit; each validation failure shows as a tip dialog, read back
     * with latestTip().
     */
    private static void submitRealname(RealnameVerifyActivity screen, String name, String idCard) {
        screen.nameInput.setText(name);
        screen.idCardInput.setText(idCard);
        screen.findViewById(ViewIds.btnSubmit).performClick();
    }

    @Test
    public void realnameVerificationChecksNameAndIdThenSendsTheRequest() throws Exception {
        loggedIn();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(ViewIds.rowRealname).performClick();
        Intent open = nextStarted();
        assertEquals(RealnameVerifyActivity.class.getName(), open.getComponent().getClassName());
        RealnameVerifyActivity screen = Robolectric.buildActivity(RealnameVerifyActivity.class, open).setup().get();

        // A blank name, a name containing a digit, a 17-character id and an 18-character id ending
        // in Y are each rejected, in that order.
        submitRealname(screen, " ", "110101199003070011");
        assertEquals("请输入真实姓名", latestTip());
        submitRealname(screen, "张3", "110101199003070011");
        assertEquals("姓名格式不正确", latestTip());
        submitRealname(screen, "张三", "11010119900307001");
        assertEquals("请输入正确的18位身份证号", latestTip());
        submitRealname(screen, "张三", "11010119900307001Y");
        assertEquals("请输入正确的18位身份证号", latestTip());

        // A valid form goes to initFace; this stand-in has no face-verify service and says so.
        submitRealname(screen, " 张三 ", "11010119900307001x");
        waitFor(() -> "此处没有人脸核身服务".equals(latestTip()));
    }
}
