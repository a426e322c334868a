/*
 * Robolectric tests that drive the chat screen, the media picker and the viewer activities against
 * a Backend started fresh for each test. The tests check the picker limits, the voice length
 * rules, a failed upload, reordering and deleting collected emoji, stickers from a package that
 * can no longer be used, and the picture, video, text and audio viewers. start() clears
 * FileProvider's cache and registers two accounts, and stop() hands the backend to TestApp.stop.
 * Tests that must prove nothing was sent count backend.socketFrames before the action and compare
 * the count afterwards. The static helpers below tap panel entries and grid cells, build content
 * Uris from bytes, and hold the press-to-talk button for simulated time.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.chatWith;
import static com.example.chatroom.TestApp.last;
import static com.example.chatroom.TestApp.row;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import backend.Backend;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.FilePreviewActivity;
import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLMessageSendState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules under chat media (picker limits, voice length, upload failure, the emoji collection, unusable stickers) and the viewers. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaRulesTest {
    /**
     * Login phone numbers: A is always the account that logs in and sends, and B is the chat
     * partner opened through uidB.
     */
    static final String A = "13800000081", B = "13800000082";
    /**
     * Replaced in every start(), so accounts, frames and stored media never carry over between
     * tests.
     */
    Backend backend;
    /**
     * User ids returned by addAccount, which chatWith needs to open a conversation.
     */
    String uidA, uidB;

    @Before
    public void start() throws Exception {
        backend = new Backend().start().pointApp();
        // Must run before any shared() or picture() call, because FileProvider builds its path
        // roots on first use and keeps them.
        resetFileProvider();
        uidA = backend.addAccount(A, "secret1");
        uidB = backend.addAccount(B, "secret1");
    }

    @After
    public void stop() throws Exception {
        TestApp.stop(backend);
    }

    @Test
    public void aFailedUploadMarksTheRowWithItsFailureTextAndSendsNothing() throws Exception {
        TestApp.logIn(A, "secret1");
        ChatActivity chat = chatWith(uidB);
        // Frame count before the pick; the last assertion compares against it to show the failed
        // upload put nothing on the socket.
        int frames = backend.socketFrames.size();
        // An empty file: nothing to upload.
        shadowOf(chat).receiveResult(more(chat, "文件").intent, Activity.RESULT_OK, new Intent().setData(shared("a.pdf", new byte[0])));
        // The row model that the picked file just added at the end of the chat.
        ZLIMModel m = last(chat);
        // The upload fails asynchronously, so the state is polled rather than read at once.
        waitFor(() -> m.getSendState() == ZLMessageSendState.UploadFailed);
        assertEquals("文件发送失败", m.getAttachmentStageText());
        assertEquals("文件发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(chat, m).getSendStateIcon().getVisibility());
        assertEquals(frames, backend.socketFrames.size());
    }

    @Test
    public void theMorePanelPageLaysItsEntriesOutInCellsThatCanBeSeen() throws Exception {
        TestApp.logIn(A, "secret1");
        ChatActivity chat = chatWith(uidB);
        // The first page of the more panel is measured and laid out by hand at 1080x500, so its
        // grid cells get real sizes; a cell measured at zero width or height could not be seen.
        View page = row((RecyclerView) chat.findViewById(ViewIds.rvMorePanel), 0).itemView;
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 500);
        View first = ((ViewGroup) page.findViewById(ViewIds.morePanelPageGrid)).getChildAt(0);
        // The message carries the measured size, so a failure shows what the cell got.
        assertTrue(first.getWidth() + "x" + first.getHeight(), first.getWidth() > 0 && first.getHeight() > 0);
    }

    @Test
    public void thePickerTakesAtMostNinePhotosOrThreeVideosAndReturnsThemInPickOrder() throws Exception {
        // Both media permissions are granted so that each mode can open without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Mode 1 picks photos with a limit of 9; mode 2 picks videos with a limit of 3.
        for (int mode = 1; mode <= 2; mode++) {
            MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MediaPickerActivity.class).putExtra("extra_mode", mode)).setup().get();
            // Checked before any Uri is added: with nothing on the device, the empty view shows.
            assertEquals(View.VISIBLE, picker.emptyView.getVisibility()); // nothing on the device yet
            for (int i = 0; i < 10; i++) {
                // Ten Uris, one more than the larger limit, so each mode runs into its cap.
                picker.mediaUris.add(Uri.parse("content://media/external/images/media/" + i));
            }
            RecyclerView rv = picker.findViewById(ViewIds.rvMedia);
            // Clicks run from position 9 down to 0, so the kept picks are 9..1 in photo mode and
            // 9..7 in video mode. The click after the cap is refused with the toast, and
            // uris.get(0) being position 9 shows that results follow pick order, not list order.
            for (int i = 9; i >= 0; i--) {
                // Holders are created and bound directly, so the RecyclerView never has to lay
                // out.
                RecyclerView.ViewHolder h = picker.adapter.onCreateViewHolder(rv, 0);
                picker.adapter.onBindViewHolder(h, i);
                h.itemView.performClick();
            }
            int limit = mode == 1 ? 9 : 3;
            assertEquals(limit, picker.selectedItems.size());
            assertEquals(mode == 1 ? "一次最多选择9张照片" : "一次最多选择3个视频", ShadowToast.getTextOfLatestToast());
            assertEquals("完成(" + limit + ")", picker.tvDone.getText().toString());
            picker.tvDone.performClick();
            // The picks come back as a string list under "extra_uris", and the activity finishes.
            ArrayList<String> uris = shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_uris");
            assertEquals(limit, uris.size());
            assertEquals("content://media/external/images/media/9", uris.get(0));
            assertTrue(picker.isFinishing());
        }
    }

    @Test
    public void voiceUnderTwoSecondsIsDiscardedAndRecordingStopsAndSendsAtSixtySeconds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestApp.logIn(A, "secret1");
        ChatActivity chat = chatWith(uidB);
        chat.btnVoice.performClick();
        // 1,500 ms is under the two-second minimum, so the toast appears and no message row is
        // added.
        talk(chat, 1_500, new byte[]{1, 2});
        waitForToast("录音时间太短");
        assertTrue(chat.messages.isEmpty());

        // 61 s runs past the 60-second cap. The recorder stops itself during the idle, so talk()
        // sends no ACTION_UP, and the message's duration is clamped to 60.
        talk(chat, 61_000, new byte[]{3, 4});
        assertFalse(chat.voiceRecordManager.recording); // stopped by itself at the cap
        // The send is asynchronous, so the test polls the frames for one carrying subType 8.
        waitFor(() -> backend.socketFrames.stream().anyMatch(f -> f.contains("\"subType\":8")));
        assertEquals(60, last(chat).getDuration());
    }

    @Test
    public void aCollectedEmojiMovesFirstOrIsDeletedFromItsLongPressMenu() throws Exception {
        TestApp.logIn(A, "secret1");
        ChatActivity chat = chatWith(uidB);
        // Two pictures are collected in turn. Waiting for the list size after each one keeps the
        // server order as one.png, then two.png.
        for (String name : new String[]{"one.png", "two.png"}) {
            chat.imagePickerLauncher.launch("image/*");
            // The started picker request is answered with the picture's Uri as if the user had
            // chosen it.
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture(name)));
            int n = name.equals("one.png") ? 1 : 2;
            waitFor(() -> chat.collectedEmojis.size() == n);
        }
        // The server's order of the collection; later assertions compare reorderings against these
        // two URLs.
        List<String> urls = backend.media.collectedUrls(uidA);
        // The third category tab (index 2) opens the grid of collected emoji.
        chat.btnEmoji.performClick();
        ((ViewGroup) chat.findViewById(ViewIds.tabEmojiCategory)).getChildAt(2).performClick();
        RecyclerView grid = chat.findViewById(ViewIds.rvEmoji);

        // Grid positions sit one past the collection's indices: position 2 holds urls.get(1) and
        // position 1 holds urls.get(0).
        cell(grid, 2, true); // the second one
        androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0); // 移到最前
        waitForToast("已移到最前");
        // Moving the second entry first swaps the server order to two, then one.
        assertEquals(List.of(urls.get(1), urls.get(0)), backend.media.collectedUrls(uidA));
        waitFor(() -> chat.collectedEmojis.get(0).emoUrl.equals(urls.get(1)));

        // After the swap, position 1 holds urls.get(1); deleting it leaves only urls.get(0), on
        // the server and locally.
        cell(grid, 1, true);
        menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(1); // 删除
        waitForToast("已删除");
        assertEquals(List.of(urls.get(0)), backend.media.collectedUrls(uidA));
        waitFor(() -> chat.collectedEmojis.size() == 1);
    }

    @Test
    public void stickerPackagesGetTabsAndAnUnusablePackageIsDimmedAndNotSent() throws Exception {
        // The last argument is the sticker count, as the grids below show 2 items for this package
        // and 1 for the member package.
        long free = backend.chatExtras.addEmojiPackage("猫咪", 1, 2);
        long paid = backend.chatExtras.addEmojiPackage("会员专享", 2, 1);
        // A is a member only while the two packages are added through HTTP below.
        backend.chatExtras.vipIds.add(uidA);
        TestApp.logIn(A, "secret1");
        // The app's own access token authorises these direct requests, and Connection: close keeps
        // no socket open after each call.
        for (long id : new long[]{free, paid}) { // added from the emoji store while a member
            new OkHttpClient().newCall(new Request.Builder().url(backend.httpBase() + "/gzjt-im/imEmoticonMag/client/user/package/add?packageId=" + id)
                    .header("Authorization", app.chat.AppPrefs.getString("accessToken")).header("Connection", "close").post(okhttp3.RequestBody.create(new byte[0])).build()).execute().close();
        }
        // Membership is removed before the chat opens, so the chat finds the member package
        // unusable.
        backend.chatExtras.vipIds.remove(uidA); // the membership ended
        ChatActivity chat = chatWith(uidB);
        waitFor(() -> chat.emojiPackageIds.size() == 2);
        chat.btnEmoji.performClick();
        ViewGroup tabs = chat.findViewById(ViewIds.tabEmojiCategory);
        // Five tabs: the two package tabs come after three others, at indices 3 and 4.
        assertEquals(5, tabs.getChildCount());
        assertEquals(1f, tabs.getChildAt(3).getAlpha(), 0f);
        // The member package's tab is dimmed to 0.35 while the free package's tab stays fully
        // opaque.
        assertEquals(0.35f, tabs.getChildAt(4).getAlpha(), 0f);

        RecyclerView grid = chat.findViewById(ViewIds.rvEmoji);
        tabs.getChildAt(4).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Frame count before the dimmed sticker is tapped; it must not change.
        int frames = backend.socketFrames.size();
        assertEquals(0.35f, cell(grid, 0, false).getAlpha(), 0f);
        // The expiry tip appears in LoadingDialog's dialog, and its text is read from the window's
        // view tree.
        ViewGroup tip = (ViewGroup) app.chat.LoadingDialog.dialog.getWindow().getDecorView();
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowView.innerText(tip)).contains("会员已到期，续费后可继续使用"));
        assertTrue(chat.messages.isEmpty());
        assertEquals(frames, backend.socketFrames.size());

        ((ViewGroup) chat.findViewById(ViewIds.tabEmojiCategory)).getChildAt(3).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Tapping position 1 of the free package sends its second sticker, so the single message
        // points at 2.gif.
        assertEquals(1f, cell(grid, 1, false).getAlpha(), 0f);
        waitFor(() -> chat.messages.size() == 1);
        assertEquals(backend.httpBase() + "/oss/emoji/" + free + "/2.gif", chat.messages.get(0).getUrl());
    }

    @Test
    public void aStickerMovedFirstInItsPackageStaysFirstWhenTheChatReopens() throws Exception {
        // One package holding three stickers, 1.gif to 3.gif.
        long pack = backend.chatExtras.addEmojiPackage("猫咪", 1, 3);
        TestApp.logIn(A, "secret1");
        new OkHttpClient().newCall(new Request.Builder().url(backend.httpBase() + "/gzjt-im/imEmoticonMag/client/user/package/add?packageId=" + pack)
                .header("Authorization", app.chat.AppPrefs.getString("accessToken")).header("Connection", "close").post(okhttp3.RequestBody.create(new byte[0])).build()).execute().close();
        ChatActivity chat = chatWith(uidB);
        waitFor(() -> chat.emojiPackageIds.size() == 1);
        chat.btnEmoji.performClick();
        ((ViewGroup) chat.findViewById(ViewIds.tabEmojiCategory)).getChildAt(3).performClick();
        RecyclerView grid = chat.findViewById(ViewIds.rvEmoji);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Position 2 is 3.gif; menu entry 0 moves it to the front of its package.
        cell(grid, 2, true);
        shadowOf(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()).performItemClick(0); // 移到最前
        // The app's shared HTTP client is polled until it has no running calls, so the reorder has
        // reached the backend before the chat reopens.
        waitFor(() -> ((OkHttpClient) app.chat.ChatHttpClient.httpClient.getValue()).dispatcher().runningCallsCount() == 0);

        // A second ChatActivity loads the package again, so the order it shows comes from the
        // backend.
        ChatActivity again = chatWith(uidB);
        waitFor(() -> again.emojiPackageIds.size() == 1);
        again.btnEmoji.performClick();
        ((ViewGroup) again.findViewById(ViewIds.tabEmojiCategory)).getChildAt(3).performClick();
        waitFor(() -> again.emojiItemsByPackage.get(pack) != null);
        assertEquals(backend.httpBase() + "/oss/emoji/" + pack + "/3.gif", again.emojiItemsByPackage.get(pack).get(0).emoUrl);
    }

    @Test
    public void theViewersShowAPictureAndSaveItAVideoATextUpToTwoMegabytesAndPlayAudio() throws Exception {
        // A 12x8 PNG written to the cache and opened through its content Uri.
        Uri pic = picture("big.png");
        com.example.chatroom.pages.message.ImagePreviewActivity image = Robolectric.buildActivity(
                com.example.chatroom.pages.message.ImagePreviewActivity.class,
                new Intent().putExtra("extra_url", pic.toString())).setup().get();
        com.example.chatroom.pages.message.widget.ZoomableImageView zoom = image.findViewById(ViewIds.zoomImage);
        waitFor(() -> zoom.getDrawable() != null);
        // The view's long-press callback is invoked directly to open the save menu.
        zoom.getOnLongPress().invoke();
        androidx.appcompat.app.AlertDialog menu = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0); // 保存图片到相册
        waitForToast("已保存到相册");
        // The first MediaStore insert records where the picture was saved.
        android.content.ContentValues saved = shadowOf(image.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/ACME_IM", saved.getAsString("relative_path"));

        com.example.chatroom.pages.message.VideoPlayerActivity video = Robolectric.buildActivity(
                com.example.chatroom.pages.message.VideoPlayerActivity.class,
                new Intent().putExtra("video_url", "http://127.0.0.1/v.mp4")).setup().get();
        assertEquals("http://127.0.0.1/v.mp4", shadowOf(video.videoView).getVideoURIString());
        assertEquals(View.VISIBLE, video.loadingBar.getVisibility());

        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.txt");
        // Two megabytes (2,097,152 bytes) plus 10, with a newline every 64th byte, so the file
        // just exceeds the text viewer's limit.
        byte[] big = new byte[2 * 1024 * 1024 + 10];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i % 64 == 63 ? '\n' : 'a');
        }
        Files.write(text.toPath(), big);
        // Created only: two megabytes of text are not laid out here.
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, new Intent()
                .putExtra("filePath", text.getAbsolutePath()).putExtra("fileName", "long.txt")).create().get();
        TextView content = preview.findViewById(ViewIds.tvContent);
        waitFor(() -> content.getText().length() > 0);
        // The viewer shows exactly the first 2,097,152 bytes decoded as UTF-8, then two newlines
        // and the size notice; the last 10 bytes are dropped.
        assertEquals(new String(big, 0, 2 * 1024 * 1024, StandardCharsets.UTF_8) + "\n\n（文件过大，仅显示前 2MB 内容）", content.getText().toString());

        File sound = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        Files.write(sound.toPath(), new byte[]{1});
        // Registers a duration of 125,000 ms for this file's data source, so the shadow player
        // reports it on prepare.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(sound.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(125_000, 0));
        FilePreviewActivity audio = Robolectric.buildActivity(FilePreviewActivity.class, new Intent().putExtra("fileMode", "audio")
                .putExtra("filePath", sound.getAbsolutePath()).putExtra("fileName", "song.mp3")).setup().get();
        waitFor(() -> audio.isPrepared);
        // 125,000 ms is 2 minutes 5 seconds, shown as "02:05".
        assertEquals("02:05", audio.durationText.getText().toString());
        assertTrue(audio.mediaPlayer.isPlaying()); // plays once ready
        // Advancing the main looper by 3,500 ms moves playback and the progress updates; the label
        // keeps whole seconds only, so it shows "00:03".
        ShadowLooper.idleMainLooper(3_500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("00:03", audio.currentTimeText.getText().toString());
        // The same button pauses playback, then resumes it.
        audio.toggleButton.performClick();
        assertFalse(audio.mediaPlayer.isPlaying());
        audio.toggleButton.performClick();
        assertTrue(audio.mediaPlayer.isPlaying());
    }

    /** Taps an entry of the more panel (first page) by its title; the screen it asks for. */
    static ShadowActivity.IntentForResult more(ChatActivity chat, String title) {
        RecyclerView rv = chat.findViewById(ViewIds.rvMorePanel);
        ViewGroup grid = row(rv, 0).itemView.findViewById(ViewIds.morePanelPageGrid);
        // Every child is checked, and each one whose title matches is clicked. The result is the
        // next activity started for a result, or whatever getNextStartedActivityForResult returns
        // when no entry matched.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(ViewIds.morePanelItemText)).getText().toString())) {
                item.performClick();
            }
        }
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /**
     * Writes the bytes into the cache directory, overwriting any file with that name, and returns
     * a content Uri under the app's FileProvider authority.
     */
    static Uri shared(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.example.chatroom.fileprovider", f);
    }

    /** Holds the press-to-talk button for the given time; the recorder's file gets the bytes (the microphone). */
    static void talk(ChatActivity chat, long millis, byte[] sound) throws Exception {
        // The press starts at x 0, y 500 on the button, with both event times at zero.
        chat.btnPressTalk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        // recordPath is read only after recording begins, since the bytes must go into the file of
        // this recording.
        waitFor(() -> chat.voiceRecordManager.recording);
        Files.write(new File(chat.voiceRecordManager.recordPath).toPath(), sound);
        // Advancing the main looper by the held time lets the recorder's timers run, including its
        // own stop at the cap.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Lifts the finger only if the recorder is still running; after the cap stop, no second
        // stop is sent.
        if (chat.voiceRecordManager.recording) {
            chat.btnPressTalk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500, 0));
        }
    }

    /** Taps the cell at the position of a grid (emoji keys, stickers, collected emoji); the tapped view. */
    static View cell(RecyclerView rv, int pos, boolean longPress) {
        View v = row(rv, pos).itemView;
        // Some cells put their click listener on the first child rather than on the item view, so
        // that child is tapped instead.
        if (!v.hasOnClickListeners() && v instanceof ViewGroup) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        if (longPress) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        return v;
    }

    static Uri picture(String name) throws Exception {
        // A tiny 12x8 ARGB bitmap compressed to PNG at quality 100 gives a small valid image file.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(12, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return shared(name, out.toByteArray());
    }

    /** FileProvider keeps the first test's folders by authority; each test has its own. */
    static void resetFileProvider() throws Exception {
        // Reaches FileProvider's private static cache of path strategies by reflection.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // Needed because the field is private; clearing the map makes the next getUriForFile
        // rebuild the roots for this test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
