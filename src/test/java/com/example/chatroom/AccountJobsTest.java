/*
 * Drives the register and login screens through Robolectric against a Backend that is started
 * before each test and torn down by TestApp.stop after it. register fills the form, asks for a
 * code, reads the code the Backend recorded for the account, and submits that code or a wrong one.
 * login sets both fields and clicks the agreement and remember-password toggles only when they
 * differ from the wanted state. Server replies arrive on other threads, so the tests wait on
 * toasts, AppPrefs values and the Backend's recorded socket frames rather than asserting at once.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static com.example.chatroom.TestApp.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.chat.AppPrefs;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register and password login, from the screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Used both as the account name and as the key for Backend.lastCode.
     */
    private static final String PHONE = "13800000001";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // start and pointApp are chained, so the field holds the Backend that both calls returned.
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    private RegisterActivity register(String account, String password, boolean realCode) throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // waitFor idles the main looper until registerEnabled turns true, and fails after ten
        // seconds.
        waitFor(() -> screen.registerEnabled);
        screen.etAccount.setText(account);
        screen.etPassword.setText(password);
        screen.btnCode.performClick();
        waitForToast("验证码已发送");
        // Sending a code starts a 60-second countdown on the code button.
        assertEquals(60, screen.countdownSeconds);
        String code = backend.lastCode(account);
        // With realCode false, wrong replaces the last digit with the next one modulo 10, so
        // 123459 becomes 123450 and the typed code differs from the sent one.
        screen.etCode.setText(realCode ? code : wrong(code));
        screen.btnRegister.performClick();
        return screen;
    }

    private LoginActivity login(String account, String password, boolean agree, boolean remember) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.etUsername.setText(account);
        screen.etPassword.setText(password);
        // Each click flips the flag, so a click is made only when the current state differs; a
        // click without this check could untick it.
        if (agree != screen.agreedProtocol) {
            screen.tvAgreeIcon.performClick();
        }
        if (remember != screen.rememberPwd) {
            screen.layoutRememberPwd.performClick();
        }
        screen.btnLogin.performClick();
        return screen;
    }

    @Test
    public void registerWithCodeThenLogInWithTheNewAccount() throws Exception {
        register(PHONE, "secret1", true);
        waitForToast("注册成功!");
        assertTrue(backend.hasAccount(PHONE));
        login(PHONE, "secret1", true, false);
        waitForToast("登录成功!");
    }

    @Test
    public void passwordLoginSavesSessionStartsSocketAndOpensMain() throws Exception {
        register(PHONE, "secret1", true);
        waitForToast("注册成功!");
        // Empties the queue of started activities, so that nextStarted below returns the activity
        // this login opens and not one left from registering.
        drainStarted();
        login(PHONE, "secret1", true, true);
        // The token is saved only after the login reply arrives on another thread.
        waitFor(() -> AppPrefs.getString("accessToken").length() > 0);
        String uuid = AppPrefs.getString("uuid");
        assertFalse(uuid.isEmpty());
        // The app's first socket frame carries the uid that was just saved, and the exact JSON
        // text is compared.
        waitFor(() -> backend.socketFrames.contains("{\"fid\":\"" + uuid + "\",\"type\":1,\"subType\":3}"));
        waitFor(() -> ChatWebSocketManager.instance.authenticated);
        waitFor(() -> backend.socketFrames.stream().anyMatch(f -> f.contains("\"type\":5")));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Remember-password refills the form next time.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields come back filled because remember was true in the login above.
        assertEquals(PHONE, again.etUsername.getText().toString());
        assertEquals("secret1", again.etPassword.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndNoAgreementIsRefused() throws Exception {
        register(PHONE, "secret1", true);
        waitForToast("注册成功!");
        LoginActivity screen = login(PHONE, "wrong-pass", true, false);
        waitForToast("账号或密码错误");
        // A failed login stores no token and leaves the button enabled for another try.
        assertEquals("", AppPrefs.getString("accessToken"));
        assertTrue(screen.btnLogin.isEnabled());

        // login ticked the agreement, so this click unticks it; the refusal comes from the screen
        // itself, so the toast is read at once without waiting.
        screen.tvAgreeIcon.performClick();
        screen.btnLogin.performClick();
        assertEquals("请先勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerRulesLengthsWrongCodeAndDuplicateAccount() throws Exception {
        RegisterActivity screen = register(PHONE, "secret1", false);
        waitForToast("验证码错误或已过期");
        assertFalse(backend.hasAccount(PHONE));

        // A three-digit account breaks the length rule, and the toast is checked at once, before
        // any request is made.
        screen.etAccount.setText("138");
        screen.btnRegister.performClick();
        assertEquals("账号至少4位，密码至少6位", ShadowToast.getTextOfLatestToast());

        screen.etAccount.setText(PHONE);
        // Reuses the code sent in the first attempt; no new code is requested.
        screen.etCode.setText(backend.lastCode(PHONE));
        screen.btnRegister.performClick();
        waitForToast("注册成功!");

        // A fresh screen tries the same number. The code request is refused, so the countdown
        // stays at 0 and no timer is created.
        RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitFor(() -> second.registerEnabled);
        second.etAccount.setText(PHONE);
        second.etPassword.setText("secret2");
        second.btnCode.performClick();
        waitForToast("该账号已注册");
        assertEquals(0, second.countdownSeconds);
        assertNull(second.countDownTimer);
    }
}
