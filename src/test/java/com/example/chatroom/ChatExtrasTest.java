package com.example.chatroom;

import static com.example.chatroom.AccountJobsTest.waitFor;
import static com.example.chatroom.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import backend.Backend;
import com.example.chatroom.pages.friend.ReportUserActivity;
import com.example.chatroom.pages.message.ChatDetailActivity;
import com.example.chatroom.pages.message.ChatSearchActivity;
import com.example.chatroom.pages.message.EmojiDetailActivity;
import com.example.chatroom.pages.message.EmojiStoreActivity;
import com.example.chatroom.pages.team.TeamUserActivity;
import com.example.chatroom.pages.web.WebActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Chat settings, burn-after-reading, search, favourites, forwarding and the emoji store, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    private String logIn(String phone) throws Exception {
        backend.addAccount(phone, "secret1");
        String uid = TestApp.logIn(phone, "secret1");
        while (nextStarted() != null) {
        }
        return uid;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The row at a position of a list, bound as the list binds it. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first view under root that shows this text (or is an EditText, for null). */
    static View find(View root, String text) {
        if (text == null ? root instanceof EditText : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View inLatestDialog(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** A single chat of me with the peer, as the chat list holds it; its sid. */
    private String chatWith(String me, String peer, String peerName) {
        String sid = me.compareTo(peer) < 0 ? me + "_" + peer : peer + "_" + me;
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("sid", sid);
        fields.put("toId", peer);
        fields.put("toName", peerName);
        fields.put("title", peerName);
        backend.seedSession(me, fields);
        return sid;
    }

    private ChatDetailActivity openSettings(String sid, String peer, String peerName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("extra_sid", sid)
                .putExtra("extra_to_id", peer).putExtra("extra_scene", 1).putExtra("extra_to_name", peerName);
        return Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
    }

    @Test
    public void chatSettingsMuteAndPinTheChatSaveARemarkAndOpenSearchGroupCreationAndReport() throws Exception {
        String peer = backend.addAccount("13800000912", "secret1");
        String me = logIn("13800000911");
        String sid = chatWith(me, peer, "乙");
        ChatDetailActivity settings = openSettings(sid, peer, "乙");

        settings.findViewById(ViewIds.swDisturb).performClick();
        waitFor(() -> settings.disturbEnabled == 1 && Integer.valueOf(1).equals(backend.session(me, sid).get("disturb")));
        settings.findViewById(ViewIds.swTop).performClick();
        waitFor(() -> settings.topEnabled == 1 && Integer.valueOf(1).equals(backend.session(me, sid).get("top")));
        settings.findViewById(ViewIds.swDisturb).performClick();
        waitFor(() -> settings.disturbEnabled == 0 && Integer.valueOf(0).equals(backend.session(me, sid).get("disturb")));

        settings.findViewById(ViewIds.layoutRemarkCard).performClick();
        ((EditText) inLatestDialog(null)).setText("老乙");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView remark = settings.findViewById(ViewIds.tvRemarkValue);
        waitFor(() -> "老乙".equals(remark.getText().toString()));

        settings.findViewById(ViewIds.btnSearchChat).performClick();
        Intent search = nextStarted();
        assertEquals(ChatSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(sid, search.getStringExtra("extra_sid"));
        settings.findViewById(ViewIds.btnAddMember).performClick();
        Intent group = nextStarted();
        assertEquals(TeamUserActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(peer, group.getStringExtra("default_to_id"));
        settings.findViewById(ViewIds.btnReport).performClick();
        Intent report = nextStarted();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(peer, report.getStringExtra("toUserId"));
    }

    @Test
    public void burnAfterReadingIsForMembersAndItsDurationIsSavedWithoutBlockingTheMuteSwitch() throws Exception {
        String peer = backend.addAccount("13800000922", "secret1");
        String me = logIn("13800000921");
        String sid = chatWith(me, peer, "乙");
        ChatDetailActivity settings = openSettings(sid, peer, "乙");
        SwitchCompat burn = settings.findViewById(ViewIds.swBurn);
        waitFor(() -> settings.pinned); // the saved setting is shown

        burn.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && inLatestDialog("开通VIP") != null);
        waitFor(() -> !burn.isChecked());

        backend.chatExtras.vipIds.add(me);
        settings.findViewById(ViewIds.btnBurnDuration).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 10秒
        assertEquals("10秒", ((TextView) settings.findViewById(ViewIds.tvBurnDuration)).getText().toString());
        burn.performClick();
        waitForToast("设置已保存");
        ChatDetailActivity reopened = openSettings(sid, peer, "乙");
        waitFor(() -> reopened.pinned);
        assertEquals(true, ((SwitchCompat) reopened.findViewById(ViewIds.swBurn)).isChecked());
        assertEquals("10秒", ((TextView) reopened.findViewById(ViewIds.tvBurnDuration)).getText().toString());

        settings.findViewById(ViewIds.swDisturb).performClick();
        waitFor(() -> Integer.valueOf(1).equals(backend.session(me, sid).get("disturb")));
    }

    @Test
    public void emojiStoreAddsAndRemovesPackagesAndAVipPackageSendsANonMemberToTheVipPage() throws Exception {
        long free = backend.chatExtras.addEmojiPackage("兔兔", 1, 3);
        long vipOnly = backend.chatExtras.addEmojiPackage("会员熊", 2, 2);
        String uid = logIn("13800000901");
        EmojiStoreActivity store = Robolectric.buildActivity(EmojiStoreActivity.class).setup().get();
        View list = store.findViewById(ViewIds.rvPackages);
        waitFor(() -> store.allItems.size() == 1 && store.vipItems.size() == 1);

        row(list, 0).findViewById(ViewIds.btnPkgAction).performClick();
        waitForToast("添加成功");
        store.tabMine.performClick();
        waitFor(() -> store.mineItems.size() == 1 && store.mineItems.get(0).id == free);
        TextView remove = row(list, 0).findViewById(ViewIds.btnPkgAction);
        assertEquals("移除", remove.getText().toString());
        remove.performClick();
        waitForToast("移除成功");
        waitFor(() -> store.mineItems.isEmpty());

        // The VIP tab offers membership to a non-member; the package's detail is refused with 4031.
        store.tabVip.performClick();
        TextView join = row(list, 0).findViewById(ViewIds.btnPkgAction);
        assertEquals("开通", join.getText().toString());
        join.performClick();
        assertEquals(backend.httpBase() + "/vip", nextStarted().getStringExtra("extra_url"));
        row(list, 0).performClick();
        Intent detailIntent = nextStarted();
        assertEquals(vipOnly, detailIntent.getLongExtra("packageId", 0));
        EmojiDetailActivity detail = Robolectric.buildActivity(EmojiDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.emojis.size() == 2);
        detail.actionButton.performClick();
        waitForToast("会员专属表情包，开通会员后可添加");
        Intent vipPage = nextStarted();
        assertEquals(WebActivity.class.getName(), vipPage.getComponent().getClassName());
        assertEquals(backend.httpBase() + "/vip", vipPage.getStringExtra("extra_url"));

        backend.chatExtras.vipIds.add(uid);
        detail.actionButton.performClick();
        waitForToast("添加成功");
        assertEquals("移除", detail.actionButton.getText().toString());
    }
}
