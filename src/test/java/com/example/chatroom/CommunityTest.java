package com.example.chatroom;

import static com.example.chatroom.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.SquareFragment;
import app.chat.AppPrefs;
import app.ids.ViewIds;
import backend.Backend;
import chat.socket.ChatWebSocketManager;
import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.community.DynamicModel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The square (community): feed, publish, detail, likes and comments, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    static final String A = "13800000021", B = "13800000022", PASSWORD = "secret1";
    Backend backend;
    String uidA, uidB;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
        uidA = backend.addAccount(A, PASSWORD);
        uidB = backend.addAccount(B, PASSWORD);
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /** Logs in as the account from the login screen, after whoever was logged in. */
    static void logInAs(String account) throws Exception {
        if (ChatWebSocketManager.instance != null) {
            ChatWebSocketManager.instance.disconnect();
            ChatWebSocketManager.instance = null;
        }
        AppPrefs.putString("accessToken", "");
        ZLUserModel.Companion.clear();
        TestApp.logIn(account, PASSWORD);
        // The numeric user id (own posts, own profile) arrives with the My tab's profile.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(ViewIds.nav_my);
        waitFor(() -> DynamicDetailActivity.currentUserId() > 0);
    }

    static SquareFragment openSquare() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(ViewIds.nav_square);
        SquareFragment square = (SquareFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(3));
        waitFor(() -> square.refresh != null && !square.refresh.isRefreshing() && square.reloadCount > 0);
        return square;
    }

    static DynamicDetailActivity openDetail(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("extra_dynamic_id", id);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.dynamic != null);
        return detail;
    }

    static <T extends RecyclerView.ViewHolder> T holder(RecyclerView list, int position) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        @SuppressWarnings("unchecked")
        T h = (T) list.findViewHolderForAdapterPosition(position);
        return h;
    }

    /** Taps the row of the list dialog on top. */
    static void chooseItem(int row) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, row, row);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void onePublishesTheOtherSeesLikesAndCommentsAndTheFirstSeesBoth() throws Exception {
        backend.verifyRealname(A);
        logInAs(A);
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        publish.contentEditText.setText("第一条动态");
        assertEquals("5/200", publish.countText.getText().toString());
        publish.findViewById(ViewIds.rowSee).performClick();
        chooseItem(0);
        assertEquals("公开", publish.seeValue.getText().toString());
        publish.findViewById(ViewIds.btnPublish).performClick();
        waitFor(publish::isFinishing);

        logInAs(B);
        SquareFragment square = openSquare();
        waitFor(() -> square.feedItems.size() == 1);
        DynamicModel post = (DynamicModel) square.feedItems.get(0);
        assertEquals("第一条动态", post.getContent());
        RecyclerView feed = square.rootView.findViewById(ViewIds.squareRecycler);
        while (nextStarted() != null) {
        }
        holder(feed, 0).itemView.performClick();
        Intent opened = nextStarted();
        assertEquals(DynamicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.getDynamicId(), opened.getLongExtra("extra_dynamic_id", 0));

        DynamicDetailActivity detail = openDetail(post.getDynamicId());
        assertEquals(View.GONE, detail.findViewById(ViewIds.ivMore).getVisibility());
        app.callback.DynamicDetailHeaderHolder header = holder(detail.recycler, 0);
        header.likeRow.performClick();
        assertEquals(1, detail.dynamic.isFabulous());
        assertEquals("1", ((app.callback.DynamicDetailHeaderHolder) holder(detail.recycler, 0)).likeCount.getText().toString());
        waitFor(() -> backend.community.likes(uidB, post.getDynamicId()));
        detail.etComment.setText("写得好");
        detail.findViewById(ViewIds.btnSend).performClick();
        waitFor(() -> detail.comments.size() == 1);
        assertEquals(List.of("写得好"), backend.community.commentsOn(post.getDynamicId()));

        logInAs(A);
        DynamicDetailActivity mine = openDetail(post.getDynamicId());
        assertEquals(1, mine.dynamic.getFabulousNum());
        assertEquals(0, mine.dynamic.isFabulous());
        waitFor(() -> mine.comments.size() == 1);
        assertEquals("写得好", mine.comments.get(0).getContent());
        assertEquals(View.VISIBLE, mine.findViewById(ViewIds.ivMore).getVisibility());
        TextView likes = ((app.callback.DynamicDetailHeaderHolder) holder(mine.recycler, 0)).likeCount;
        assertEquals("1", likes.getText().toString());
        assertTrue(!mine.isFinishing());
    }
}
