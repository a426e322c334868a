/*
 * Routes SquareFragment's asynchronous results and item taps through one Function1: kind chooses
 * between refreshing recommended users, refreshing the topic row, opening a post, toggling a
 * follow, or opening a user's community profile. Follow toggling chains into ActionCallback kind
 * 0, which applies the new state and rebuilds the same recommend adapter that
 * onRecommendUsersLoaded fills.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import app.chat.CommunityApi;
import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.UserCommunityProfileActivity;
import com.example.chatroom.pages.community.VideoFeedActivity;
import com.example.chatroom.pages.model.community.DynamicModel;
import com.example.chatroom.pages.model.community.RecommendUserModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class CommunityCallback implements Function1 {

    /**
     * Values 0 to 3 select their own handlers, and any other value opens the user profile.
     */
    public final int kind;
    public final SquareFragment fragment;

    public CommunityCallback(SquareFragment fragment, int n) {
        this.kind = n;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1) {
        /* kind 决定执行哪一段回调逻辑 */
        switch (this.kind) {
            case 0:
                return CommunityCallback.onRecommendUsersLoaded(
                        this.fragment,
                        (List) p1);
            case 1:
                return CommunityCallback.onTopicsLoaded(
                        this.fragment,
                        (List) p1);
            case 2:
                return CommunityCallback.openDynamic(
                        this.fragment,
                        (DynamicModel) p1);
            case 3:
                return CommunityCallback.toggleFollow(
                        this.fragment,
                        (RecommendUserModel) p1);
            default:
                return CommunityCallback.openUserProfile(
                        this.fragment,
                        (RecommendUserModel) p1);
        }
    }

    /**
     * recommendItems is the fragment's master copy, and the adapter gets its own copy of it.
     * ActionCallback kind 0 rebuilds the adapter from this same copy.
     */
    private static final Unit onRecommendUsersLoaded(SquareFragment fragment, List list) {
        ArrayList recommendItems = fragment.recommendItems;
        recommendItems.clear();
        recommendItems.addAll(list);
        UserGroupAdapter adapter = fragment.recommendAdapter;
        ArrayList items = adapter.items;
        items.clear();
        items.addAll(recommendItems);
        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    /**
     * Stores the list, hides the topic scroller when the list is empty, then rebuilds the row from
     * the stored topicList.
     */
    private static final Unit onTopicsLoaded(SquareFragment fragment, List list) {
        fragment.topicList = list;
        View view = fragment.topicScroll;
        view.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        fragment.buildTopicRow();
        return Unit.INSTANCE;
    }

    /**
     * Posts with any video URL open the video feed with the tab's sort, the search keyword as
     * extra_city when present, myFollow when currentTab is 0, and requestTime as the random seed.
     * Other posts open the detail page with only the id.
     */
    private static final Unit openDynamic(SquareFragment fragment, DynamicModel model) {
        if (!model.videoURLs().isEmpty()) {
            Intent intent = new Intent(fragment.requireContext(), VideoFeedActivity.class);
            intent.putExtra("extra_sort", fragment.getTabType());
            String searchKeyword = fragment.getSearchKeyword();
            if (searchKeyword != null) {
                intent.putExtra("extra_city", searchKeyword);
            }
            intent.putExtra("extra_my_search", fragment.currentTab == 0 ? "myFollow" : "");
            intent.putExtra("extra_rand_seed", fragment.requestTime);
            intent.putExtra("extra_dynamic_id", model.getDynamicId());
            fragment.startActivity(intent);
        } else {
            Intent intent2 = new Intent(fragment.requireContext(), DynamicDetailActivity.class);
            intent2.putExtra("extra_dynamic_id", model.getDynamicId());
            fragment.startActivity(intent2);
        }
        return Unit.INSTANCE;
    }

    /**
     * ActionCallback kind 0 receives the model and fragment so it can apply the new follow state;
     * StringMapper(6) goes in as the third argument.
     */
    private static final Unit toggleFollow(SquareFragment fragment, RecommendUserModel model) {
        CommunityApi.addAndCancelFollow(
                model.getUserId(),
                new ActionCallback(0, model, fragment),
                new StringMapper(6));
        return Unit.INSTANCE;
    }

    private static final Unit openUserProfile(SquareFragment fragment, RecommendUserModel model) {
        long userId = model.getUserId();
        Intent intent = new Intent(fragment.requireContext(), UserCommunityProfileActivity.class);
        intent.putExtra("extra_user_id", userId);
        fragment.startActivity(intent);
        return Unit.INSTANCE;
    }
}
