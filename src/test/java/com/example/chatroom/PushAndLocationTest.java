/*
 * Tests push registration, notification taps, the clearing of notifications when unread drops to
 * zero, and the location picker and detail screens under Robolectric. Before each test a Backend
 * is started and an account is logged in. The push tests wait for the device to appear in
 * backend.push.registrations and deliver messages with backend.push.notify. They then fire the
 * notification's contentIntent and read the activity it started with nextStarted, after calling
 * drainStarted to empty the queue of started activities. The location tests feed fixes through the
 * shadow LocationManager and step the main looper by hand.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.notifications;
import static com.example.chatroom.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppPrefs;
import app.chat.EventBus;
import app.chat.ui.MessageFragment;
import app.ids.ViewIds;
import app.location.TencentPoi;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.location.LocationDetailActivity;
import com.example.chatroom.pages.my.AccountSecurityActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push registration and notifications, the location picker and detail, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLocationTest {
    private Backend backend;
    /**
     * Returned by TestApp.logIn. Registrations are checked against it and notifications are
     * addressed to it.
     */
    private String uid;

    @Before
    public void logIn() throws Exception {
        backend = new Backend().start().pointApp();
        // The account is added directly to the backend, so no sign-up screen is needed before
        // logging in.
        backend.addAccount("13800000016", "secret1");
        uid = TestApp.logIn("13800000016", "secret1");
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    @Test
    public void loginRegistersTheDeviceAndATappedNotificationOpensItsChat() throws Exception {
        // Device registration happens after login completes, so the test polls instead of checking
        // at once.
        waitFor(() -> !backend.push.registrations.isEmpty());
        Map<String, Object> device = backend.push.registrations.values().iterator().next();
        // The device token sent to the backend must be the JPush registration ID, on the jpush
        // channel.
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), device.get("deviceToken"));
        assertEquals(uid, device.get("userId"));
        assertEquals("jpush", device.get("pushChannel"));
        drainStarted();

        // notify returns 1 here while the device is registered and 0 once it is unbound. The JSON
        // extras supply the sid, the peer id and the name that end up in the chat intent.
        assertEquals(1, backend.push.notify(uid, "小王", "在吗", "{\"sid\":\"s_push\",\"scene\":1,\"fromUserId\":\"peer1\",\"fromName\":\"小王\"}"));
        waitFor(() -> notifications().size() == 1);
        assertEquals("小王", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        notifications().get(0).contentIntent.send();
        // A one-element array lets the lambda store the intent that waitFor found, since a lambda
        // cannot assign a local variable.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = nextStarted()) != null);
        assertEquals(ChatActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("s_push", opened[0].getStringExtra("extra_sid"));
        assertEquals("peer1", opened[0].getStringExtra("extra_to_id"));
        assertEquals("小王", opened[0].getStringExtra("extra_to_name"));

        // Deleting the account unbinds the device: the stand-in pushes to it no more.
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // Deleting the account goes through a confirmation dialog, which confirm accepts. The
        // backend then drops the registration, so a later notify reaches no device.
        security.findViewById(ViewIds.rowDelete).performClick();
        confirm();
        waitFor(() -> backend.push.registrations.isEmpty());
        assertEquals(0, backend.push.notify(uid, "小王", "还在吗", "{}"));
    }

    /** Opens the notification the stand-in's push service delivers and returns what it started. */
    private Intent tapPush(String extras) throws Exception {
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The cancelAll above removes earlier notifications, so size() == 1 and get(0) refer to
        // this push.
        assertEquals(1, backend.push.notify(uid, "标题", "内容", extras));
        waitFor(() -> notifications().size() == 1);
        notifications().get(0).contentIntent.send();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = nextStarted()) != null);
        return opened[0];
    }

    @Test
    public void notificationExtrasPickTheChatOrTheMainScreen() throws Exception {
        waitFor(() -> !backend.push.registrations.isEmpty());
        drainStarted();
        // A group chat is opened by its sid, under the group's name (or "群聊" without one).
        Intent group = tapPush("{\"chatId\":\"g_1\",\"scene\":2,\"fromUserId\":\"peer1\",\"fromName\":\"小王\",\"groupName\":\"周末群\"}");
        // The group extras use chatId instead of sid. In scene 2 the group id, not fromUserId,
        // becomes extra_to_id, and the group name becomes the title.
        assertEquals("g_1", group.getStringExtra("extra_sid"));
        assertEquals(2, group.getIntExtra("extra_scene", 0));
        assertEquals("g_1", group.getStringExtra("extra_to_id"));
        assertEquals("周末群", group.getStringExtra("extra_to_name"));
        // With no groupName the name falls back to "群聊".
        assertEquals("群聊", tapPush("{\"sid\":\"g_2\",\"scene\":2}").getStringExtra("extra_to_name"));
        // Without a sid, or with extras that are not JSON, the main screen opens.
        assertEquals(MainActivity.class.getName(), tapPush("{\"fromName\":\"小王\"}").getComponent().getClassName());
        // Extras that cannot be parsed as JSON fall back to the main screen, just as extras
        // without a sid do.
        assertEquals(MainActivity.class.getName(), tapPush("not json").getComponent().getClassName());
    }

    @Test
    public void unreadDroppingToZeroClearsTheNotifications() throws Exception {
        waitFor(() -> !backend.push.registrations.isEmpty());
        // The seeded session carries 3 unread messages for s_unread, which the message list loads
        // into the total unread count.
        Map<String, Object> unread = new java.util.LinkedHashMap<>();
        unread.put("sid", "s_unread");
        unread.put("count", 3);
        backend.seedSession(uid, unread);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message list is the fragment under tab tag 0.
        MessageFragment list = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(0));
        waitFor(() -> AppPrefs.getTotalUnreadCount() == 3);
        backend.push.notify(uid, "小王", "在吗", "{\"sid\":\"s_unread\"}");
        waitFor(() -> notifications().size() == 1);
        // A refresh while the total is still 3 must leave the notification in place. Only a total
        // of zero clears notifications.
        EventBus.postEventByName("kZLRefreshMessageList", java.util.Collections.emptyMap());
        // One second on the main looper gives the refresh time to run before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, notifications().size()); // a positive total changes nothing
        // Read-all in the add-button popup, after confirmation, brings the total to zero and so
        // clears the notifications.
        list.addButton.performClick();
        list.popupWindow.getContentView().findViewById(ViewIds.menuReadAll).performClick();
        confirm();
        waitFor(() -> notifications().isEmpty());
    }

    /**
     * Each place becomes "title|address", so list contents can be compared as plain strings.
     */
    private static List<String> titles(LocationPickerActivity picker) {
        List<String> out = new ArrayList<>();
        for (Object poi : picker.adapter.items) {
            out.add(((TencentPoi) poi).title + "|" + ((TencentPoi) poi).address);
        }
        return out;
    }

    @Test
    public void pickerLocatesListsNearbyPlacesSearchesAndReturnsThePickedPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The picker needs location permission and location turned on before it can get a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9160);
        fix.setLongitude(116.3970);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Reverse geocoding of the fix: the nearby places, nearest first.
        waitFor(() -> picker.adapter.getItemCount() > 0);
        // The nearest place to the first fix comes first.
        assertEquals("故宫博物院|景山前街4号", titles(picker).get(0));
        assertTrue(titles(picker).stream().noneMatch(t -> t.startsWith("外滩")));
        // Locating stops at the first fix: a later one elsewhere leaves the map where it is.
        Location later = new Location(fix);
        later.setLatitude(31.2400);
        later.setLongitude(121.4900);
        shadowOf(lm).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        // Locating has stopped, so the map camera stays on the first fix's latitude of 39.9160
        // (tolerance 1e-9).
        assertEquals(39.9160, picker.map.getCameraPosition().target.latitude, 1e-9);

        // A keyword search after the 300 ms pause; a place without an address gets its province, city and district.
        picker.etSearch.setText("中关村");
        // The search only fires after the 300 ms pause, and its result arrives asynchronously,
        // hence the waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> titles(picker).equals(List.of("中关村|北京市北京市海淀区")));

        // Picking it and sending returns the place with a snapshot of the map.
        RecyclerView list = picker.findViewById(ViewIds.rvPoi);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The pick is complete once poiCallback is set and no search is running.
        waitFor(() -> picker.poiCallback != null && !picker.searching);
        // Nor does a fix arriving now clear the picked place.
        shadowOf(lm).simulateLocation(later);
        shadowOf(Looper.getMainLooper()).idle();
        // A fix that arrives after picking does not replace the picked place.
        assertEquals("中关村", picker.poiCallback.title);
        picker.findViewById(ViewIds.btnLocSend).performClick();
        // Sending finishes the picker asynchronously once the result, with the map snapshot path,
        // is set.
        waitFor(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("中关村", result.getStringExtra("loc_name"));
        assertEquals("北京市北京市海淀区", result.getStringExtra("loc_address"));
        // The returned latitude, 39.983424, is the picked place's, not the device fix's 39.9160.
        assertEquals(39.983424, result.getDoubleExtra("loc_lat", 0), 1e-9);
        assertTrue(new File(result.getStringExtra("loc_snapshot_path")).length() > 0);
    }

    @Test
    public void locationDetailShowsThePlaceAndHandsItToAMapApp() throws Exception {
        // The extras give the place's coordinates, name and address, which the screen displays and
        // centres its map on.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocationDetailActivity.class)
                .putExtra("loc_lat", 39.903466).putExtra("loc_lng", 116.389677).putExtra("loc_name", "国家大剧院").putExtra("loc_address", "西长安街2号");
        LocationDetailActivity detail = Robolectric.buildActivity(LocationDetailActivity.class, open).setup().get();
        assertEquals("国家大剧院", ((TextView) detail.findViewById(ViewIds.tvDetailName)).getText().toString());
        assertEquals("西长安街2号", ((TextView) detail.findViewById(ViewIds.tvDetailAddress)).getText().toString());
        assertEquals(39.903466, detail.mapView.getMap().getCameraPosition().target.latitude, 1e-9);

        // Navigation: an installed map app gets the route; a missing one is named in a toast.
        Intent qqmap = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&to=%E5%9B%BD%E5%AE%B6%E5%A4%A7%E5%89%A7%E9%99%A2&tocoord=39.903466,116.389677"));
        // Registering a resolver for the route intent makes that map app count as installed.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.map";
        info.activityInfo.name = "com.tencent.map.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(qqmap, info);
        // Earlier started activities are drained, so getNextStartedActivity below returns the one
        // caused by navigation.
        drainStarted();
        detail.findViewById(ViewIds.btnNav).performClick();
        // Dialog item 2 is the installed app, which receives the route URI.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        assertEquals(qqmap.getData(), shadowOf(detail).getNextStartedActivity().getData());
        detail.findViewById(ViewIds.btnNav).performClick();
        // Item 0 has no resolver, so the screen shows a toast naming the app that is not
        // installed.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
    }
}
