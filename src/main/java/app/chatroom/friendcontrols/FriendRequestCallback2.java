/*
 * Two-argument callback for the user profile screen, chosen by kind. Kind 0 handles the reply to a
 * direct add of a user with a pending request: it sets the friend flags, refreshes the buttons and
 * friend list, and posts a delayed task. Any other kind receives a list of DynamicModel entries
 * and a count, stores them on the activity and fills the dynamic card. The card shows a video
 * snapshot, up to four images, or plain text, in that order of preference.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.DeferredAction2;
import app.callback.ViewActionTask;
import app.chat.EventBus;
import app.chat.UiHelper;
import app.ids.DrawableRes;
import app.ids.ViewIds;
import com.bumptech.glide.Glide;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.model.community.DynamicModel;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

public final class FriendRequestCallback2 implements Function2 {

    public final int kind;
    public final UserInfoActivity activity;

    public FriendRequestCallback2(UserInfoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0:
                // Result of the add-friend request
                boolean success = (Boolean) first;
                String msg = (String) second;
                // Hidden on both outcomes, so the loading indicator that UserInfoClickListener
                // shows before the request always goes away.
                UiHelper.hideLoading();
                if (success) {
                    // The flags switch to friend before updateActionButtons, which redraws the
                    // buttons from them.
                    activity.hasPendingRequest = false;
                    activity.isFriend = true;
                    activity.updateActionButtons();
                    EventBus.postEventByName("zl_reloadFriendList", MapsKt.emptyMap());
                    // An empty server message falls back to a default toast text.
                    activity.showToast(msg.length() == 0 ? "已添加好友" : msg);
                    activity.getWindow().getDecorView().postDelayed(new ViewActionTask(3, activity), 600L);
                } else {
                    activity.showToast(msg.length() == 0 ? "操作失败" : msg);
                }
                return Unit.INSTANCE;
            default:
                // Fills the dynamic card from the loaded list
                List<DynamicModel> dynamicList = (List<DynamicModel>) first;
                int count = (Integer) second;
                // The list may arrive after the user left. The views of a finishing or destroyed
                // activity are not touched.
                if (activity.isFinishing() || activity.isDestroyed()) return Unit.INSTANCE;
                activity.relationCode = count;
                // Only the first entry is shown; an empty list gives null and hides the card.
                activity.dynamicModel = CollectionsKt.firstOrNull(dynamicList);
                View dynamicCard = activity.findViewById(ViewIds.cardDynamic);
                if (activity.dynamicModel == null) {
                    dynamicCard.setVisibility(View.GONE);
                } else {
                    dynamicCard.setVisibility(View.VISIBLE);
                    ((TextView) activity.findViewById(ViewIds.tvDynamicCount)).setText(String.valueOf(activity.relationCode));
                    List<String> videos = activity.dynamicModel.videoURLs();
                    Collection<String> imageList = activity.dynamicModel.imageURLs();
                    TextView tvDynamicContent = (TextView) activity.findViewById(ViewIds.tvDynamicContent);
                    View dynamicVideoWrap = activity.findViewById(ViewIds.dynamicVideoWrap);
                    LinearLayout imagesContainer = (LinearLayout) activity.findViewById(ViewIds.dynamicImagesContainer);
                    // All three blocks start hidden, so only the branch chosen below becomes
                    // visible.
                    tvDynamicContent.setVisibility(View.GONE);
                    dynamicVideoWrap.setVisibility(View.GONE);
                    imagesContainer.setVisibility(View.GONE);
                    // Video takes priority over images even when both exist, and in the video
                    // branch the text content stays hidden.
                    if (!videos.isEmpty()) {
                        dynamicVideoWrap.setVisibility(View.VISIBLE);
                        ImageView ivVideo = (ImageView) activity.findViewById(ViewIds.ivDynamicVideo);
                        String videoUrl = CollectionsKt.first(videos);
                        // A snapshot query is appended to the first video URL so that Glide loads
                        // a still image instead of the video itself.
                        String snapshotUrl = videoUrl + "?x-oss-process=video/snapshot,t_1000,f_jpg";
                        dynamicVideoWrap.post(new ActionTarget(0, ivVideo, activity.dynamicModel));
                        // The placeholder image also stands in on a failed load. The listener gets
                        // the model, the wrap view and the image view.
                        Glide.with(activity).load(snapshotUrl).placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture).listener(new DynamicVideoAspectCallback(activity.dynamicModel, dynamicVideoWrap, ivVideo)).into(ivVideo);
                        // One shared action serves both the thumbnail and the play icon, so either
                        // tap uses the same video list.
                        DeferredAction2 openPlayer2 = new DeferredAction2(1, activity, videos);
                        ivVideo.setOnClickListener(new UserInfoActionClickListener(openPlayer2, 0));
                        activity.findViewById(ViewIds.ivDynamicPlay).setOnClickListener(new UserInfoActionClickListener(openPlayer2, 1));
                    } else if (!imageList.isEmpty()) {
                        // In the image branch, text is shown only when the content is not empty.
                        if (activity.dynamicModel.getContent().length() > 0) {
                            tvDynamicContent.setVisibility(View.VISIBLE);
                            tvDynamicContent.setText(activity.dynamicModel.getContent());
                        }
                        imagesContainer.setVisibility(View.VISIBLE);
                        // At most four images are used; six URLs yield the first four.
                        List<String> imageUrls = CollectionsKt.take(imageList, 4);
                        // Cleared before posting, so repeated loads do not stack old image views.
                        imagesContainer.removeAllViews();
                        imagesContainer.post(new ChatTask(imagesContainer, activity, imageUrls, 1));
                    } else {
                        // With no video or image, the content is shown even if it is empty.
                        tvDynamicContent.setVisibility(View.VISIBLE);
                        tvDynamicContent.setText(activity.dynamicModel.getContent());
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
