/*
 * Drives the password-reset, password-change, phone-change and agreement-link screens under
 * Robolectric against a Backend that is started before each test and stopped after it. Each test
 * registers an account through TestApp helpers, builds an activity, fills its fields and clicks
 * its buttons. It then waits for a toast or an in-app tip and checks the backend or the shared
 * ZLUserModel. Verification codes are read back with backend.lastCode, so the test types exactly
 * the code the backend issued. Successful password flows end with a login using the new password,
 * which shows the change reached the backend.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.agreedLoginScreen;
import static com.example.chatroom.TestApp.latestTip;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.register;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static com.example.chatroom.TestApp.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import app.theme.ProtocolSpan;
import backend.Backend;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.my.ChangePasswordActivity;
import com.example.chatroom.pages.my.ChangePhoneActivity;
import com.example.chatroom.pages.my.ForgetPwdActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.ProtocolActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, change password (both modes), change or bind phone, and the agreement links. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneTest {
    /**
     * PHONE2 differs from PHONE so that binding or changing to it can be told apart from the
     * registered number.
     */
    private static final String PHONE = "13800000001";
    private static final String PHONE2 = "13900000002";
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets its own started backend, pointed at by the app, so accounts and codes
        // from one test do not carry into the next.
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        // Runs after every test, including failing ones, so no backend is left running into the
        // next test.
        TestApp.stop(backend);
    }

    /**
     * Logs in through the login screen that agreedLoginScreen returns and waits for the success
     * toast. The toast record is then reset, so toast checks that follow start from an empty
     * record rather than seeing this toast.
     */
    private void login(String account, String password) throws Exception {
        LoginActivity screen = agreedLoginScreen();
        screen.etUsername.setText(account);
        screen.etPassword.setText(password);
        screen.btnLogin.performClick();
        waitForToast("登录成功!");
        ShadowToast.reset();
    }

    /**
     * Screens that report through latestTip instead of toasts are awaited here by polling until
     * the tip text equals the expected text.
     */
    private static void waitForTip(String text) throws InterruptedException {
        waitFor(() -> text.equals(latestTip()));
    }

    @Test
    public void forgotPasswordWithSmsCodeThenTheNewPasswordLogsIn() throws Exception {
        register(backend, PHONE, "secret1");
        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        screen.etAccount.setText(PHONE);
        screen.btnCode.performClick();
        waitForToast("发送成功");
        // The code typed is the one the backend recorded for PHONE when btnCode was clicked.
        screen.etCode.setText(backend.lastCode(PHONE));
        screen.etPassword.setText("newpass1");
        screen.findViewById(app.ids.ViewIds.btnSubmit).performClick();
        waitForToast("密码修改成功");
        // Logging in with newpass1 only succeeds if the reset was applied on the backend.
        login(PHONE, "newpass1");
    }

    @Test
    public void codeCountsDown60sBlockingResendAndAWrongCodeIsRefused() throws Exception {
        register(backend, PHONE, "secret1");
        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        screen.etAccount.setText(PHONE);
        screen.btnCode.performClick();
        waitForToast("发送成功");
        String code = backend.lastCode(PHONE);
        // Right after a successful send the countdown starts at 60 seconds.
        assertEquals(60, screen.secondsLeft);

        // Advancing the main looper 30 seconds puts the countdown mid-way, and the button label
        // still ends in "s" while it counts.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(screen.btnCode.getText().toString().endsWith("s"));
        ShadowToast.reset();
        // The sleep gives any request a click might start time to finish before the looper is
        // drained. No toast and an unchanged lastCode then show that no new code was requested.
        screen.btnCode.performClick(); // ignored while counting
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(code, backend.lastCode(PHONE));

        // A further 31 seconds makes 61 in total, past the 60-second countdown, so secondsLeft
        // reaches 0 and the button label is restored.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(0, screen.secondsLeft);
        assertEquals("获取验证码", screen.btnCode.getText().toString());

        // A code other than the issued one is submitted, and the backend's refusal comes back as
        // the expired-or-wrong toast.
        screen.etCode.setText(wrong(code));
        screen.etPassword.setText("newpass1");
        screen.findViewById(app.ids.ViewIds.btnSubmit).performClick();
        waitForToast("验证码错误或已过期");
    }

    @Test
    public void changePasswordWithABoundPhoneSetsTheNewPassword() throws Exception {
        register(backend, PHONE, "secret1");
        login(PHONE, "secret1");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // An account registered by phone already has one, so the phone row is hidden and only the
        // password fields are used.
        assertEquals(View.GONE, screen.findViewById(app.ids.ViewIds.rowPhone).getVisibility());
        screen.etPwd.setText("newpass1");
        screen.etConfirm.setText("newpass1");
        screen.btnSubmit.performClick();
        waitForTip("密码设置成功");
        login(PHONE, "newpass1");
    }

    @Test
    public void changePasswordWithoutAPhoneBindsPhoneAndSetsPassword() throws Exception {
        // An account registered by e-mail has no phone, so the screen switches to bind-phone mode
        // and shows the phone row.
        register(backend, "someone@mail.example", "secret1");
        login("someone@mail.example", "secret1");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertTrue(screen.needBindPhone);
        assertEquals(View.VISIBLE, screen.findViewById(app.ids.ViewIds.rowPhone).getVisibility());
        screen.etPhone.setText(PHONE2);
        screen.btnCode.performClick();
        waitForTip("验证码已发送");
        // The check allows 59 because a countdown tick may already have run by the time the tip
        // appears.
        assertTrue(screen.secondsLeft >= 59);
        screen.etCode.setText(backend.lastCode(PHONE2));
        screen.etPwd.setText("newpass1");
        screen.etConfirm.setText("newpass1");
        screen.btnSubmit.performClick();
        waitForTip("绑定并设置成功");
        // After binding, the shared user model holds the new phone, and that phone can then log in
        // with the new password.
        assertEquals(PHONE2, ZLUserModel.Companion.shared().getPhonenumber());
        login(PHONE2, "newpass1");
    }

    @Test
    public void changePhoneRefusesAWrongCodeThenUpdatesTheModelsPhone() throws Exception {
        register(backend, PHONE, "secret1");
        login(PHONE, "secret1");
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // The title shows that the screen opened in change-phone mode.
        assertEquals("更换手机号", ((TextView) screen.findViewById(app.ids.ViewIds.tvTitle)).getText().toString());
        screen.etPhone.setText(PHONE2);
        screen.btnCode.performClick();
        waitForTip("验证码已发送");
        String code = backend.lastCode(PHONE2);
        screen.etCode.setText(wrong(code));
        screen.btnSubmit.performClick();
        waitForTip("验证码错误或已过期");
        // A refused code leaves the model's phone at the registered number.
        assertEquals(PHONE, ZLUserModel.Companion.shared().getPhonenumber());
        // The issued code is still accepted after one wrong attempt.
        screen.etCode.setText(code);
        screen.btnSubmit.performClick();
        waitForTip("手机号更换成功");
        assertEquals(PHONE2, ZLUserModel.Companion.shared().getPhonenumber());
    }

    @Test
    public void agreementLinksOpenTheUserAgreementAndThePrivacyPolicy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement line is a Spanned text whose links are ProtocolSpan instances.
        Spanned line = (Spanned) login.tvAgreementText.getText();
        ProtocolSpan[] links = line.getSpans(0, line.length(), ProtocolSpan.class);
        assertEquals(2, links.length);
        // Combined with the indexing into expected below, which only works for 0 and 1, this pins
        // one link of each type.
        assertEquals(1, links[0].type + links[1].type);
        // Rows are indexed by span type. Each row holds the page title and the start of the page
        // content.
        String[][] expected = {{"用户协议", "欢迎使用"}, {"隐私政策", "我们重视你的个人信息"}};
        for (ProtocolSpan link : links) {
            int type = link.type;
            link.onClick(login.tvAgreementText);
            Intent started = nextStarted();
            assertEquals(ProtocolActivity.class.getName(), started.getComponent().getClassName());
            // The span's type reaches ProtocolActivity as the extra_type extra, and the page
            // chooses its title and content by it.
            assertEquals(type, started.getIntExtra("extra_type", -1));
            // The page is built from the started intent itself, so it renders the same extras the
            // link sent.
            ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, started).setup().get();
            assertEquals(expected[type][0], ((TextView) page.findViewById(app.ids.ViewIds.tvTitle)).getText().toString());
            assertTrue(((TextView) page.findViewById(app.ids.ViewIds.tvContent)).getText().toString().startsWith(expected[type][1]));
            // The back icon finishes the page.
            page.findViewById(app.ids.ViewIds.ivBack).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
