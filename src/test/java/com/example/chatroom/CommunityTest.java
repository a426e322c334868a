/*
 * Exercises the community screens end to end under Robolectric, against a local Backend that each
 * test starts fresh with two registered accounts. A test seeds posts, topics or realname state
 * through the backend, logs in through logInAs, builds activities or fragments, clicks their views
 * and then polls with waitFor until the asynchronous network results arrive. Assertions check both
 * UI state and the backend's own records, such as likes and comments. startBackend must run before
 * each test and stopBackend after it, and logInAs must come before any screen that needs a session
 * or the current user id.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.chooseItem;
import static com.example.chatroom.TestApp.confirm;
import static com.example.chatroom.TestApp.drainStarted;
import static com.example.chatroom.TestApp.latestTip;
import static com.example.chatroom.TestApp.layOut;
import static com.example.chatroom.TestApp.nextStarted;
import static com.example.chatroom.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.CallbackDispatcher;
import app.callback.DynamicDetailHeaderHolder;
import app.callback.DynamicListResultCallback;
import app.callback.MediaViewHolder;
import app.callback.RecommendUserViewHolder;
import app.callback.RowViewHolder;
import app.callback.SquareFragment;
import app.callback.TopicViewHolder2;
import app.callback.VideoFeedViewHolder;
import app.chat.AppPrefs;
import app.chat.CommunityApi;
import app.ids.ViewIds;
import app.theme.MyFragment;
import backend.Backend;
import com.example.chatroom.pages.community.CommunitySearchActivity;
import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.FollowListActivity;
import com.example.chatroom.pages.community.TopicDetailActivity;
import com.example.chatroom.pages.community.TopicSelectorActivity;
import com.example.chatroom.pages.community.UserCommunityProfileActivity;
import com.example.chatroom.pages.community.VisitorListActivity;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.community.RecommendUserModel;
import com.example.chatroom.pages.model.community.TopicModel;
import com.example.chatroom.pages.model.community.VisitorModel;
import com.example.chatroom.pages.my.RealnameVerifyActivity;
import com.example.chatroom.pages.main.MainActivity;
import com.example.chatroom.pages.model.ZLUserModel;
import com.example.chatroom.pages.model.community.DynamicModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The square (community): feed, publish, detail, likes and comments, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Both accounts are registered with the same PASSWORD, so logInAs can switch between them with
     * only the account number.
     */
    static final String A = "13800000021", B = "13800000022", PASSWORD = "secret1";
    /**
     * Replaced before every test, so no data carries over from one test to the next.
     */
    Backend backend;
    /**
     * User ids returned by addAccount, passed to backend.community calls as author or liker; they
     * are strings, so a test comparing one against a numeric model id parses it first.
     */
    String uidA, uidB;

    /**
     * Starts a new backend and registers accounts A and B, giving each test the same two empty
     * users.
     */
    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start().pointApp();
        uidA = backend.addAccount(A, PASSWORD);
        uidB = backend.addAccount(B, PASSWORD);
    }

    /**
     * Stops the backend from startBackend through TestApp, pairing each setup with its teardown.
     */
    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /** Logs in as the account from the login screen, after whoever was logged in. */
    static void logInAs(String account) throws Exception {
        // Clears the stored token and the cached user before logging in, so a second logInAs in
        // one test (A, then B, then A again) starts without the previous account's session.
        AppPrefs.putString("accessToken", "");
        ZLUserModel.Companion.clear();
        TestApp.logIn(account, PASSWORD);
        // The numeric user id (own posts, own profile) arrives with the My tab's profile.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(ViewIds.nav_my);
        waitFor(() -> DynamicDetailActivity.currentUserId() > 0);
    }

    /**
     * Builds MainActivity, selects the square tab and finds the fragment under tabTag(3); the wait
     * requires a finished load (not refreshing, reloadCount above 0), yet callers still wait for
     * the item count they expect.
     */
    static SquareFragment openSquare() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(ViewIds.nav_square);
        SquareFragment square = (SquareFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(3));
        waitFor(() -> square.refresh != null && !square.refresh.isRefreshing() && square.reloadCount > 0);
        return square;
    }

    /**
     * Opens a post's detail page from its id alone and returns once the post model has loaded;
     * header and comments may still be loading.
     */
    static DynamicDetailActivity openDetail(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("extra_dynamic_id", id);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.dynamic != null);
        return detail;
    }

    /**
     * Lays the list out first so the holder at that position exists; the result is cast to
     * whatever type the caller assigns, so a wrong type fails there with ClassCastException, and
     * an unlaid position yields null.
     */
    static <T extends RecyclerView.ViewHolder> T holder(RecyclerView list, int position) throws Exception {
        layOut(list);
        @SuppressWarnings("unchecked")
        T h = (T) list.findViewHolderForAdapterPosition(position);
        return h;
    }

    @Test
    public void onePublishesTheOtherSeesLikesAndCommentsAndTheFirstSeesBoth() throws Exception {
        // Public visibility needs a verified realname, so A is verified before publishing as
        // public.
        backend.verifyRealname(A);
        logInAs(A);
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        // The text is five characters long, so the counter reads 5/200.
        publish.contentEditText.setText("第一条动态");
        assertEquals("5/200", publish.countText.getText().toString());
        publish.findViewById(ViewIds.rowSee).performClick();
        // The first visibility option is the public one (公开); the choice goes through without a
        // prompt because A is verified.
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
        // Clears previously started intents so nextStarted returns the one this click starts.
        drainStarted();
        holder(feed, 0).itemView.performClick();
        Intent opened = nextStarted();
        assertEquals(DynamicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.getDynamicId(), opened.getLongExtra("extra_dynamic_id", 0));

        // The click only records an intent; the page itself is built separately from the same id.
        DynamicDetailActivity detail = openDetail(post.getDynamicId());
        // B is not the author, so the more button is hidden; the same page seen by A later shows
        // it.
        assertEquals(View.GONE, detail.findViewById(ViewIds.ivMore).getVisibility());
        DynamicDetailHeaderHolder header = holder(detail.recycler, 0);
        // The like is applied locally at once: isFabulous and the count are asserted without
        // waiting, and only then does the test wait for the backend to record it.
        header.likeRow.performClick();
        assertEquals(1, detail.dynamic.isFabulous());
        // The holder is fetched again because the header is rebound after the like.
        assertEquals("1", ((DynamicDetailHeaderHolder) holder(detail.recycler, 0)).likeCount.getText().toString());
        waitFor(() -> backend.community.likes(uidB, post.getDynamicId()));
        detail.etComment.setText("写得好");
        detail.findViewById(ViewIds.btnSend).performClick();
        waitFor(() -> detail.comments.size() == 1);
        assertEquals(List.of("写得好"), backend.community.commentsOn(post.getDynamicId()));

        // Back as the author, the count shows B's like, but isFabulous is 0 because it reflects
        // the viewing user.
        logInAs(A);
        DynamicDetailActivity mine = openDetail(post.getDynamicId());
        assertEquals(1, mine.dynamic.getFabulousNum());
        assertEquals(0, mine.dynamic.isFabulous());
        waitFor(() -> mine.comments.size() == 1);
        assertEquals("写得好", mine.comments.get(0).getContent());
        assertEquals(View.VISIBLE, mine.findViewById(ViewIds.ivMore).getVisibility());
        TextView likes = ((DynamicDetailHeaderHolder) holder(mine.recycler, 0)).likeCount;
        assertEquals("1", likes.getText().toString());
        assertTrue(!mine.isFinishing());
    }

    /**
     * Each channel child is a group whose first child takes the click; the tests use index 0 for
     * the follow tab and 3 for the city tab.
     */
    static void tab(SquareFragment square, int index) {
        ((ViewGroup) square.channelRow.getChildAt(index)).getChildAt(0).performClick();
    }

    @Test
    public void followTabEmptyRecommendsPeopleAndTheCityTabFallsBackToTheProvince() throws Exception {
        // One post carries a province and city, the other none; both appear in the default feed.
        backend.community.publish(uidA, "佛山早茶", "广东省佛山市", "");
        backend.community.publish(uidA, "没有地点", "", "");
        logInAs(B);
        SquareFragment square = openSquare();
        waitFor(() -> square.feedItems.size() == 2 && square.topicList.size() == 3);
        assertEquals(View.VISIBLE, square.topicScroll.getVisibility());
        // With nobody followed, the follow tab shows the empty view and recommends A, the only
        // other user.
        tab(square, 0);
        waitFor(() -> square.recommendItems.size() == 1);
        assertEquals(View.VISIBLE, square.emptyView.getVisibility());
        RecommendUserModel a = (RecommendUserModel) square.recommendItems.get(0);
        RecommendUserViewHolder row = holder(square.recommendRecycler, 0);
        row.followButton.performClick();
        waitFor(() -> a.isFollowed() == 1);
        // Refreshes through the dispatcher directly; after following A, the follow tab shows A's
        // two posts and hides the empty view.
        new CallbackDispatcher(0, square).onRefresh();
        waitFor(() -> square.feedItems.size() == 2);
        assertEquals(View.GONE, square.emptyView.getVisibility());

        // 广州 finds nothing, 广东 finds the one post: the walk stops there, before the no-city step.
        tab(square, 3);
        // The wait keys on the keyword that found results; the no-location post is then absent, so
        // only the located post is listed.
        waitFor(() -> "广东".equals(square.searchKeyword));
        assertEquals(1, square.feedItems.size());
        assertEquals("佛山早茶", ((DynamicModel) square.feedItems.get(0)).getContent());
    }

    @Test
    public void pagingAppendsTheNextPageAndDropsRepeatedAndStalePages() throws Exception {
        // Twelve posts are more than the first page, which brings at least ten.
        for (int i = 1; i <= 12; i++) {
            backend.community.publish(uidA, "动态" + i, "广州", "");
        }
        logInAs(B);
        SquareFragment square = openSquare();
        waitFor(() -> square.feedItems.size() >= 10);
        holder(square.recycler, 0); // the list's end is in view: the next page loads
        waitFor(() -> square.feedItems.size() == 12);
        // Collecting the ids proves the second page appended only new posts: twelve items, twelve
        // distinct ids.
        Set<Long> ids = new HashSet<>();
        for (Object item : square.feedItems) {
            ids.add(((DynamicModel) item).getDynamicId());
        }
        assertEquals(12, ids.size());

        // Feeds the result callback by hand with the current reloadCount: shown is already listed
        // and fresh comes twice, so only one item is added, 12 to 13, and the total becomes 13.
        DynamicModel shown = (DynamicModel) square.feedItems.get(3), fresh = new DynamicModel();
        fresh.setDynamicId(9999);
        new DynamicListResultCallback(square.reloadCount, square, 0).invoke(List.of(shown, fresh, fresh), 13);
        assertEquals(13, square.feedItems.size());
        DynamicModel late = new DynamicModel();
        late.setDynamicId(8888);
        // A reloadCount one behind marks a result from an older load, so it is dropped: the size
        // stays 13 and totalCount stays 13 rather than 14.
        new DynamicListResultCallback(square.reloadCount - 1, square, 0).invoke(List.of(late), 14);
        assertEquals(13, square.feedItems.size());
        assertEquals(13, square.totalCount);
    }

    @Test
    public void publishCapsTextAt200PublicNeedsRealnameAndMediaStopsAtNine() throws Exception {
        logInAs(A);
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        // Publishing with neither text nor media only shows the tip asking for content or media.
        publish.findViewById(ViewIds.btnPublish).performClick();
        assertEquals("请输入内容或选择图片/视频", latestTip());
        // 250 characters are set, but the field keeps 200 and the counter shows the cap.
        publish.contentEditText.setText("字".repeat(250));
        assertEquals(200, publish.contentEditText.length());
        assertEquals("200/200", publish.countText.getText().toString());

        // A is not verified, so picking public brings a confirm dialog that opens
        // RealnameVerifyActivity, and visibility stays friends-only (仅好友可见).
        publish.findViewById(ViewIds.rowSee).performClick();
        chooseItem(0);
        drainStarted();
        confirm();
        assertEquals(RealnameVerifyActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("仅好友可见", publish.seeValue.getText().toString());

        // Files that can't be read: no image is decoded on the upload threads (native graphics abort there).
        ArrayList<String> uris = new ArrayList<>();
        // Ten files, one more than the nine the list accepts.
        for (int i = 0; i < 10; i++) {
            uris.add(Uri.fromFile(new File("/nonexistent/photo" + i + ".jpg")).toString());
        }
        // The first media cell opens the picker for a result, asked in mode 1.
        holder(publish.mediaRecycler, 0).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(1, picker.intent.getIntExtra("extra_mode", 0));
        // Ten uris come back but only nine are kept; the test then waits until every item's status
        // is 3, and publishing is refused with the upload-failure tip while the page stays open.
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_uris", uris));
        assertEquals(9, publish.mediaItems.size());
        waitFor(() -> publish.mediaItems.stream().allMatch(m -> m.status == 3));
        publish.findViewById(ViewIds.btnPublish).performClick();
        assertEquals("部分媒体上传失败，请删除后重试", latestTip());
        assertTrue(!publish.isFinishing());

        // A quick double tap on a remove button, before the list lays out again, removes one item.
        View remove = ((MediaViewHolder) holder(publish.mediaRecycler, 0)).removeButton;
        // Both clicks hit the same holder before any relayout; the list drops from 9 to 8, not 7.
        remove.performClick();
        remove.performClick();
        assertEquals(8, publish.mediaItems.size());
    }

    @Test
    public void detailRepliesDeletesACommentWithItsRepliesRollsBackAFailedLikeAndDeletesOwnPost() throws Exception {
        // The post is created directly in the backend; two detail pages are opened on it, and the
        // second is kept for the end of the test.
        long id = backend.community.publish(uidA, "A 的动态", "", "");
        logInAs(A);
        DynamicDetailActivity detail = openDetail(id), stale = openDetail(id);
        detail.etComment.setText("第一条");
        detail.findViewById(ViewIds.btnSend).performClick();
        waitFor(() -> detail.comments.size() == 1);
        // Position 0 is the header, so 1 is the first comment; tapping it switches the input to
        // reply mode, shown by the hint.
        holder(detail.recycler, 1).itemView.performClick();
        assertTrue(detail.etComment.getHint().toString().startsWith("回复 "));
        detail.etComment.setText("回复一下");
        detail.findViewById(ViewIds.btnSend).performClick();
        waitFor(() -> detail.displayComments.size() == 2);
        // The reply's pid is the comment's id, both appear in displayComments, and after sending,
        // the hint returns to its default.
        assertEquals(detail.comments.get(0).getCommentId(), detail.displayComments.get(1).getPid());
        assertEquals("说点什么...", detail.etComment.getHint().toString());

        // A long press offers a menu whose first item deletes the comment; after confirming, the
        // comment and its reply are both gone, locally and in the backend.
        holder(detail.recycler, 1).itemView.performLongClick();
        chooseItem(0); // 删除评论
        confirm();
        waitFor(() -> detail.displayComments.isEmpty());
        assertEquals(List.of(), backend.community.commentsOn(id));

        // The more menu's confirm deletes A's own post, which finishes the page.
        detail.findViewById(ViewIds.ivMore).performClick();
        confirm();
        waitFor(detail::isFinishing);
        // The post is gone: a like on the page still open is taken back when the server refuses it.
        ((DynamicDetailHeaderHolder) holder(stale.recycler, 0)).likeRow.performClick();
        // The like count rises to 1 at once and falls back to 0, with isFabulous 0, once the
        // server refuses the like.
        assertEquals(1, stale.dynamic.getFabulousNum());
        waitFor(() -> stale.dynamic.getFabulousNum() == 0 && stale.dynamic.isFabulous() == 0);
    }

    @Test
    public void videoFeedLikesFollowsCommentsAndShowsTheGuideOnceADay() throws Exception {
        // One post with a video URL and one text-only; the feed order isn't fixed, so the video's
        // position is found by its content.
        backend.community.publish(uidA, "视频一", "", "http://127.0.0.1/v1.mp4");
        backend.community.publish(uidA, "只有文字", "", "");
        logInAs(B);
        SquareFragment square = openSquare();
        waitFor(() -> square.feedItems.size() == 2);
        drainStarted();
        int video = ((DynamicModel) square.feedItems.get(0)).getContent().equals("视频一") ? 0 : 1;
        holder(square.recycler, video).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(VideoFeedActivity.class.getName(), intent.getComponent().getClassName());
        VideoFeedActivity feed = Robolectric.buildActivity(VideoFeedActivity.class, intent).setup().get();
        waitFor(() -> feed.dynamicList.size() == 1);
        // The slide guide shows on the first open; a second open with the same intent hides it.
        assertEquals(View.VISIBLE, feed.slideGuide.getVisibility());
        DynamicModel post = feed.dynamicList.get(0);
        VideoFeedViewHolder h = holder(feed.feedRecycler, 0);
        // Like, follow and comment all go through the feed holder's icons; each is checked against
        // the model or the backend.
        h.likeIcon.performClick();
        waitFor(() -> backend.community.likes(uidB, post.getDynamicId()));
        assertEquals(1, post.getFabulousNum());
        h.followBg.performClick();
        waitFor(() -> post.isUserFollow() == 1);
        h.commentIcon.performClick();
        assertEquals(View.VISIBLE, feed.commentPanel.getVisibility());
        feed.commentInput.setText("好看");
        feed.findViewById(ViewIds.btnSend).performClick();
        // The panel title shows the comment count, reaching 1条评论 after the send.
        waitFor(() -> "1条评论".equals(feed.commentTitle.getText().toString()));
        assertEquals(List.of("好看"), backend.community.commentsOn(post.getDynamicId()));

        // Same intent again, on the same day as the first open.
        VideoFeedActivity again = Robolectric.buildActivity(VideoFeedActivity.class, intent).setup().get();
        assertEquals(View.GONE, again.slideGuide.getVisibility());
    }

    @Test
    public void topicDetailFollowsAndTheSelectorHandsTheTopicToPublish() throws Exception {
        backend.verifyRealname(A);
        logInAs(A);
        TopicSelectorActivity selector = Robolectric.buildActivity(TopicSelectorActivity.class).setup().get();
        waitFor(() -> selector.topicNodes.size() == 5); // 生活, 美食, 旅行, 数码, 手机
        // Index 1 in the loaded tree is the food topic (美食).
        TopicModel food = (TopicModel) selector.topicNodes.get(1);
        assertEquals("美食", food.getTitle());
        ((TopicViewHolder2) holder(selector.findViewById(ViewIds.topicTreeRecycler), 1)).rowLayout.performClick();
        // Confirming sets the result: topic ids as a serializable list and names as a string list.
        selector.findViewById(ViewIds.btnConfirm).performClick();
        Intent chosen = shadowOf(selector).getResultIntent();
        assertEquals(List.of(food.getTopicId()), chosen.getSerializableExtra("extra_topic_ids"));
        assertEquals(List.of("美食"), chosen.getStringArrayListExtra("extra_topic_names"));

        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        publish.findViewById(ViewIds.rowTopic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        // The selector's result intent is handed straight to publish's topic pick, which shows "#
        // 美食".
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        assertEquals("# 美食", publish.topicValue.getText().toString());
        publish.contentEditText.setText("今天吃什么");
        publish.findViewById(ViewIds.btnPublish).performClick();
        waitFor(publish::isFinishing);

        // The topic page lists the one post just published under that topic; following it makes
        // the stats end in 1关注 and the button read 已关注.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("extra_topic_id", food.getTopicId());
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        waitFor(() -> detail.topic != null && detail.dynamicList.size() == 1);
        assertEquals("#美食", ((TextView) detail.findViewById(ViewIds.tvTopicTitle)).getText().toString());
        detail.findViewById(ViewIds.btnFollowTopic).performClick();
        TextView stats = detail.findViewById(ViewIds.tvTopicStats);
        waitFor(() -> stats.getText().toString().endsWith("1关注"));
        assertEquals("已关注", ((TextView) detail.findViewById(ViewIds.btnFollowTopic)).getText().toString());
    }

    @Test
    public void searchProfileVisitorsAndFollowLists() throws Exception {
        backend.community.publish(uidA, "佛山早茶", "", "");
        logInAs(B);
        // Saves B's nickname and sex 1 through the API with B's stored token; the later visitor
        // and fans checks expect that sex.
        TestApp.api(AppPrefs.getString("accessToken"), "/gzjt-user/web/user/editUser", java.util.Map.of("nickName", "小B", "sex", "1"));
        CommunitySearchActivity search = Robolectric.buildActivity(CommunitySearchActivity.class).setup().get();
        ((TextView) search.findViewById(ViewIds.etKeyword)).setText("早茶");
        // A search for 早茶 finds A's post, whose author id opens A's profile; 火锅 finds nothing and
        // shows the empty view.
        search.findViewById(ViewIds.btnSearch).performClick();
        waitFor(() -> search.searchResults.size() == 1);
        long userA = ((DynamicModel) search.searchResults.get(0)).getUserId();
        ((TextView) search.findViewById(ViewIds.etKeyword)).setText("火锅");
        search.findViewById(ViewIds.btnSearch).performClick();
        waitFor(() -> search.searchResults.isEmpty() && search.emptyView.getVisibility() == View.VISIBLE);

        // B opening A's profile is what A later sees as today's visit, and following there makes B
        // one of A's fans.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserCommunityProfileActivity.class).putExtra("extra_user_id", userA);
        UserCommunityProfileActivity profile = Robolectric.buildActivity(UserCommunityProfileActivity.class, open).setup().get();
        waitFor(() -> profile.userHomeInfo != null && profile.dynamics.size() == 1);
        TextView follow = profile.findViewById(ViewIds.btnFollow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        drainStarted();
        // The chat button starts ChatActivity for the viewed user.
        profile.findViewById(ViewIds.btnChat).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        logInAs(A);
        // As A: one visitor, today's count 1, with B's id and saved sex.
        VisitorListActivity visitors = Robolectric.buildActivity(VisitorListActivity.class).setup().get();
        TextView today = visitors.findViewById(ViewIds.tvToday);
        waitFor(() -> visitors.visitorList.size() == 1 && "1".equals(today.getText().toString()));
        assertEquals(Long.parseLong(uidB), ((VisitorModel) visitors.visitorList.get(0)).getUserId());
        assertEquals(1, ((VisitorModel) visitors.visitorList.get(0)).getSex()); // as B saved it

        // extra_type 3 is the list the test expects to hold B as A's fan; the row offers 关注, and
        // clicking it follows B back.
        Intent fans = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class).putExtra("extra_type", 3);
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, fans).setup().get();
        waitFor(() -> list.items.size() == 1);
        RowViewHolder row = holder(list.findViewById(ViewIds.followRecycler), 0);
        assertEquals(1, ((Number) ((java.util.Map<?, ?>) list.items.get(0)).get("sex")).intValue());
        assertEquals("关注", row.actionButton.getText().toString());
        row.actionButton.performClick(); // follows back
        waitFor(() -> ((Number) ((java.util.Map<?, ?>) list.items.get(0)).get("isFollowed")).intValue() == 1);
    }

    @Test
    public void myTabsTopicsCellListsTheFollowedTopics() throws Exception {
        // Adds a topic directly in the backend, then A follows it through CommunityApi; the
        // one-element array lets the callback set a flag that waitFor polls.
        long camping = backend.community.addTopic(0, "露营", "");
        logInAs(A);
        boolean[] followed = {false};
        CommunityApi.addAndCancelTopic(camping, r -> followed[0] = true, e -> null);
        waitFor(() -> followed[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(ViewIds.nav_my);
        // The My tab's fragment is found under tabTag(4).
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTag(4));
        drainStarted();
        // The topics cell opens FollowListActivity titled followed topics, which lists the one
        // topic already followed.
        my.rootView.findViewById(R.id.stat_topic).performClick();
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, nextStarted()).setup().get();
        assertEquals("关注的话题", ((TextView) list.findViewById(ViewIds.tvTitle)).getText().toString());
        waitFor(() -> list.items.size() == 1);
        RowViewHolder row = holder(list.findViewById(ViewIds.followRecycler), 0);
        assertEquals("露营", row.nameText.getText().toString());
        assertEquals("已关注", row.actionButton.getText().toString());
    }

    @Test
    public void ownPostsMenuEditsItAndItShowsTheNewText() throws Exception {
        // A is verified, as in the other tests that publish.
        backend.verifyRealname(A);
        backend.community.publish(uidA, "旧的文字", "", "");
        logInAs(A);
        SquareFragment square = openSquare();
        waitFor(() -> square.feedItems.size() == 1);
        drainStarted();
        holder(square.recycler, 0).itemView.performClick();
        Intent open = nextStarted();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        waitFor(() -> detail.dynamic != null);
        detail.findViewById(ViewIds.ivMore).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the work posted by the dialog button so the edit page's start intent is recorded
        // before nextStarted.
        ShadowLooper.idleMainLooper();
        // The edit page loads the post before filling in its old text, hence the wait on
        // editingDynamic.
        PublishDynamicActivity edit = Robolectric.buildActivity(PublishDynamicActivity.class, nextStarted()).setup().get();
        waitFor(() -> edit.editingDynamic != null);
        assertEquals("旧的文字", edit.contentEditText.getText().toString());
        edit.contentEditText.setText("新的文字");
        edit.findViewById(ViewIds.btnPublish).performClick();
        waitFor(edit::isFinishing);

        // Rebuilds the detail page with the same intent, so it fetches the post again and shows
        // the edited text.
        DynamicDetailActivity again = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        waitFor(() -> again.dynamic != null);
        assertEquals("新的文字", ((DynamicDetailHeaderHolder) holder(again.recycler, 0)).content.getText().toString());
    }
}
