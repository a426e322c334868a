package com.example.chatroom;

import static com.example.chatroom.AccountJobsTest.waitFor;
import static com.example.chatroom.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.Sm4Crypto;
import app.group.notice.TeamListItem;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.team.TeamUserActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Groups: create, the groups tab, info, name and intro, management, members, join notices; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    private static final Gson GSON = new Gson();
    private Backend backend;
    /** Accounts: a (logs in through the app), b, c, d; their userIds. */
    private String a, b, c, d;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
        a = backend.addAccount("13800000101", "secret1");
        b = backend.addAccount("13800000102", "secret1");
        c = backend.addAccount("13800000103", "secret1");
        d = backend.addAccount("13800000104", "secret1");
        contact(a, b, "Bob");
        contact(a, c, "Carol");
        contact(a, d, "王小明");
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /** A one-to-one conversation of the user with another, the picker's contacts. */
    private void contact(String userId, String toId, String toName) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sid", userId + "_" + toId);
        s.put("toId", toId);
        s.put("toName", toName);
        s.put("title", toName);
        backend.seedSession(userId, s);
    }

    /** Logs the app in as the account (after dropping the socket of an earlier login). */
    private void appLogIn(String account) throws Exception {
        if (ChatWebSocketManager.instance != null) {
            ChatWebSocketManager.instance.disconnect();
            ChatWebSocketManager.instance = null;
        }
        TestApp.logIn(account, "secret1");
        while (nextStarted() != null) {
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A token of the account, as the login API gives it to another device. */
    private String token(String account) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("username", account);
        body.put("password", Sm4Crypto.encryptSm4Ecb("secret1"));
        body.put("encryptedData", Sm4Crypto.generateLoginAuthData());
        return (String) ((Map<?, ?>) api(null, "/gzjt-user/base/login", body).get("data")).get("access_token");
    }

    /** Another account's API call from its own device; the {code, msg, data} reply. */
    private Map<?, ?> api(String token, String path, Map<String, Object> body) throws Exception {
        Request.Builder req = new Request.Builder().url(backend.httpBase() + path)
                .post(RequestBody.create(GSON.toJson(body), MediaType.get("application/json")));
        if (token != null) {
            req.header("Authorization", token);
        }
        try (Response r = new OkHttpClient().newCall(req.build()).execute()) {
            return GSON.fromJson(r.body().string(), Map.class);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A group owned by the account (token), with these other members; its id. */
    private String group(String ownerToken, String name, String... memberIds) throws Exception {
        String gid = (String) api(ownerToken, "/gzjt-im/web/group/save", map("userId", "", "type", 1, "name", name)).get("data");
        List<Object> entries = new ArrayList<>();
        for (String id : memberIds) {
            entries.add(map("userId", id, "userName", name(id), "groupId", gid));
        }
        assertEquals(200.0, api(ownerToken, "/gzjt-im/web/member/saveMember", map("groupMembers", entries)).get("code"));
        return gid;
    }

    private String name(String id) {
        return id.equals(a) ? "Ann" : id.equals(b) ? "Bob" : id.equals(c) ? "Carol" : "王小明";
    }

    /** Binds the row at position of a list and clicks it, as a tap does. */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** The texts of the latest dialog (a tip, a prompt). */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private TeamUserActivity picker(int type, String teamId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamUserActivity.class)
                .putExtra("team_user_type", type).putExtra("team_id", teamId);
        return Robolectric.buildActivity(TeamUserActivity.class, intent).setup().get();
    }

    /** Taps the row whose name is shown as text. */
    private static void tap(TeamUserActivity screen, String text) {
        RecyclerView rv = screen.findViewById(app.ids.ViewIds.rvUsers);
        for (int i = 0; i < screen.displayItems.size(); i++) {
            RecyclerView.ViewHolder h = row(rv, i);
            TextView name = h.itemView.findViewById(app.ids.ViewIds.tvName);
            if (name != null && text.equals(name.getText().toString())) {
                h.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void createGroupFromTwoContactsOpensItsChatAndTheMembersHaveIt() throws Exception {
        appLogIn("13800000101");
        TeamUserActivity screen = picker(5, "");
        waitFor(() -> screen.allContacts.size() == 3);
        tap(screen, "Bob");
        tap(screen, "Carol");
        screen.findViewById(app.ids.ViewIds.tvRight).performClick();
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = nextStarted()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(2, chat[0].getIntExtra("extra_scene", 0));
        assertEquals("Bob,Carol", chat[0].getStringExtra("extra_to_name"));
        String gid = chat[0].getStringExtra("extra_sid");
        for (String member : List.of(a, b, c)) {
            Map<String, Object> session = backend.session(member, gid);
            assertNotNull(session);
            assertEquals(2, session.get("scene"));
            assertEquals("Bob,Carol", session.get("title"));
        }
        assertNull(backend.session(d, gid));
    }
}
