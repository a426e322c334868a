/*
 * Drives the growth page, the My tab's sign-in, red-bean records, the nice-number mall and VIP
 * plans under Robolectric, against a local Backend that each test starts, seeds with one account
 * and logs into. Tests seed points, beans and flags directly through backend.profile or
 * backend.chatExtras. They open activities with Robolectric.buildActivity and use waitFor until
 * the asynchronous loads finish. They then check both the views and the backend's own records, and
 * the tear-down stops the backend after every test so that no state carries over.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.latestAlert;
import static com.example.chatroom.TestApp.layOut;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.openMyTab;
import static com.example.chatroom.TestApp.text;
import static com.example.chatroom.TestApp.title;
import static com.example.chatroom.TestApp.waitFor;
import static com.example.chatroom.TestApp.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.theme.MyFragment;
import app.theme.RuleViewHolder;
import backend.Backend;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.my.GrowthActivity;
import com.example.chatroom.pages.my.NiceNumberActivity;
import com.example.chatroom.pages.my.NiceNumberMallActivity;
import com.example.chatroom.pages.my.RedBeanActivity;
import com.example.chatroom.pages.my.VipPlanActivity;
import com.example.chatroom.pages.model.ZLMessageSendState;
import com.example.chatroom.pages.model.ZLUserModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Growth and sign-in, red beans, the nice-number mall and VIP plans, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
    /**
     * Started anew before each test; tests read and change its profile data directly to set up and
     * check balances.
     */
    private Backend backend;
    private String uid;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
        backend.addAccount("13800000041", "secret1");
        // The logged-in user's ID, which every backend.profile call in these tests is keyed by.
        uid = TestApp.logIn("13800000041", "secret1");
    }

    @After
    public void stopBackend() throws Exception {
        // Runs after every test, a failed one included, so the next test's backend starts from
        // nothing.
        TestApp.stop(backend);
    }

    /** The texts of a view tree, depth first. */
    private static List<String> texts(View view) {
        // Collects in pre-order, so a view's own text comes before its children's; Button and
        // EditText count too, as they extend TextView.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void growthPageShowsLevelRulesAndPrivilegesAndSignsInOnceADay() throws Exception {
        backend.profile.reward(uid, "邀请好友", 160, 0);
        // setup() takes the activity through create, start and resume, so its loads begin here;
        // the wait then ends only once both the user's data and the rule list have arrived.
        GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class).setup().get();
        View root = growth.getWindow().getDecorView();
        waitFor(() -> growth.myLoaded && growth.rulesLoaded);
        assertEquals("Lv3", text(root, ViewIds.tvLevel));
        assertEquals("累计成长值 191", text(root, ViewIds.tvGrowthValue)); // 160, today's login 1, the phone bound at sign-up 30
        assertTrue(text(root, ViewIds.tvProgress).startsWith("当前进度 27%，距 Lv4"));
        assertEquals(List.of("绑定手机", "✓ 已完成", "实名认证"), texts(growth.llOnceCard).subList(0, 3));
        assertTrue(texts(growth.llOnceCard).contains("邀请好友"));
        assertTrue(texts(growth.llConsumeCard).containsAll(List.of("兑换靓号", "每 1 积分 +1")));
        assertEquals(5, growth.privilegeGrid.getChildCount());

        // A RecyclerView has no rows until a layout pass, so it is laid out before a view holder
        // is fetched.
        layOut(growth.rvDaily);
        RuleViewHolder sign = (RuleViewHolder) growth.rvDaily.findViewHolderForAdapterPosition(0);
        assertEquals("每日签到", sign.ruleName.getText().toString()); // the sign-in rule leads
        assertEquals("立即签到", sign.status.getText().toString());
        // Clicking the status signs in; the wait ends once the page's model records today's
        // sign-in.
        sign.status.performClick();
        waitFor(() -> growth.growthModel.getSignedToday());
        assertEquals("已连续签到 1 天", text(root, ViewIds.tvSignDays));
        assertEquals(12, backend.profile.redBeans(uid)); // the bound phone's 10 and the sign-in's 2

        // Rule: a second sign-in the same day is refused by the stand-in, whoever asks.
        MyFragment my = openMyTab();
        // Clearing the flag on the client makes the My tab offer sign-in again, so the click
        // reaches the backend, and only the backend's refusal keeps the bean count at 12.
        my.growthModel.setSignedToday(false);
        my.rootView.findViewById(ViewIds.btnSign).performClick();
        waitForToast("今日已签到");
        assertEquals(12, backend.profile.redBeans(uid));
    }

    @Test
    public void loggingInAndSendingAMessageMoveTheDailyTasks() throws Exception {
        String peer = backend.addAccount("13800000042", "secret1");
        backend.friends.addRequest(uid, peer, "", 1, "2026-01-01 10:00:00");
        GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class).setup().get();
        waitFor(() -> growth.myLoaded && growth.rulesLoaded);
        assertEquals("✓ 已完成", dailyStatus(growth, "每日登录")); // the login before the test
        assertEquals("0/10", dailyStatus(growth, "发送消息"));

        ChatActivity chat = TestApp.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("extra_to_id", peer).putExtra("extra_scene", 1).putExtra("extra_to_name", "好友"));
        ChatTest.type(chat, "你好");
        // Waits for the backend to confirm the sent message before a fresh growth page is built,
        // so its load counts the message.
        waitFor(() -> TestApp.last(chat).getSendState() == ZLMessageSendState.Success);
        GrowthActivity again = Robolectric.buildActivity(GrowthActivity.class).setup().get();
        waitFor(() -> again.myLoaded && again.rulesLoaded);
        assertEquals("1/10", dailyStatus(again, "发送消息"));
        assertEquals("今日 +32 成长值", text(again.getWindow().getDecorView(), ViewIds.tvTodayGrowth)); // login 1, phone 30, message 1
    }

    /** The status of the daily task row with this name. */
    private static String dailyStatus(GrowthActivity growth, String name) {
        // Lays out first so the rows have view holders; returns null when no row carries the name,
        // which makes the caller's assertEquals fail showing null.
        layOut(growth.rvDaily);
        for (int i = 0; i < growth.rvDaily.getAdapter().getItemCount(); i++) {
            RuleViewHolder row = (RuleViewHolder) growth.rvDaily.findViewHolderForAdapterPosition(i);
            if (row.ruleName.getText().toString().equals(name)) {
                return row.status.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void redBeansShowTheBalanceAndRecordsAndTopUpIsOnlyAMessage() throws Exception {
        backend.verifyRealname("13800000041"); // the once tasks add their points once: phone (bound at sign-up) 10, real name 100
        // Beans so far: 10 from the phone task and 100 from real name, then +20 here and -15 on
        // the next line.
        backend.profile.reward(uid, "每日签到", 5, 20);
        backend.profile.reward(uid, "兑换靓号 666", 0, -15);
        RedBeanActivity beans = Robolectric.buildActivity(RedBeanActivity.class).setup().get();
        View root = beans.getWindow().getDecorView();
        // Waits for the balance 10 + 100 + 20 - 15 = 115, and then for one record per change, four
        // in all.
        waitFor(() -> text(root, ViewIds.tvBalance).equals("115"));
        RecyclerView records = beans.findViewById(ViewIds.rvRecords);
        waitFor(() -> records.getAdapter().getItemCount() == 4);
        layOut(records);
        List<String> rows = texts(records);
        assertTrue(rows.containsAll(List.of("兑换靓号 666", "-15", "每日签到", "+20", "实名认证", "+100", "绑定手机", "+10")));

        // Top-up only shows a dialog; the unchanged balance afterwards shows that nothing was
        // charged.
        beans.findViewById(ViewIds.btnRecharge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("充值功能开发中"));
        assertEquals(115, backend.profile.redBeans(uid));
    }

    @Test
    public void niceNumberMallExchangesForPointsAndTheStandInRefusesTooFew() throws Exception {
        NiceNumberActivity categories = Robolectric.buildActivity(NiceNumberActivity.class).setup().get();
        // openMall only starts the mall, so the started intent is caught and replayed into a mall
        // the test builds, which carries the category extras to it.
        categories.openMall("digit3", "3位靓号");
        Intent open = nextStarted();
        assertEquals(NiceNumberMallActivity.class.getName(), open.getComponent().getClassName());
        backend.profile.reward(uid, "活动奖励", 0, 350);
        // The 350 here plus the phone's 10 gives the 360 the mall shows once its two items have
        // loaded.
        NiceNumberMallActivity mall = Robolectric.buildActivity(NiceNumberMallActivity.class, open).setup().get();
        waitFor(() -> mall.items.size() == 2);
        assertEquals("豹子号", itemNumbered(mall, "888").getTag());
        assertEquals(360, mall.selectedPosition); // and the bound phone's 10
        assertEquals("3位靓号", mall.titleView.getText().toString());

        // 888 costs 500: the app itself says the points are short and sends nothing.
        tap(mall, itemNumbered(mall, "888"));
        // The app compares the 500 price with the 360 it shows and refuses without sending a
        // request, so this alert comes from the app itself.
        assertEquals("积分不足，暂无法兑换", title(latestAlert()));

        // Rule: the stand-in checks the points too (here they were spent elsewhere meanwhile).
        backend.profile.reward(uid, "其他消费", 0, -100);
        // The backend now holds 260 while the mall still shows 360 from its load, so the app lets
        // the exchange through and the backend's own check refuses it, leaving no number set.
        tap(mall, itemNumbered(mall, "666"));
        confirm();
        waitForToast("积分不足");
        assertEquals("", backend.profile.niceNumberOf(uid));

        backend.profile.reward(uid, "活动奖励", 0, 150);
        // Reloads the same category so that the mall picks up the new balance: 360 - 100 + 150 =
        // 410.
        mall.requestList(mall.category, "", false);
        waitFor(() -> mall.selectedPosition == 410);
        tap(mall, itemNumbered(mall, "666"));
        confirm();
        waitForToast("兑换成功");
        // After the exchange 410 - 300 = 110 remain, and the item is now marked as the user's.
        assertEquals(110, mall.selectedPosition);
        assertEquals("666", backend.profile.niceNumberOf(uid));
        assertTrue(itemNumbered(mall, "666").isOwner());
        MyFragment my = openMyTab(); // the number shows on the My tab in place of the ID
        waitFor(() -> text(my.rootView, ViewIds.tvNiceBadge).equals("666"));
        assertEquals(View.VISIBLE, my.rootView.findViewById(ViewIds.tvNiceBadge).getVisibility());
        assertEquals(331, my.growthModel.getGrowthValue()); // 300 points spent at 1 each, today's login 1, the bound phone 30

        // Search goes across the categories.
        mall.requestList("", "66", false);
        // An empty category with the keyword 66 searches across categories; the wait needs both
        // two items and the six-digit match from another category.
        waitFor(() -> mall.items.size() == 2 && mall.items.stream().anyMatch(n -> n.getNumber().equals("668866")));
    }

    /** A tap on a row of the mall's list goes to the list's click handler with the row's number. */
    private static void tap(NiceNumberMallActivity mall, com.example.chatroom.pages.model.NiceNumberItemModel item) {
        new app.callback.ActionDispatcher(10, mall).invoke(item);
    }

    private static com.example.chatroom.pages.model.NiceNumberItemModel itemNumbered(NiceNumberMallActivity mall, String number) {
        // get() throws when no item has the number, so a missing number fails the test at once.
        return mall.items.stream().filter(n -> n.getNumber().equals(number)).findFirst().get();
    }

    @Test
    public void vipPlansShowBenefitsPayNothingAndOnlyAMembershipSetByATestOpensTheCard() throws Exception {
        VipPlanActivity plans = Robolectric.buildActivity(VipPlanActivity.class).setup().get();
        // The plans have loaded once the benefits map is filled.
        waitFor(() -> !plans.benefitsByLevel.isEmpty());
        assertEquals("VIP", plans.getSelectedPlan().tierName);
        assertEquals(2, plans.getBenefits().size());
        // Paying only shows a toast; the VIP flag stays false both in the shared user model and in
        // the backend's user info.
        plans.payButton.performClick();
        assertEquals("请联系客服开通", ShadowToast.getTextOfLatestToast());
        assertFalse(ZLUserModel.Companion.shared().getVipActive());
        assertFalse((Boolean) backend.profile.userInfoOf(uid).get("vipActive"));

        // A membership exists only when a test grants it; after the next login the card shows it.
        backend.chatExtras.vipIds.add(uid);
        // The shared user model takes its VIP status from a login, so the user logs in again after
        // being added to the VIP IDs.
        TestApp.logIn("13800000041", "secret1");
        assertTrue(ZLUserModel.Companion.shared().getVipActive());
        MyFragment my = openMyTab();
        assertEquals("柒聊会员", text(my.rootView, ViewIds.tvVipMemberTitle));
        assertEquals("续费", text(my.rootView, ViewIds.tvVipOpenBtn));
    }
}
