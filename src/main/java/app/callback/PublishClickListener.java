/*
 * Routes the publish page's button clicks by mode: pick visibility, submit, go back, open the
 * topic picker, or open the location picker. The two picker branches launch through the activity's
 * launchers, whose results come back to PublishActivityResultCallback. Submit is gated by
 * activity.uploading and by the status of each PublishMediaItem, so it either publishes at once or
 * marks the page as waiting for uploads.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.chat.UiHelper;

import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.community.TopicSelectorActivity;
import com.example.chatroom.pages.message.location.LocationPickerActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * 发布动态页各按钮的点击监听（同形回调合并），由 mode 区分：
 * 选择可见范围、发布、返回、选择话题、选择位置。
 */
public final class PublishClickListener implements View.OnClickListener {
    static final int MODE_SEE_TYPE = 0;
    static final int MODE_SUBMIT = 1;
    static final int MODE_BACK = 2;
    static final int MODE_SELECT_TOPIC = 3;
    static final int MODE_SELECT_LOCATION = 4;

    public final PublishDynamicActivity activity;
    public final int mode;

    public PublishClickListener(PublishDynamicActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(final View v) {
        switch (mode) {
            case MODE_SEE_TYPE: {
                // 可见范围选项：显示文字与对应的可见类型
                List<Pair<String, Integer>> options = CollectionsKt.listOf(
                        new Pair<>("公开", 1),
                        new Pair<>("仅好友可见", 3),
                        new Pair<>("私密", 2));
                ArrayList<String> labels = new ArrayList<>(options.size());
                for (Pair<String, Integer> option : options) {
                    labels.add(option.getFirst());
                }
                String[] labelArray = labels.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("谁可以看");
                builder.setItems(labelArray, new ActionClickListener(2, options, activity));
                builder.show();
                break;
            }

            case MODE_SUBMIT: {
                final ArrayList<PublishMediaItem> items = activity.mediaItems;
                // While a publish is waiting on uploads, further taps are ignored.
                if (activity.uploading) return;
                String content = CommonUtils.getTrimmedText(activity.contentEditText);

                // 内容或媒体至少有一个
                if (content.length() == 0 && items.isEmpty()) {
                    UiHelper.showTip(activity, "请输入内容或选择图片/视频");
                    return;
                }

                // 有上传失败的媒体时不能发布
                boolean hasFailed = false;
                for (PublishMediaItem mediaItem : items) {
                    if (mediaItem.status == 3) {
                        hasFailed = true;
                        break;
                    }
                }
                if (hasFailed) {
                    UiHelper.showTip(activity, "部分媒体上传失败，请删除后重试");
                    return;
                }

                // 仍有未上传完成的媒体：标记发布中并显示 loading
                boolean hasUploading = false;
                for (PublishMediaItem mediaItem : items) {
                    // Any status other than 2 counts as unfinished here; failed items were already
                    // rejected above.
                    if (mediaItem.status != 2) {
                        hasUploading = true;
                        break;
                    }
                }
                if (hasUploading) {
                    // This branch sets the waiting flag and returns without calling submitDynamic;
                    // the error mode of PublishResultCallback is one place that clears the flag
                    // again.
                    activity.uploading = true;
                    UiHelper.showLoading(activity, "发布中…");
                    return;
                }

                // Reached only when there are no items or every item has status 2; content may be
                // empty if media is present.
                activity.submitDynamic(content);
                break;
            }

            case MODE_BACK:
                activity.finish();
                break;

            case MODE_SELECT_TOPIC: {
                // 打开话题选择器
                Intent topicIntent = new Intent(activity, TopicSelectorActivity.class);
                activity.topicSelectLauncher.launch(topicIntent);
                break;
            }

            default: {
                // 打开地图选点
                Intent locIntent = new Intent(activity, LocationPickerActivity.class);
                activity.locationPickLauncher.launch(locIntent);
                break;
            }
        }
    }
}
