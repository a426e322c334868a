/*
 * Robolectric tests that drive ChatActivity as one logged-in account, while a second connection
 * for the other account records the frames it receives. They check that files, pictures, video,
 * voice, emoji, places, cards and merged messages are uploaded, sent and opened. Most tests follow
 * one path: a more-panel entry asks for an activity result, the test delivers a result intent, and
 * the message appears in the list at once. The test then waits for the Success send state, reads
 * the uploaded bytes back over HTTP, and polls the peer's frame list for a type 10 frame of the
 * expected subType. start() builds a fresh Backend with two accounts for every test, and stop()
 * tears it down.
 */
package com.example.chatroom;

import static com.example.chatroom.ChatMediaRulesTest.A;
import static com.example.chatroom.ChatMediaRulesTest.B;
import static com.example.chatroom.ChatMediaRulesTest.cell;
import static com.example.chatroom.ChatMediaRulesTest.more;
import static com.example.chatroom.ChatMediaRulesTest.picture;
import static com.example.chatroom.ChatMediaRulesTest.resetFileProvider;
import static com.example.chatroom.ChatMediaRulesTest.shared;
import static com.example.chatroom.ChatMediaRulesTest.talk;
import static com.example.chatroom.TestApp.chatWith;
import static com.example.chatroom.TestApp.got;
import static com.example.chatroom.TestApp.last;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.row;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import backend.Backend;
import chat.ChatMessageHolder;
import chat.socket.ConnectionState;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.message.FilePreviewActivity;
import com.example.chatroom.pages.message.MediaPickerActivity;
import com.example.chatroom.pages.model.ZLIMModel;
import com.example.chatroom.pages.model.ZLMessageSendState;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

/** Media in the chat between two accounts on the stand-in: files, pictures, voice, location, cards, emoji and stickers, merged messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    /**
     * Created anew in start() for each test, together with the two account ids that the chats and
     * frames refer to.
     */
    Backend backend;
    String uidA, uidB;

    @Before
    public void start() throws Exception {
        // The Backend must be started before accounts are added to it, and every test logs in only
        // after this setup.
        backend = new Backend().start().pointApp();
        resetFileProvider();
        uidA = backend.addAccount(A, "secret1");
        uidB = backend.addAccount(B, "secret1");
    }

    @After
    public void stop() throws Exception {
        TestApp.stop(backend);
    }

    /** The other account's own chat connection from the test; the frames it receives. */
    List<Map<String, Object>> peer(String uid) throws Exception {
        // The list is filled as frames arrive on the peer's connection, so callers poll it through
        // got and waitFor rather than reading it once.
        return new TestApp.Peer(uid).frames;
    }

    static byte[] fetch(String url) throws Exception {
        // The Connection: close header asks the server to drop the connection after this response.
        // try-with-resources closes the response after its whole body has been read into memory.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).header("Connection", "close").build()).execute()) {
            return r.body().bytes();
        }
    }

    /** A message body: JSON text in the app, an embedded object in frames. */
    static Map<?, ?> json(Object body) {
        // Gson parses JSON numbers into Double when the target is a Map, so values read through
        // this helper compare as 3.0 or 39.9087, not as ints.
        return body instanceof Map ? (Map<?, ?>) body : new Gson().fromJson(String.valueOf(body), Map.class);
    }

    @Test
    public void fileFromTheMorePanelIsUploadedSentAndOpenedByTheOtherAccount() throws Exception {
        TestApp.logIn(A, "secret1");
        List<Map<String, Object>> b = peer(uidB);
        ChatActivity chat = chatWith(uidB);
        byte[] bytes = "会议纪要\n第二行".getBytes(StandardCharsets.UTF_8);
        // more returns the request the chat started for the chosen entry. Its intent is reused
        // below so that the chat matches the result to that request.
        ShadowActivity.IntentForResult ask = more(chat, "文件");
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
        shadowOf(chat).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(shared("notes.txt", bytes)));

        ZLIMModel sent = last(chat);
        assertEquals(3, sent.getSubType());
        // The row gets its name from the picked Uri before the upload has returned a URL.
        assertEquals("notes.txt", sent.getFileName()); // shown before the upload ends
        waitFor(() -> sent.getSendState() == ZLMessageSendState.Success);
        assertArrayEquals(bytes, fetch(sent.getUrl()));
        // A file message travels as a frame of type 10 and subType 3. Its body must carry the same
        // url the sender's message holds after upload.
        waitFor(() -> got(b, 10, 3) != null);
        Map<?, ?> body = json(got(b, 10, 3).get("body"));
        assertEquals("notes.txt", body.get("filename"));
        assertEquals(sent.getUrl(), body.get("url"));

        // The other account opens it from its chat: downloaded to the cache, then previewed as text.
        TestApp.logIn(B, "secret1");
        ChatActivity other = chatWith(uidA);
        waitFor(() -> other.messages.size() == 1);
        // Deleting any cached copy forces the tap to download the file, instead of opening a file
        // already in the cache directory.
        new File(other.getCacheDir(), "im_files/notes.txt").delete();
        // The left-side layout is the received message's bubble, because B is now the one viewing
        // A's message.
        row(other, other.messages.get(0)).getLeftFileLayout().performClick();
        // The download is asynchronous, so the test peeks until an activity start is queued;
        // nextStarted then takes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = nextStarted();
        assertEquals(FilePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("txt", open.getStringExtra("fileMode"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(open.getStringExtra("filePath")).toPath()));
        // The preview is built from the very intent the chat started, so it reads the downloaded
        // file at filePath in txt mode.
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, open).setup().get();
        TextView content = preview.findViewById(ViewIds.tvContent);
        waitFor(() -> content.getText().toString().equals("会议纪要\n第二行"));
    }

    /** Picks the given items in the media picker the more panel entry opens, and returns them to the chat. */
    static void pickAndSend(ChatActivity chat, String entry, Uri... items) {
        // The picker is built from the chat's own request intent, so its result goes back to the
        // request the chat is waiting on.
        ShadowActivity.IntentForResult ask = more(chat, entry);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, ask.intent).setup().get();
        // The Uris are put straight into the picker's list instead of coming from a media query.
        // Position i in the adapter is therefore items[i].
        picker.mediaUris.addAll(List.of(items));
        RecyclerView rv = picker.findViewById(ViewIds.rvMedia);
        // Each item gets a freshly created and bound holder, and clicking its view selects that
        // position. For two pictures, positions 0 and 1 are selected.
        for (int i = 0; i < items.length; i++) {
            RecyclerView.ViewHolder h = picker.adapter.onCreateViewHolder(rv, 0);
            picker.adapter.onBindViewHolder(h, i);
            h.itemView.performClick();
        }
        picker.tvDone.performClick();
        // The result code and intent the picker set on tvDone are handed to the chat exactly as
        // the framework would.
        shadowOf(chat).receiveResult(ask.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void photosAndAVideoFromThePickerAreUploadedAndSent() throws Exception {
        // The media read permissions are granted before the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        TestApp.logIn(A, "secret1");
        List<Map<String, Object>> b = peer(uidB);
        ChatActivity chat = chatWith(uidB);
        pickAndSend(chat, "相册", picture("p1.png"), picture("p2.png"));
        byte[] clip = "not really a video".getBytes(StandardCharsets.UTF_8);
        pickAndSend(chat, "视频", shared("clip.mp4", clip));
        // Two pictures plus one video make three rows, all present before any upload has finished.
        assertEquals(3, chat.messages.size()); // shown before the uploads end
        waitFor(() -> chat.messages.stream().allMatch(m -> m.getSendState() == ZLMessageSendState.Success));
        assertEquals(2, chat.messages.get(0).getSubType());
        // The first photo message has subType 2, and its uploaded bytes must equal p1.png in the
        // chat's cache directory.
        assertArrayEquals(Files.readAllBytes(new File(chat.getCacheDir(), "p1.png").toPath()), fetch(chat.messages.get(0).getUrl()));
        ZLIMModel video = chat.messages.get(2);
        assertEquals(5, video.getSubType());
        assertArrayEquals(clip, fetch(video.getUrl()));
        waitFor(() -> got(b, 10, 5) != null);
        // The video frame's body names the mime type and the same URL the sender's message holds.
        assertEquals("video/mp4", json(got(b, 10, 5).get("body")).get("type"));
        assertEquals(video.getUrl(), json(got(b, 10, 5).get("body")).get("url"));
    }

    @Test
    public void voiceIsRecordedWhileHeldThenUploadedSentAndPlayedWithItsCountdown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestApp.logIn(A, "secret1");
        List<Map<String, Object>> b = peer(uidB);
        ChatActivity chat = chatWith(uidB);
        // The voice button switches the input bar to the press-to-talk button that talk then
        // holds.
        chat.btnVoice.performClick();
        assertEquals(View.VISIBLE, chat.btnPressTalk.getVisibility());
        byte[] sound = "not really audio".getBytes(StandardCharsets.UTF_8);
        // talk is given 3_200 and the sound bytes. The message reports a duration of 3, which the
        // frame carries as 3.0 after json parses it.
        talk(chat, 3_200, sound);
        waitFor(() -> !chat.messages.isEmpty() && last(chat).getSendState() == ZLMessageSendState.Success);
        ZLIMModel voice = last(chat);
        assertEquals(8, voice.getSubType());
        assertEquals(3, voice.getDuration());
        assertArrayEquals(sound, fetch(voice.getUrl()));
        waitFor(() -> got(b, 10, 8) != null);
        Map<?, ?> body = json(got(b, 10, 8).get("body"));
        assertEquals(3.0, body.get("duration"));
        assertEquals("audio/mp4", body.get("type"));
        // The recording is sent as audio/mp4 with an .m4a file name.
        assertTrue(String.valueOf(body.get("filename")).endsWith(".m4a"));

        // Tapping plays it; the bubble counts down the seconds left.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(voice.getUrl()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // Robolectric's media player needs media info registered for a data source before it can
        // prepare it. Here 3000 ms is registered for the voice URL.
        row(chat, voice).getRightVoiceLayout().performClick();
        waitFor(() -> voice.isVoicePlaying());
        // After about 1.1 s of playback the label may read 2 or 1 seconds left, depending on where
        // the countdown's ticks fall.
        ShadowLooper.idleMainLooper(1_100, java.util.concurrent.TimeUnit.MILLISECONDS);
        String left = row(chat, voice).getRightVoiceDuration().getText().toString();
        assertTrue(left, left.equals("2\"") || left.equals("1\""));
        // Another 3 s is past the 3000 ms duration, so playback stops and the label goes back to
        // the full 3 seconds.
        ShadowLooper.idleMainLooper(3_000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(voice.isVoicePlaying()); // the countdown ends the playback
        assertEquals("3\"", row(chat, voice).getRightVoiceDuration().getText().toString());
    }

    @Test
    public void emojiKeysGoIntoTheTextAndStickersAndCollectedEmojiAreSent() throws Exception {
        TestApp.logIn(A, "secret1");
        List<Map<String, Object>> b = peer(uidB);
        ChatActivity chat = chatWith(uidB);
        chat.btnEmoji.performClick();
        RecyclerView grid = chat.findViewById(ViewIds.rvEmoji);
        // The first cell of the first tab inserts the first emoji key into the input field instead
        // of sending anything.
        cell(grid, 0, false);
        assertEquals(com.example.chatroom.pages.model.EmojiData.INSTANCE.getKeys().get(0), chat.inputField.getText().toString());

        ViewGroup tabs = chat.findViewById(ViewIds.tabEmojiCategory);
        tabs.getChildAt(1).performClick(); // the mascot stickers
        // A sticker cell sends at once, as a subType 9 frame whose body is an img tag naming the
        // sticker's file.
        cell(grid, 0, false);
        String mascot = com.example.chatroom.pages.model.EmojiData.INSTANCE.getMascots().get(0).getFileName();
        waitFor(() -> got(b, 10, 9) != null);
        assertEquals("<img src='/img/" + mascot + "' id='emojiImage'/>", got(b, 10, 9).get("body"));

        // A custom emoji: picked, uploaded, added to the collection, then sent from it.
        tabs.getChildAt(2).performClick();
        // On the collection tab, cell 0 opens an image picker for a result rather than sending.
        cell(grid, 0, false); // the add cell
        ShadowActivity.IntentForResult ask = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(picture("cat.png")));
        waitForToast("添加成功");
        waitFor(() -> chat.collectedEmojis.size() == 1);
        String url = chat.collectedEmojis.get(0).emoUrl;
        // The server's collection for A must list exactly the URL the chat now shows.
        assertEquals(List.of(url), backend.media.collectedUrls(uidA));
        // The frames are cleared because the earlier sticker also arrived as subType 9, and got
        // would otherwise find it first.
        b.clear();
        // Index 1 is the collected emoji, because index 0 stays the add cell.
        cell(grid, 1, false);
        waitFor(() -> got(b, 10, 9) != null);
        assertEquals(url, json(got(b, 10, 9).get("body")).get("url"));
    }

    @Test
    public void aPlaceFromThePickerIsSentWithItsSnapshotAndOpensItsDetail() throws Exception {
        TestApp.logIn(A, "secret1");
        List<Map<String, Object>> b = peer(uidB);
        ChatActivity chat = chatWith(uidB);
        ShadowActivity.IntentForResult ask = more(chat, "位置");
        assertEquals(com.example.chatroom.pages.message.location.LocationPickerActivity.class.getName(), ask.intent.getComponent().getClassName());
        Uri snap = picture("loc_snapshot.png");
        File file = new File(chat.getCacheDir(), "loc_snapshot.png");
        // The extras mirror what the location picker returns: name, address, coordinates and the
        // path of a snapshot image in the cache directory.
        shadowOf(chat).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("loc_name", "天安门").putExtra("loc_address", "北京市东城区")
                .putExtra("loc_lat", 39.9087).putExtra("loc_lng", 116.3975).putExtra("loc_snapshot_path", file.getAbsolutePath()));
        ZLIMModel m = last(chat);
        // A place message has subType 11. Its snapshot is uploaded and referenced by snapshotUrl
        // in the body.
        assertEquals(11, m.getSubType());
        waitFor(() -> m.getSendState() == ZLMessageSendState.Success);
        Map<?, ?> body = json(m.getBody());
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(String.valueOf(body.get("snapshotUrl"))));
        assertEquals(39.9087, body.get("lat"));
        ChatMessageHolder h = row(chat, m);
        assertEquals("天安门", h.getRightLocationTitle().getText().toString());
        assertEquals("北京市东城区", h.getRightLocationAddr().getText().toString());
        waitFor(() -> got(b, 10, 11) != null);
        assertEquals("天安门", json(got(b, 10, 11).get("body")).get("name"));

        h.getRightLocationLayout().performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.example.chatroom.pages.message.location.LocationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("天安门", detail.getStringExtra("loc_name"));
        // getDoubleExtra falls back to 0 when the extra is missing, and a delta of 0 requires the
        // exact stored longitude.
        assertEquals(116.3975, detail.getDoubleExtra("loc_lng", 0), 0);
    }

    @Test
    public void aUserCardIsPickedSentAndOpensTheProfile() throws Exception {
        TestApp.logIn(A, "secret1");
        Map<String, Object> s = new java.util.LinkedHashMap<>();
        s.put("sid", "s_b");
        s.put("toId", uidB);
        s.put("toName", "小乙");
        // Seeding A's conversation with B gives the card picker a second entry besides A's own
        // card.
        backend.seedSession(uidA, s);
        List<Map<String, Object>> b = peer(uidB);
        ChatActivity chat = chatWith(uidB);
        ShadowActivity.IntentForResult ask = more(chat, "名片");
        com.example.chatroom.pages.message.CardSelectActivity pick = Robolectric.buildActivity(
                com.example.chatroom.pages.message.CardSelectActivity.class, ask.intent).setup().get();
        waitFor(() -> pick.sessions.size() == 2); // one's own card first, then the conversation's
        // Index 1 picks B's card, since index 0 is A's own. Picking finishes the picker at once.
        cell(pick.findViewById(ViewIds.rvList), 1, false);
        assertTrue(pick.isFinishing());
        shadowOf(chat).receiveResult(ask.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ZLIMModel m = last(chat);
        // A card message has subType 10, and its body's cardType tells a user card from a group
        // card.
        assertEquals(10, m.getSubType());
        waitFor(() -> got(b, 10, 10) != null);
        Map<?, ?> card = json(got(b, 10, 10).get("body"));
        assertEquals("user", card.get("cardType"));
        assertEquals(uidB, card.get("userId"));

        row(chat, m).getRightCardLayout().performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(uidB, profile.getStringExtra("userId"));
    }

    /** An API call as the logged-in user (another screen's job, done directly). */
    Map<?, ?> api(String path, Object body) throws Exception {
        // The token is read at call time, so the call acts as whichever account logged in last.
        return TestApp.api(app.chat.AppPrefs.getString("accessToken"), path, body);
    }

    /** Sends a card of the one group on the card picker's group tab. */
    private static void sendGroupCard(ChatActivity chat) throws Exception {
        ShadowActivity.IntentForResult ask = more(chat, "名片");
        com.example.chatroom.pages.message.CardSelectActivity pick = Robolectric.buildActivity(
                com.example.chatroom.pages.message.CardSelectActivity.class, ask.intent).setup().get();
        // Switching to the group tab reloads the list. The wait ignores the moment it still holds
        // A's own card from the user tab.
        pick.tabGroup.performClick();
        waitFor(() -> pick.sessions.size() == 1 && !pick.sessions.get(0).isSelf); // the groups, not one's own card
        // Precondition: the logged-in account is in exactly one group, the one whose card is sent.
        cell(pick.findViewById(ViewIds.rvList), 0, false);
        shadowOf(chat).receiveResult(ask.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void aGroupCardIsSentAndItsInvitePageTakesAMemberIntoTheGroupChat() throws Exception {
        TestApp.logIn(A, "secret1");
        // Creating the group returns its id in data, and adding B below makes the group's member
        // count 2.
        String gid = String.valueOf(api("/gzjt-im/web/group/save", Map.of("name", "周末爬山")).get("data"));
        api("/gzjt-im/web/member/saveMember", Map.of("type", "add", "groupMembers", List.of(Map.of("userId", uidB, "userName", "乙", "groupId", gid))));
        List<Map<String, Object>> b = peer(uidB);
        ChatActivity chat = chatWith(uidB);
        sendGroupCard(chat);
        waitFor(() -> got(b, 10, 10) != null);
        Map<?, ?> card = json(got(b, 10, 10).get("body"));
        assertEquals("group", card.get("cardType"));
        assertEquals(gid, card.get("groupId"));
        assertEquals("周末爬山", card.get("groupName"));

        row(chat, last(chat)).getRightCardLayout().performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        com.example.chatroom.pages.message.GroupCardInviteActivity invite = Robolectric.buildActivity(
                com.example.chatroom.pages.message.GroupCardInviteActivity.class, open).setup().get();
        // isMember is filled in asynchronously after the invite page loads, so the button label is
        // checked only once it is true.
        waitFor(() -> invite.isMember);
        TextView action = invite.findViewById(ViewIds.btnAction);
        assertEquals("进入群聊", action.getText().toString());
        assertEquals("共 2 人", ((TextView) invite.findViewById(ViewIds.tvMemberCount)).getText().toString());
        action.performClick();
        Intent enter = shadowOf(invite).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(gid, enter.getStringExtra("extra_sid"));
        assertEquals(2, enter.getIntExtra("extra_scene", 0));
    }

    @Test
    public void aNonMemberAppliesFromAGroupCardThenJoinsWhenAnyoneMayAndTheChatOpens() throws Exception {
        TestApp.logIn(A, "secret1");
        // The owner's token is saved now because the later calls act as A while B is the logged-in
        // account.
        String owner = app.chat.AppPrefs.getString("accessToken");
        String gid = String.valueOf(api("/gzjt-im/web/group/save", Map.of("name", "读书会")).get("data"));
        ChatActivity chat = chatWith(uidB);
        sendGroupCard(chat);
        waitFor(() -> last(chat).getSendState() == ZLMessageSendState.Success);

        TestApp.logIn(B, "secret1");
        ChatActivity chatB = chatWith(uidA);
        waitFor(() -> !chatB.messages.isEmpty());
        row(chatB, last(chatB)).getLeftCardLayout().performClick();
        com.example.chatroom.pages.message.GroupCardInviteActivity invite = Robolectric.buildActivity(
                com.example.chatroom.pages.message.GroupCardInviteActivity.class, shadowOf(chatB).getNextStartedActivity()).setup().get();
        TextView action = invite.findViewById(ViewIds.btnAction);
        // B is not yet a member and the group starts by requiring approval, so the first tap files
        // an application and shows the waiting dialog.
        action.performClick(); // the group asks for approval (as it does at first): an application
        waitFor(() -> app.chat.LoadingDialog.dialog != null
                && String.valueOf(org.robolectric.shadows.ShadowView.innerText(app.chat.LoadingDialog.dialog.getWindow().getDecorView())).contains("等待群主或管理员审核"));
        assertFalse(invite.isMember);
        List<?> notices = (List<?>) TestApp.api(owner, "/gzjt-im/web/group/getGroupNotice", Map.of()).get("data");
        // The owner's notices list B's application first.
        assertEquals(uidB, ((Map<?, ?>) notices.get(0)).get("applyUid"));

        TestApp.api(owner, "/gzjt-im/web/group/updateJoinMode", Map.of("teamId", gid, "joinMode", 1)); // anyone may join
        // With the join mode changed, the second tap joins B at once and turns the button into the
        // enter action. The third tap then opens the group chat.
        action.performClick();
        waitFor(() -> "进入群聊".equals(action.getText().toString()));
        action.performClick();
        Intent enter = shadowOf(invite).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals(gid, enter.getStringExtra("extra_sid"));
        // Joining gives B a server-side conversation for the group.
        assertTrue(backend.session(uidB, gid) != null);
    }

    @Test
    public void aMergedMessageFromTheOtherAccountOpensItsDetail() throws Exception {
        TestApp.logIn(A, "secret1");
        TestApp.Peer b = new TestApp.Peer(uidB);
        ChatActivity chat = chatWith(uidB);
        // The peer sends a frame of type 4 carrying a forwardId and a title, which A's chat shows
        // as a merged-message bubble.
        b.send(uidA, 4, Map.of("forwardId", "f_42", "title", "乙的聊天记录"));
        waitFor(() -> chat.messages.size() == 1);
        row(chat, last(chat)).getLeftMergeLayout().performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.example.chatroom.pages.message.MergeMessageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("f_42", open.getStringExtra("forwardId"));
        assertEquals("乙的聊天记录", open.getStringExtra("mergeTitle"));
    }
}
