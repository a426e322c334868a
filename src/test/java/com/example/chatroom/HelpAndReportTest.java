/*
 * Checks the report centre, the report form and its detail page, the help centre's rows and menu,
 * and web pages under Robolectric, against a local Backend that each test starts with two accounts
 * before logging in as the first. A click that opens another screen is checked by reading the
 * started intent with nextStarted and then building that activity from it. drainStarted clears
 * earlier intents first, so nextStarted returns the intent the click caused. One test also holds
 * the backend's lock to keep a list request pending while it switches tabs.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.layOut;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.text;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import backend.Backend;
import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.my.HelpCenterActivity;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.ReportCenterActivity;
import com.example.chatroom.pages.my.ReportDetailActivity;
import com.example.chatroom.pages.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report centre, the help centre and web pages, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndReportTest {
    private Backend backend;
    /**
     * otherId is the second account, which is the target of reports and the user logged in as
     * later.
     */
    private String uid, otherId;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
        backend.addAccount("13800000051", "secret1");
        otherId = backend.addAccount("13800000052", "secret1");
        uid = TestApp.logIn("13800000051", "secret1");
        // Clears the intents started by the login, so later nextStarted calls see only the test's
        // own.
        drainStarted();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    @Test
    public void reportCentreListsMyReportsAndThoseAgainstMeWithDetailAndANewReport() throws Exception {
        ReportCenterActivity centre = Robolectric.buildActivity(ReportCenterActivity.class).setup().get();
        // The empty view shows once the first list has loaded, since the user has no reports yet.
        waitFor(() -> centre.findViewById(ViewIds.emptyView).getVisibility() == View.VISIBLE);

        // A new report from the centre: the target is typed in.
        centre.findViewById(ViewIds.btnReport).performClick();
        Intent form = nextStarted();
        // The centre's button passes reportScene 1, the same value the help menu's report entry
        // passes below.
        assertEquals(1, form.getIntExtra("reportScene", 0));
        ReportUserActivity report = Robolectric.buildActivity(ReportUserActivity.class, form).setup().get();
        // The report types load asynchronously; the FRAUD view is found by its index in the value
        // list.
        waitFor(() -> report.getTypeValues().contains("FRAUD"));
        ((EditText) report.findViewById(ViewIds.etTargetName)).setText("骗子");
        ((EditText) report.findViewById(ViewIds.etTargetId)).setText(otherId);
        report.getTypeViews().get(report.getTypeValues().indexOf("FRAUD")).performClick();
        ((EditText) report.findViewById(ViewIds.etContent)).setText("冒充客服骗钱");
        report.findViewById(ViewIds.btnSubmit).performClick();
        waitForToast("举报提交成功");

        // A fresh centre loads the list again, which now holds the one submitted report.
        ReportCenterActivity mine = Robolectric.buildActivity(ReportCenterActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(ViewIds.rvRecords);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("冒充客服骗钱", ((TextView) first.findViewById(ViewIds.tvContent)).getText().toString());
        // Drops the intents started so far, so nextStarted returns the one that the row click
        // starts.
        drainStarted();
        first.performClick();
        Intent detailIntent = nextStarted();
        assertEquals(ReportDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> text(detail, ViewIds.tvContent).equals("冒充客服骗钱"));

        // The reported user sees it under "reports against me", and not under their own.
        TestApp.logIn("13800000052", "secret1");
        // Logged in as the target, the default tab is empty and the received tab lists the one
        // report.
        ReportCenterActivity theirs = Robolectric.buildActivity(ReportCenterActivity.class).setup().get();
        waitFor(() -> theirs.findViewById(ViewIds.emptyView).getVisibility() == View.VISIBLE);
        theirs.findViewById(ViewIds.tabReceived).performClick();
        RecyclerView against = theirs.findViewById(ViewIds.rvRecords);
        waitFor(() -> against.getAdapter().getItemCount() == 1);

        // A switch while the first tab's list is still on its way (the stand-in answers one request at a
        // time, so holding it keeps the list in flight) still lists the received tab's records, and keeps them.
        ReportCenterActivity switched;
        // Holding the lock blocks the backend's answer, so the received tab is clicked while the
        // default tab's request is still pending.
        synchronized (backend) {
            switched = Robolectric.buildActivity(ReportCenterActivity.class).setup().get();
            switched.findViewById(ViewIds.tabReceived).performClick();
        }
        RecyclerView received = switched.findViewById(ViewIds.rvRecords);
        // Waits for loading to end with one row, then runs the main looper dry and checks again; a
        // late answer for the first tab would then show as a changed count or a visible empty
        // view.
        waitFor(() -> !switched.loading && received.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.getAdapter().getItemCount());
        assertEquals(View.GONE, switched.findViewById(ViewIds.emptyView).getVisibility());
    }

    @Test
    public void helpCentreRowsOpenTheirPagesWebPagesLoadAndTheMenuReportsAndDeletesTheAccount() throws Exception {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ViewGroup menu = help.findViewById(ViewIds.helpMenuContainer);
        waitFor(() -> menu.getChildCount() == 4); // two rows, each with its divider
        // Clears the intents, so the page opened by the row click is the next one read.
        drainStarted();
        menu.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("如何修改个人资料", page.getStringExtra("extra_title"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The title extra sets the page's title view.
        assertEquals("如何修改个人资料", web.titleView.getText().toString());

        // A page the stand-in serves: the membership page, where nothing can be paid.
        Intent vip = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("extra_url", backend.httpBase() + "/vip").putExtra("extra_title", "开通会员");
        WebActivity vipPage = Robolectric.buildActivity(WebActivity.class, vip).setup().get();
        // The shadowed WebView only records the URL it was asked to load, so the page body is
        // fetched below with a separate OkHttp request.
        assertEquals(backend.httpBase() + "/vip", shadowOf((WebView) vipPage.webView).getLastLoadedUrl());
        okhttp3.Response served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(backend.httpBase() + "/vip").build()).execute();
        assertTrue(served.body().string().contains("暂不支持在线支付"));

        help.findViewById(ViewIds.menuReport).performClick();
        Intent report = nextStarted();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        // The help menu opens the same report form, with the same reportScene, as the centre's
        // button.
        assertEquals(1, report.getIntExtra("reportScene", 0));

        help.findViewById(ViewIds.menuDelete).performClick();
        // Confirms the deletion dialog; the wait ends once the backend no longer has the account.
        confirm();
        waitFor(() -> !backend.hasAccount("13800000051"));
        Intent login = nextStarted();
        // Skips any intents started before the login screen's.
        while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = nextStarted();
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(backend.hasAccount("13800000051"));
    }
}
