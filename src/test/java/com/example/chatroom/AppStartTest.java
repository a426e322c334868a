/*
 * Checks that starting the Robolectric application runs IMApplication's startup, leaving its
 * static instance, the ZLUserIm.db database file, an active theme and the qiliao_message
 * notification channel in place. It then opens LoginActivity and reads the form it first shows.
 */
package com.example.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import app.chat.ThemeManager;
import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.my.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts: IMApplication runs to its end and the launcher shows the login form. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsAndLoginShowsItsForm() {
        // Robolectric creates the application before the test method runs, so the startup work has
        // already happened here.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IMApplication);
        assertNotNull(IMApplication.instance);
        assertTrue(app.getDatabasePath("ZLUserIm.db").exists());
        assertNotNull("theme loaded from theme_chat.json", ThemeManager.activeTheme);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("qiliao_message"));

        // setup runs create, start and resume, so the screen is in the state a launch leaves it
        // in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.etUsername.getVisibility());
        assertEquals(View.VISIBLE, login.etPassword.getVisibility());
        assertTrue(login.tvAgreementText.getText().toString().contains("《用户协议》"));
        // Empty fields leave the login button off.
        assertFalse(login.btnLogin.isEnabled());
    }
}
