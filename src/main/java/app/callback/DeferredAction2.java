package app.callback;

import android.content.Intent;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.friend.UserInfoActivity;
import com.example.chatroom.pages.message.ImagePreviewActivity;
import com.example.chatroom.pages.message.VideoPlayerActivity;
import com.example.chatroom.pages.model.community.CommentModel;
import com.example.chatroom.pages.my.PrivacySettingActivity;

import app.chat.LoadingDialog;
import app.chat.UiHelper;
import app.theme.DispatchRunnable;

import java.util.List;

/**
 * Deferred action whose first and second values are cast per kind, so callers must pair them
 * exactly as each case expects.
 */
public final class DeferredAction2 implements Q3.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredAction2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        D3.y_2 unit = D3.y_2.a;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                DynamicDetailActivity dynamicDetailActivity = (DynamicDetailActivity) first;
                CommentModel commentModel = (CommentModel) second;
                // The comment list is changed before the display rows are rebuilt. The whole
                // adapter is refreshed because row positions may shift.
                E3.r_2.G(dynamicDetailActivity.comments, new ActionDispatcher(0, commentModel));
                dynamicDetailActivity.buildDisplayComments();
                RecyclerView.Adapter adapter = dynamicDetailActivity.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return unit;
                }
                R3.h_2.i("adapter");
                throw null;
            }
            case 1: {
                UserInfoActivity userInfoActivity = (UserInfoActivity) first;
                List list = (List) second;
                int relationNone = UserInfoActivity.DEFAULT_RELATION_NONE;
                String videoUrl = (String) E3.l.I(list);
                // The video URL taken from list is passed to VideoPlayerActivity under video_url.
                Intent intent = new Intent(userInfoActivity, VideoPlayerActivity.class);
                intent.putExtra("video_url", videoUrl);
                userInfoActivity.startActivity(intent);
                return unit;
            }
            case 2: {
                ImagePreviewActivity imagePreviewActivity = (ImagePreviewActivity) first;
                String imageUrl = (String) second;
                int defaultInt = ImagePreviewActivity.DEFAULT_INT;
                D.s0_2 dialogCreator = new D.s0_2(imagePreviewActivity);
                ((k.d_2) dialogCreator.f).d = "请选择操作";
                // The dialog's single option saves imageUrl. The chosen index goes to
                // ActionClickListener kind 6.
                dialogCreator.m((CharSequence[]) new String[]{"保存图片到相册"}, new ActionClickListener(6, imagePreviewActivity, imageUrl));
                dialogCreator.p();

                return unit;
            }
            default: {
                R3.p_2 counter = (R3.p_2) first;
                PrivacySettingActivity privacySettingActivity = (PrivacySettingActivity) second;
                int defaultZero = PrivacySettingActivity.DEFAULT_ZERO;
                // Finish loading once this has run twice
                int count = counter.d;
                counter.d = count + 1;
                if (count + 1 >= 2) {
                    privacySettingActivity.loading = false;
                    Handler mainHandler = LoadingDialog.mainHandler;
                    UiHelper.hideLoading();

                    // Posted through runOnUiThread so the refresh runs on the UI thread whichever
                    // thread invokes this.
                    privacySettingActivity.runOnUiThread(new DispatchRunnable(0, privacySettingActivity));
                }
                return unit;
            }
        }
    }
}
