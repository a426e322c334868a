/*
 * Exercises the theme centre and the three theme editors against a backend on which a fresh
 * account is logged in before each test. The server side is checked through backend.profile: the
 * stored overrides, keyed by module ("chat", "home", "my") and by a dotted key path. The device
 * side is checked through ThemeManager, which applies saved values asynchronously, hence the
 * waits. Tests seed overrides directly on the backend before opening a screen, then check that
 * saving or resetting one module leaves the others intact and that editors fall back to their own
 * defaults when the theme has no entry.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.latestAlert;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ThemeManager;
import app.ids.ViewIds;
import backend.Backend;
import com.example.chatroom.pages.my.ChatThemeCustomActivity;
import com.example.chatroom.pages.my.HomeThemeCustomActivity;
import com.example.chatroom.pages.my.MyThemeCustomActivity;
import com.example.chatroom.pages.my.ThemeCenterActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The theme centre and the chat, home and My theme editors, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private Backend backend;
    private String uid;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
        // Each test makes its own account, so overrides saved by one test never reach another.
        backend.addAccount("13800000031", "secret1");
        uid = TestApp.logIn("13800000031", "secret1");
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    @Test
    public void themeCentreListsThemesSwitchesAndRestoresTheDefault() throws Exception {
        ThemeCenterActivity centre = Robolectric.buildActivity(ThemeCenterActivity.class).setup().get();
        // The list fills from a network reply; two themes are expected, and the default one starts
        // in use with id 1.
        waitFor(() -> centre.themes.size() == 2);
        assertEquals(1L, centre.currentThemeId);
        assertEquals("默认", centre.themes.get(0).themeName);
        RecyclerView list = centre.findViewById(ViewIds.rvThemeList);
        // Without a measure and layout pass the RecyclerView has created no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        // Position 1 is the theme not in use; tapping it asks for confirmation before switching.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        confirm();
        waitForToast("切换成功");
        assertEquals(2L, centre.currentThemeId);
        assertEquals("薄荷", centre.themes.get(0).themeName); // the theme in use leads the list
        waitFor(() -> ThemeManager.getPrimaryColor() == Color.parseColor("#00B2C2"));
        // ThemeManager keeps a string id for the active theme, separate from the numeric id the
        // centre shows.
        assertEquals("mint", ThemeManager.currentThemeId);

        centre.findViewById(ViewIds.btnResetAll).performClick();
        confirm();
        waitForToast("已恢复默认");
        waitFor(() -> centre.currentThemeId == 1L && ThemeManager.getPrimaryColor() == Color.parseColor("#2F7CF6"));
    }

    @Test
    public void chatEditorSavesItsModuleUploadsABackgroundAndResetLeavesOtherModules() throws Exception {
        // A home override is seeded first so the reset at the end can show it survives a chat
        // reset.
        backend.profile.saveOverride(uid, "home", "{\"home\":{\"tabBar\":{\"selectedColor\":\"#FF0000\"}}}");
        ChatThemeCustomActivity chat = Robolectric.buildActivity(ChatThemeCustomActivity.class).setup().get();
        // Editing before the remote theme has loaded would work against the editor's defaults
        // instead.
        waitFor(() -> chat.remoteTheme != null);
        View bubbleRow = chat.findViewById(ViewIds.rowBubbleMineBg);
        // The colour preview opens a dialog holding a grid of swatches; the fourth swatch is
        // picked.
        bubbleRow.findViewById(ViewIds.viewColorPreview).performClick();
        ((GridLayout) latestAlert().findViewById(ViewIds.colorGrid)).getChildAt(3).performClick();
        // Overrides are kept flattened. The nested JSON tokens, color, bubbleMine, value becomes
        // the single key tokens.color.bubbleMine.value, the same shape the seeded JSON strings
        // use.
        String picked = chat.overrideMap.get("tokens.color.bubbleMine.value");
        assertTrue(picked.matches("#[0-9A-F]{6}"));

        // Background image from the album: uploaded to the object store, then used.
        File picture = File.createTempFile("background", ".jpg");
        Files.write(picture.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 9, (byte) 0xFF, (byte) 0xD9});
        // The image segment is chosen before upload; that choice is what stores
        // chat.page.background.type as "image" on save.
        chat.findViewById(ViewIds.rowPageBg).findViewById(ViewIds.tvSegImage).performClick();
        chat.findViewById(ViewIds.rowPageBg).findViewById(ViewIds.tvBgUpload).performClick();
        android.widget.ListView items = latestAlert().getListView();
        items.performItemClick(null, 0, 0);
        // The editor started the album picker for a result; the test answers it with the temp
        // file's URI as if the user had picked it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("背景图上传成功");
        String image = chat.overrideMap.get("chat.page.background.image");
        // The upload reply gives a URL on the backend's own HTTP base under /oss/, and the editor
        // stores that URL as the override.
        assertTrue(image.startsWith(backend.httpBase() + "/oss/"));

        chat.findViewById(ViewIds.btnSave).performClick();
        waitForToast("配置已保存");
        assertEquals(picked, backend.profile.overrideValue(uid, "chat", "tokens.color.bubbleMine.value"));
        assertEquals("image", backend.profile.overrideValue(uid, "chat", "chat.page.background.type"));
        // Saving is confirmed by the toast first; ThemeManager picks up the new values afterwards,
        // so this waits rather than asserting at once.
        waitFor(() -> picked.equals(ThemeManager.getString("tokens.color.bubbleMine.value", "")));
        assertEquals(image, ThemeManager.getString("chat.page.background.image", ""));

        // Reset: the chat module's colours go back to the theme's; the home module is untouched.
        ChatThemeCustomActivity again = Robolectric.buildActivity(ChatThemeCustomActivity.class).setup().get();
        waitFor(() -> again.remoteTheme != null);
        assertEquals(picked, again.overrideMap.get("tokens.color.bubbleMine.value"));
        again.findViewById(ViewIds.btnReset).performClick();
        confirm();
        waitFor(again::isFinishing);
        // After reset the chat module's key is gone on the server, while the home module's seeded
        // colour is still stored.
        assertNull(backend.profile.overrideValue(uid, "chat", "tokens.color.bubbleMine.value"));
        assertEquals("#FF0000", backend.profile.overrideValue(uid, "home", "home.tabBar.selectedColor"));
        // Without an override the bubble colour falls back to the theme's own value.
        waitFor(() -> "#2F7CF6".equals(ThemeManager.getString("tokens.color.bubbleMine.value", "")));
    }

    @Test
    public void homeAndMyEditorsSaveTheirOwnModuleAndTheMyTabFollows() throws Exception {
        HomeThemeCustomActivity home = Robolectric.buildActivity(HomeThemeCustomActivity.class).setup().get();
        waitFor(() -> home.remoteConfig != null);
        View tabRow = home.findViewById(ViewIds.rowTabSelectedUnselected);
        // The left preview of this row edits the selected tab colour; the second swatch is picked.
        tabRow.findViewById(ViewIds.viewColorPreviewLeft).performClick();
        ((GridLayout) latestAlert().findViewById(ViewIds.colorGrid)).getChildAt(1).performClick();
        String tabColour = home.overrideMap.get("home.tabBar.selectedColor");
        home.findViewById(ViewIds.btnSave).performClick();
        waitFor(() -> tabColour.equals(backend.profile.overrideValue(uid, "home", "home.tabBar.selectedColor")));

        MyThemeCustomActivity my = Robolectric.buildActivity(MyThemeCustomActivity.class).setup().get();
        waitFor(() -> my.themeConfig != null);
        SwitchCompat profileCard = my.findViewById(ViewIds.switchProfileCard);
        assertFalse(profileCard.isChecked()); // the card is transparent by default
        // Checking the switch makes the card opaque, so the saved value becomes false.
        profileCard.performClick();
        my.findViewById(ViewIds.btnSave).performClick();
        // String.valueOf accepts the stored value whether the backend keeps it as a Boolean or as
        // a String.
        waitFor(() -> "false".equals(String.valueOf(backend.profile.overrideValue(uid, "my", "my.profileCard.transparent"))));
        // Saving the My module must not touch the home override saved just before.
        assertEquals(tabColour, backend.profile.overrideValue(uid, "home", "home.tabBar.selectedColor"));
        waitFor(() -> !ThemeManager.getBoolean("my.profileCard.transparent", true));
        assertEquals(tabColour, ThemeManager.getString("home.tabBar.selectedColor", ""));
        // This passes whether the menu card key was stored as false or never stored at all, since
        // false is also the default given.
        assertFalse(ThemeManager.getBoolean("my.menuCard.transparent", false));
    }

    @Test
    public void editorsOpenOnAThemeWithoutItsEntryAndKeepTheirOwnValuesForMissingKeys() throws Exception {
        // The theme in use ("default") has no entry in the server's theme json; the saved overrides still show.
        backend.profile.themes.get(0).put("themeJson", Map.of("theme", Map.of()));
        backend.profile.saveOverride(uid, "chat", "{\"tokens\":{\"color\":{\"bubbleMine\":{\"value\":\"#FF0000\"}}}}");
        backend.profile.saveOverride(uid, "home", "{\"home\":{\"tabBar\":{\"selectedColor\":\"#00FF00\"}}}");
        backend.profile.saveOverride(uid, "my", "{\"my\":{\"profileCard\":{\"transparent\":false}}}");

        ChatThemeCustomActivity chat = Robolectric.buildActivity(ChatThemeCustomActivity.class).setup().get();
        waitFor(() -> "#FF0000".equals(chat.overrideMap.get("tokens.color.bubbleMine.value")));
        // With no entry for the theme the editors keep remoteTheme and remoteConfig null but still
        // show the seeded overrides.
        assertNull(chat.remoteTheme);
        // Keys with neither a theme entry nor an override take the editor's own defaults, such as
        // this grey and the extend-top switch being on.
        assertEquals("#666666", chat.overrideMap.get("tokens.color.textSecondary.value"));
        assertTrue(((SwitchCompat) chat.findViewById(ViewIds.switchExtendTop)).isChecked());

        HomeThemeCustomActivity home = Robolectric.buildActivity(HomeThemeCustomActivity.class).setup().get();
        waitFor(() -> "#00FF00".equals(home.overrideMap.get("home.tabBar.selectedColor")));
        assertNull(home.remoteConfig);
        assertEquals("#B7FBF0", home.overrideMap.get("home.navigationBar.background.color"));

        MyThemeCustomActivity my = Robolectric.buildActivity(MyThemeCustomActivity.class).setup().get();
        SwitchCompat profileCard = my.findViewById(ViewIds.switchProfileCard);
        // The switch reflects the override saved as false, so checked means the profile card is
        // not transparent.
        waitFor(profileCard::isChecked);
        assertNull(my.themeConfig);
        // The menu card switch and text colour come from the editor's own defaults, since only the
        // profile card was overridden.
        assertTrue(((SwitchCompat) my.findViewById(ViewIds.switchMenuCard)).isChecked());
        assertEquals("#000000", my.overrideMap.get("my.menuCard.textColor"));
    }
}
