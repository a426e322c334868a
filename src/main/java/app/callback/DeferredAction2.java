/*
 * Runs no-argument actions that are deferred until a confirmation or some background work
 * completes. Each action is picked by kind and uses two captured objects whose types depend on the
 * branch. Kind 0 removes a comment from a dynamic's comment list and redraws the list. Kind 1
 * opens the video player on the first URL of a list, and kind 2 offers a save-image dialog. Any
 * other kind counts its calls and ends loading once the count reaches two. Because each branch
 * casts its objects, the constructor arguments must match the kind, or invoke throws
 * ClassCastException.
 */
package app.callback;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ImagePreviewActivity;
import com.example.chatroom.pages.message.VideoPlayerActivity;
import com.example.chatroom.pages.model.community.CommentModel;
import com.example.chatroom.pages.my.PrivacySettingActivity;

import app.chat.UiHelper;
import app.theme.DispatchRunnable;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function1;

public final class DeferredAction2 implements Function0 {
    public final int kind;
    /**
     * The activity for kinds 0 to 2, or the shared counter for the default kind.
     */
    public final Object first;
    /**
     * The comment, the URL list or the image URL, or the activity for the default kind.
     */
    public final Object second;

    public DeferredAction2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                DynamicDetailActivity dynamicDetailActivity = (DynamicDetailActivity) first;
                CommentModel commentModel = (CommentModel) second;
                // Removes every entry the ActionDispatcher predicate matches for this comment.
                // buildDisplayComments then regenerates the displayed rows from the edited list,
                // so it must run after the removal.
                CollectionsKt.removeAll((List) dynamicDetailActivity.comments, (Function1) new ActionDispatcher(0, commentModel));
                dynamicDetailActivity.buildDisplayComments();
                RecyclerView.Adapter adapter = dynamicDetailActivity.adapter;
                if (adapter != null) {
                    // The whole list is rebound because the rebuilt rows can differ at any
                    // position.
                    adapter.notifyDataSetChanged();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            case 1: {
                UserInfoActivity userInfoActivity = (UserInfoActivity) first;
                List list = (List) second;
                // CollectionsKt.first throws NoSuchElementException on an empty list, so the list
                // must hold at least one URL.
                String videoUrl = (String) CollectionsKt.first(list);
                Intent intent = new Intent(userInfoActivity, VideoPlayerActivity.class);
                intent.putExtra("video_url", videoUrl);
                userInfoActivity.startActivity(intent);
                return unit;
            }
            case 2: {
                ImagePreviewActivity imagePreviewActivity = (ImagePreviewActivity) first;
                String imageUrl = (String) second;
                AlertDialog.Builder dialogCreator = new AlertDialog.Builder(imagePreviewActivity);
                dialogCreator.setTitle("请选择操作");
                // The dialog has a single item. Tapping it passes the activity and the URL to
                // ActionClickListener kind 6.
                dialogCreator.setItems((CharSequence[]) new String[]{"保存图片到相册"}, new ActionClickListener(6, imagePreviewActivity, imageUrl));
                dialogCreator.show();

                return unit;
            }
            default: {
                // Ref.IntRef lets several actions built with the same instance update one shared
                // count across calls.
                Ref.IntRef counter = (Ref.IntRef) first;
                PrivacySettingActivity privacySettingActivity = (PrivacySettingActivity) second;
                // Finish loading once this has run twice
                int count = counter.element;
                counter.element = count + 1;
                // Counting from 0, the first call leaves 1 and does nothing, and the second
                // reaches 2 and finishes. A third call would also pass the check and run again.
                if (count + 1 >= 2) {
                    UiHelper.hideLoading();

                    // Posted through runOnUiThread, so the runnable runs on the main thread even
                    // when this action is invoked from another thread.
                    privacySettingActivity.runOnUiThread(new DispatchRunnable(0, privacySettingActivity));
                }
                return unit;
            }
        }
    }
}
