/*
 * Robolectric tests for the My tab and the pages reached from it: profile header and sign-in, menu
 * rows, the about page, profile editing, avatar upload, privacy settings and the photo album. Each
 * is checked both on screen and in the Backend's profile store read through backend.profile. Setup
 * adds the account directly on the Backend and logs in through TestApp, so every test starts
 * signed in as uid. openMyTab() waits until the header shows the phone number as the name.
 * Dialogs, list choices and toasts are driven through TestApp helpers, and activity launches are
 * read with nextStarted after drainStarted.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.chooseItem;
import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.latestAlert;
import static com.example.chatroom.TestApp.layOut;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.text;
import static com.example.chatroom.TestApp.title;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import app.chat.AppPrefs;
import app.chat.EventBus;
import app.chat.EventListener;
import app.ids.ViewIds;
import app.theme.MyFragment;
import app.theme.Photo;
import backend.Backend;
import com.example.chatroom.pages.my.AboutUsActivity;
import com.example.chatroom.pages.my.AccountSecurityActivity;
import com.example.chatroom.pages.my.AlbumActivity;
import com.example.chatroom.pages.my.GrowthActivity;
import com.example.chatroom.pages.my.HelpCenterActivity;
import com.example.chatroom.pages.my.NiceNumberActivity;
import com.example.chatroom.pages.my.PrivacySettingActivity;
import com.example.chatroom.pages.my.ThemeCenterActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;
import com.example.chatroom.pages.model.ZLUserModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The My tab and its pages (profile, edit profile, privacy, album) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private Backend backend;
    private String uid;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
        // The account is created on the Backend directly rather than through the register screens
        // the other test classes use.
        backend.addAccount("13800000021", "secret1");
        uid = TestApp.logIn("13800000021", "secret1");
        // Empties the login's started activities so that each test's nextStarted sees only its own
        // launches.
        drainStarted();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /**
     * The header name equals the phone number for this fresh account, so the wait ends once the
     * profile has loaded into the tab.
     */
    private MyFragment openMyTab() throws Exception {
        MyFragment my = TestApp.openMyTab();
        waitFor(() -> text(my.rootView, ViewIds.tvName).equals("13800000021"));
        return my;
    }

    @Test
    public void myTabShowsProfileLevelAndPointsAndSignsInOnceADay() throws Exception {
        MyFragment my = openMyTab();
        View root = my.rootView;
        assertEquals("Lv.1", text(root, ViewIds.tvLevelTitle));
        assertEquals("每日签到", text(root, ViewIds.btnSign));
        assertEquals("积 10", text(root, ViewIds.btnPointCap)); // the bound phone's
        assertEquals(1, ((android.view.ViewGroup) root.findViewById(ViewIds.level_icon_stack)).getChildCount()); // one star
        // Memberships are offered, none is paid: the card invites to open one.
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.vip_member_view).getVisibility());
        assertEquals("开通柒聊会员", text(root, ViewIds.tvVipMemberTitle));
        assertEquals("立即开通", text(root, ViewIds.tvVipOpenBtn));

        // The first sign-in of the day switches the button to "已签到" and raises the points from 10
        // to 12.
        root.findViewById(ViewIds.btnSign).performClick();
        waitFor(() -> text(root, ViewIds.btnSign).equals("已签到"));
        assertEquals("积 12", text(root, ViewIds.btnPointCap));
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.theme.SignSuccessDialog);

        // Rule: one sign-in a day. Signed already: the button opens the growth page instead.
        drainStarted();
        root.findViewById(ViewIds.btnSign).performClick();
        assertEquals(GrowthActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A stale screen that still offers the sign-in gets the stand-in's refusal.
        my.growthModel.setSignedToday(false);
        root.findViewById(ViewIds.btnSign).performClick();
        waitForToast("今日已签到");
        assertEquals(12, backend.profile.redBeans(uid));
    }

    @Test
    public void myTabRowsOpenTheirScreensShareCopiesAndUpdateCheckOffersNewerVersion() throws Exception {
        MyFragment my = openMyTab();
        View root = my.rootView;
        // Parallel arrays: clicking rows[i] must start screens[i], so a new row needs an entry at
        // the same index in both.
        int[] rows = {ViewIds.menuSecurity, ViewIds.menuNiceNumber, ViewIds.menuTheme, ViewIds.menuPrivacy, ViewIds.menuHelp,
                ViewIds.profile_card, ViewIds.level_row, ViewIds.btnPointCap, ViewIds.tvVipOpenBtn};
        Class<?>[] screens = {AccountSecurityActivity.class, NiceNumberActivity.class, ThemeCenterActivity.class,
                PrivacySettingActivity.class, HelpCenterActivity.class, UpdateUserActivity.class, GrowthActivity.class,
                com.example.chatroom.pages.my.RedBeanActivity.class, com.example.chatroom.pages.my.VipPlanActivity.class};
        drainStarted();
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            // Each click starts exactly one screen, so reading one intent per row keeps the pairs
            // aligned.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // Share copies the link to the clipboard and reports it with a toast instead of starting a
        // screen.
        root.findViewById(ViewIds.menuShare).performClick();
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example", clip.getPrimaryClip().getItemAt(0).getText().toString());

        root.findViewById(ViewIds.menuUpgrade).performClick();
        // With the Backend's default release data, the check reports that the app is up to date.
        waitForToast("已是最新版本");
        // Raising versionCode to 99 makes the next check offer an update. The dialog title is
        // built from the version field, giving "发现新版本 v2.0".
        backend.profile.latestRelease.put("versionCode", 99);
        backend.profile.latestRelease.put("version", "2.0");
        backend.profile.latestRelease.put("content", "修复若干问题");
        root.findViewById(ViewIds.menuUpgrade).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && latestAlert().isShowing());
        assertEquals("发现新版本 v2.0", title(latestAlert()));
    }

    @Test
    public void aboutRowOpensTheAboutPageWithItsText() throws Exception {
        View root = openMyTab().rootView;
        // The about row is found by R.id, and its title text is read from its own tvMenuTitle
        // child.
        assertEquals("关于我们", text(root.findViewById(R.id.menuAbout), ViewIds.tvMenuTitle));
        drainStarted();
        root.findViewById(R.id.menuAbout).performClick();
        Intent page = nextStarted();
        assertEquals(AboutUsActivity.class.getName(), page.getComponent().getClassName());
        // The page is built from the intent the row actually started, so it sees whatever extras
        // the row put there.
        View about = Robolectric.buildActivity(AboutUsActivity.class, page).setup().get().getWindow().getDecorView();
        assertTrue(text(about, ViewIds.tvAbout).contains("即时沟通"));
    }

    @Test
    public void editProfileSavesOnTheStandInAndShowsItBackRefusingBadInput() throws Exception {
        UpdateUserActivity edit = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
        // Waits until the screen shows the id that the Backend holds for this user, so the form
        // has loaded before it is edited.
        waitFor(() -> edit.idText.getText().toString().equals("ID：" + userInfo().get("id")));
        edit.nickInput.setText("小明");
        edit.emailInput.setText("bad-mail");
        edit.findViewById(ViewIds.btnSave).performClick();
        // With a valid nickname and a malformed email, the email check rejects the save.
        assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
        edit.nickInput.setText(" ");
        edit.findViewById(ViewIds.btnSave).performClick();
        // The email is still malformed, yet the nickname message appears: a blank " " nickname is
        // rejected, and the nickname check comes first.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        edit.nickInput.setText("小明");
        edit.emailInput.setText("ming@example.com");
        edit.autographInput.setText("你好世界");
        edit.ageInput.performClick();
        Dialog ages = ShadowDialog.getLatestDialog();
        ((NumberPicker) ages.findViewById(ViewIds.agePicker)).setValue(28);
        ages.findViewById(ViewIds.btnConfirm).performClick();
        assertEquals("28", edit.ageInput.getText().toString());
        edit.findViewById(ViewIds.btnSex).performClick();
        // Choosing the second item shows "女" on screen; the Backend stores it as the string "1".
        chooseItem(1);
        assertEquals("女", edit.sexValue.getText().toString());
        edit.findViewById(ViewIds.btnSave).performClick();
        waitFor(() -> "小明".equals(userInfo().get("nickName")));
        assertEquals("ming@example.com", userInfo().get("email"));
        // The Backend stores age as an integer but sex as a string.
        assertEquals(28, userInfo().get("age"));
        assertEquals("1", userInfo().get("sex"));
        assertEquals("你好世界", userInfo().get("autograph"));

        // A fresh screen must show all the saved values again, which shows that they come back
        // from the Backend and not from the first screen's fields.
        UpdateUserActivity again = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
        waitFor(() -> again.nickInput.getText().toString().equals("小明"));
        assertEquals("28", again.ageInput.getText().toString());
        assertEquals("女", again.sexValue.getText().toString());
        assertEquals("你好世界", again.autographInput.getText().toString());
    }

    private Map<String, Object> userInfo() {
        return backend.profile.userInfoOf(uid);
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndAnnouncedToTheOtherScreens() throws Exception {
        List<Object> heard = new ArrayList<>();
        // Records every event posted under "zl_userInfoUpdated", so the test can check that the
        // upload was announced.
        EventListener listener = e -> heard.add(e);
        EventBus.addListenerByName("zl_userInfoUpdated", listener);
        UpdateUserActivity edit = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
        waitFor(() -> edit.idText.getText().length() > 3);
        // A small temporary .jpg file stands for the picked picture.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});

        edit.findViewById(ViewIds.avatarRightArea).performClick();
        // The avatar area first asks whether to use the album or the camera.
        assertEquals("请选择相册或相机", title(latestAlert()));
        chooseItem(0); // album: the picker's answer comes back as a Uri
        // The picker was started for a result, and its intent is reused to deliver the answer.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Answers the picker with RESULT_OK and the file's Uri, which starts the upload.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("头像更新成功");
        String avatar = String.valueOf(userInfo().get("avatar"));
        // The Backend returns an address under its own /oss/ path for the uploaded file.
        assertTrue(avatar.startsWith(backend.httpBase() + "/oss/"));
        assertEquals(avatar, ZLUserModel.Companion.shared().getAvatar());
        // The same URL ends up in the shared user model and in the edit screen's avatarUrl field.
        assertEquals(avatar, edit.avatarUrl);
        assertFalse(heard.isEmpty());
        // EventBus is static, so the listener is removed to keep it from hearing later tests.
        EventBus.removeListenerByName("zl_userInfoUpdated", listener);
    }

    @Test
    public void privacySwitchesAndModesAreSavedAndReadBack() throws Exception {
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // Waits until loading is false, meaning the stored settings have been applied to the
        // switches.
        waitFor(() -> !privacy.loading);
        View phoneRow = privacy.findViewById(ViewIds.rowSearchPhone);
        View receiptRow = privacy.findViewById(ViewIds.rowReceipt);
        androidx.appcompat.widget.SwitchCompat phone = phoneRow.findViewById(ViewIds.switchItem);
        androidx.appcompat.widget.SwitchCompat receipt = receiptRow.findViewById(ViewIds.switchItem);
        // Phone search is on by default for this account.
        assertTrue(phone.isChecked());
        // Four changes are made in a row: phone search off, read receipt off, temporary chat
        // toggled, and the third phone-visibility option.
        phone.performClick();
        receipt.performClick();
        privacy.switchTempChat.performClick();
        privacy.findViewById(ViewIds.rowPhoneVisible).performClick();
        chooseItem(2);
        // Only the last change is waited for; the assertions below expect the earlier ones to be
        // stored by then.
        waitFor(() -> Integer.valueOf(2).equals(backend.profile.settingOf(uid, "phone_visible")));
        assertEquals(0, backend.profile.privacyOf(uid, "allowSearchPhone"));
        assertEquals(1, backend.profile.privacyOf(uid, "allowSearch")); // name and ID search still on
        assertEquals(0, backend.profile.settingOf(uid, "read_receipt_enabled"));
        assertEquals(0, backend.profile.settingOf(uid, "friend_add_mode")); // temporary chat on
        // Turning read receipts off is also written to the local preference, not only to the
        // Backend.
        assertFalse(AppPrefs.getBoolean("read_receipt_enabled", true));

        // Forbidding friend requests turns temporary chat off.
        privacy.findViewById(ViewIds.rowFriendMode).performClick();
        // The second friend-mode option is stored as friend_add_mode 2.
        chooseItem(1);
        waitFor(() -> Integer.valueOf(2).equals(backend.profile.settingOf(uid, "friend_add_mode")));

        // A new screen reads everything back from the Backend, including temporary chat now shown
        // as off.
        PrivacySettingActivity again = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        waitFor(() -> !again.loading);
        assertFalse(((androidx.appcompat.widget.SwitchCompat) again.findViewById(ViewIds.rowSearchPhone).findViewById(ViewIds.switchItem)).isChecked());
        assertFalse(again.switchTempChat.isChecked());
        assertEquals("禁止加我", text(again.getWindow().getDecorView(), ViewIds.tvFriendModeValue));
        assertEquals("所有人可见", text(again.getWindow().getDecorView(), ViewIds.tvPhoneVisibleValue));

        // With every search option off, turning name search on checks the master switch and leaves the other options off.
        androidx.appcompat.widget.SwitchCompat master = again.findViewById(ViewIds.rowSearchMaster).findViewById(ViewIds.switchItem);
        androidx.appcompat.widget.SwitchCompat name = again.findViewById(ViewIds.rowSearchName).findViewById(ViewIds.switchItem);
        androidx.appcompat.widget.SwitchCompat id = again.findViewById(ViewIds.rowSearchId).findViewById(ViewIds.switchItem);
        // Turning name search off stores allowSearchName as 0.
        name.performClick();
        waitFor(() -> Integer.valueOf(0).equals(backend.profile.privacyOf(uid, "allowSearchName")));
        // Turning id search off stores allowSearch as 0. With phone search already off, nothing is
        // left on and the master switch shows unchecked.
        id.performClick();
        waitFor(() -> Integer.valueOf(0).equals(backend.profile.privacyOf(uid, "allowSearch")));
        assertFalse(master.isChecked());
        // Turning name search back on checks the master switch at once, while phone and id stay
        // off.
        name.performClick();
        assertTrue(master.isChecked());
        assertFalse(((androidx.appcompat.widget.SwitchCompat) again.findViewById(ViewIds.rowSearchPhone).findViewById(ViewIds.switchItem)).isChecked());
        assertFalse(id.isChecked());
        waitFor(() -> Integer.valueOf(1).equals(backend.profile.privacyOf(uid, "allowSearchName")));
        // On the Backend this leaves allowSearch at 1 while allowSearchId and allowSearchPhone
        // stay 0.
        assertEquals(1, backend.profile.privacyOf(uid, "allowSearch"));
        assertEquals(0, backend.profile.privacyOf(uid, "allowSearchPhone"));
        assertEquals(0, backend.profile.privacyOf(uid, "allowSearchId"));
    }

    /**
     * Writes a tiny temporary .jpg whose middle byte is n, so each numbered picture has different
     * content.
     */
    private static File picture(int n) throws Exception {
        File f = File.createTempFile("photo" + n, ".jpg");
        Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) n, (byte) 0xFF, (byte) 0xD9});
        return f;
    }

    /**
     * Photo ids in the album's current item order, compared with the order the Backend stores.
     */
    private static List<Long> ids(AlbumActivity album) {
        List<Long> out = new ArrayList<>();
        for (Photo p : album.items) {
            out.add(p.id);
        }
        return out;
    }

    @Test
    public void ownAlbumUploadsSeveralSortsAndDeletesWhileAnotherUsersAlbumIsReadOnly() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Waits until lastClickTime has become positive before any button is touched.
        waitFor(() -> album.lastClickTime > 0);
        assertEquals(View.VISIBLE, album.btnAdd.getVisibility());
        album.btnAdd.performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        // The picker is asked for extra_mode 1 and answers with a list of Uri strings in
        // extra_uris.
        assertEquals(1, pick.getIntExtra("extra_mode", 0));
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            uris.add(Uri.fromFile(picture(i)).toString());
        }
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_uris", uris));
        // All three files go up in one batch, the toast reports the count, and the upload mask is
        // hidden again.
        waitForToast("上传成功 3 张");
        assertEquals(View.GONE, album.layoutUploadMask.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the reload comes 800 ms later
        waitFor(() -> album.items.size() == 3);
        List<Long> uploaded = ids(album);

        // Drag the first photo onto the second: the new order is saved on the stand-in.
        RecyclerView rv = album.findViewById(ViewIds.rvPhotos);
        // The RecyclerView is laid out so that view holders exist for the adapter positions used
        // below.
        layOut(rv);
        // The touch helper callback is driven directly: onMove moves the item, and clearView ends
        // the drag.
        app.theme.AlbumTouchHelperCallback drag = new app.theme.AlbumTouchHelperCallback(album, new kotlin.jvm.internal.Ref.BooleanRef());
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        assertTrue(drag.onMove(rv, first, rv.findViewHolderForAdapterPosition(1)));
        drag.clearView(rv, first);
        // Dragging item 0 onto item 1 swaps them, so the expected stored order is [u1, u0, u2].
        List<Long> sorted = List.of(uploaded.get(1), uploaded.get(0), uploaded.get(2));
        waitFor(() -> backend.profile.photoIds(uid).equals(sorted));

        // Select two and delete them.
        album.btnMulti.performClick();
        // Selection is set on the items directly after entering multi-select mode.
        album.items.get(0).selected = true;
        album.items.get(2).selected = true;
        // Items 0 and 2 of [u1, u0, u2] are u1 and u2, so after the confirmed delete only u0 is
        // left, on screen and on the Backend.
        album.findViewById(ViewIds.btnDelete).performClick();
        confirm();
        waitForToast("删除成功");
        waitFor(() -> album.items.size() == 1);
        assertEquals(List.of(uploaded.get(0)), backend.profile.photoIds(uid));

        // Another user's album: photos shown, no add or multi-select.
        String other = backend.addAccount("13800000022", "secret1");
        Intent theirs = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("userId", other);
        backend.profile.addPhoto(other, "http://img/77.jpg", "2024-05-01");
        AlbumActivity visit = Robolectric.buildActivity(AlbumActivity.class, theirs).setup().get();
        waitFor(() -> visit.items.size() == 1);
        // For another user's album the add and multi-select buttons are hidden, and the title and
        // date come from their photo.
        assertEquals(View.GONE, visit.btnAdd.getVisibility());
        assertEquals(View.GONE, visit.btnMulti.getVisibility());
        assertEquals("个人相册", visit.tvTitle.getText().toString());
        assertEquals("2024-05-01", visit.tvDate.getText().toString());
        drainStarted();
        // Clicking the hidden add button starts no picker.
        visit.btnAdd.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void albumDragAcrossTheRowSavesTheOrderTheGridShows() throws Exception {
        // Seeds three photos directly on the Backend, so the album opens with them.
        for (int i = 1; i <= 3; i++) {
            backend.profile.addPhoto(uid, "http://img/" + i + ".jpg", "2024-05-0" + i);
        }
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        waitFor(() -> album.lastClickTime > 0 && album.items.size() == 3);
        List<Long> before = ids(album);
        RecyclerView rv = album.findViewById(ViewIds.rvPhotos);
        layOut(rv);
        List<RecyclerView.ViewHolder> cells = List.of(rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(2));

        // Drag the first photo onto the third: the grid moves it there, and the same order is kept and saved.
        app.theme.AlbumTouchHelperCallback drag = new app.theme.AlbumTouchHelperCallback(album, new kotlin.jvm.internal.Ref.BooleanRef());
        // Dragging the first cell onto the third is a move, not a swap. [b0, b1, b2] becomes [b1,
        // b2, b0].
        assertTrue(drag.onMove(rv, cells.get(0), cells.get(2)));
        drag.clearView(rv, cells.get(0));
        // A second layout pass repositions the holders, so the positions reflect the moved order.
        layOut(rv);
        // The same holder objects now sit at the new positions, which shows that the grid itself
        // moved them.
        assertEquals(List.of(cells.get(1), cells.get(2), cells.get(0)),
                List.of(rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(2)));
        List<Long> moved = List.of(before.get(1), before.get(2), before.get(0));
        assertEquals(moved, ids(album));
        // The Backend ends up with the same order the grid shows.
        waitFor(() -> backend.profile.photoIds(uid).equals(moved));
    }
}
