/*
 * Processes results from the publish page's launchers. The mode says which launcher this callback
 * belongs to and therefore how arg is cast: an ActivityResult for topic, location and media picks,
 * or a Boolean for the permission request. Each picker branch ignores anything but RESULT_OK and
 * writes its outcome straight into the activity's fields and views. The media branch also enforces
 * the picture and video rules, appends PublishMediaItem entries to the activity's shared list and
 * starts one upload per item, each tied to a ResponseHandler. PublishClickListener later reads
 * those item statuses before submitting.
 */
package app.callback;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.chat.UiHelper;
import app.chat.UploadHelper;

import com.example.chatroom.pages.community.PublishDynamicActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;

/**
 * 发布动态页各 ActivityResultLauncher 的结果处理（同形回调合并），由 mode 区分：
 * 话题选择、位置选择、媒体选择、权限申请。
 */
public final class PublishActivityResultCallback implements ActivityResultCallback {
    static final int MODE_TOPIC = 0;
    static final int MODE_LOCATION = 1;
    static final int MODE_MEDIA = 2;
    static final int MODE_PERMISSION = 3;

    public final PublishDynamicActivity activity;
    public final int mode;

    public PublishActivityResultCallback(PublishDynamicActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(Object arg) {
        switch (mode) {
            case MODE_TOPIC: {
                final ActivityResult result = (ActivityResult) arg;
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                if (resultCode != android.app.Activity.RESULT_OK) return;
                // 多选：从返回 Intent 中取回已选中的话题 id 与名称
                Serializable raw = data != null ? data.getSerializableExtra("extra_topic_ids") : null;
                // Any other serialized type is treated as no selection; the elements are not
                // checked to be Long.
                ArrayList<Long> ids = raw instanceof ArrayList<?> ? (ArrayList<Long>) raw : null;
                List<String> names = data != null ? data.getStringArrayListExtra("extra_topic_names") : null;
                // An empty or missing id list leaves the previous selection untouched.
                if (ids == null || ids.isEmpty()) return;
                // 同步到页面与热门话题适配器的选中态
                List<Long> tids = activity.topicIds;
                TopicAdapter adapter = activity.hotAdapter;
                // The selection is replaced rather than merged, so topicIds matches exactly what
                // the selector returned.
                tids.clear();
                tids.addAll(ids);
                // Example: names ["travel","food"] produce "# travel #food"; missing names leave
                // the text as just "# ".
                if (names == null) names = CollectionsKt.emptyList();
                activity.topics = names;
                // 展示所有已选话题，以 " #" 连接
                activity.topicValue.setText("# " + CollectionsKt.joinToString(names, " #", "", "", -1, "...", null));
                // 热门话题适配器只高亮首个已选话题
                Long first = CollectionsKt.firstOrNull(tids);
                adapter.selectedTopicId = first != null ? first : 0L;
                adapter.notifyDataSetChanged();
                break;
            }
            case MODE_LOCATION: {
                final ActivityResult result = (ActivityResult) arg;
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                if (resultCode != android.app.Activity.RESULT_OK) return;
                // 位置选择结果填入位置文本
                String name = data != null ? data.getStringExtra("loc_name") : null;
                // A missing name becomes empty, which clears activity.location and restores the
                // add-location prompt.
                if (name == null) name = "";
                activity.location = name;
                activity.locationValue.setText(name.length() == 0 ? "📍 添加位置" : "📍 " + name);
                break;
            }
            case MODE_MEDIA: {
                final ActivityResult result = (ActivityResult) arg;
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                if (resultCode != android.app.Activity.RESULT_OK) return;
                // 解析返回 Intent 中的 URI 列表
                List<String> uris = CollectionsKt.emptyList();
                if (data != null) {
                    List<String> raw = data.getStringArrayListExtra("extra_uris");
                    if (raw != null) uris = raw;
                }
                final PublishDynamicActivity o = activity;
                // When locating is true, new picks are handled as video (limit 1, mp4, video/mp4);
                // otherwise they are handled as pictures.
                boolean locating = o.locating;
                List<PublishMediaItem> items = o.mediaItems;
                if (uris.isEmpty()) return;

                // 互斥校验：视频与图片不能同时选
                boolean hasVideo = false;
                for (PublishMediaItem it : items) { if (it.isVideo) { hasVideo = true; break; } }
                boolean hasImage = false;
                for (PublishMediaItem it : items) { if (!it.isVideo) { hasImage = true; break; } }
                // Existing items must be of the same kind as the incoming ones; a mixed list is
                // rejected before anything is added.
                if (locating && hasImage) {
                    UiHelper.showTip(o, "视频与图片不能同时选择");
                    return;
                }
                if (!locating && hasVideo) {
                    UiHelper.showTip(o, "视频与图片不能同时选择");
                    return;
                }

                // 图片最多 9 张；视频只能 1 个
                int maxCount = locating ? 1 : 9;
                // Example: with 7 pictures already present, remain is 2, so only the first two
                // returned URIs are taken and the rest are dropped without a tip.
                int remain = maxCount - items.size();
                if (remain <= 0) {
                    UiHelper.showTip(o, "最多选择 " + maxCount + " 个");
                    return;
                }

                List<String> chosen = CollectionsKt.take(uris, remain);
                for (String uriString : chosen) {
                    PublishMediaItem item = new PublishMediaItem(uriString, 60, null, locating);
                    items.add(item);

                    // 标记为上传中并开始上传
                    item.status = 1;
                    String ext = locating ? "mp4" : "jpg";
                    // A random UUID name with a kind-matching extension gives repeated picks of
                    // the same file distinct object names.
                    String objName = UUID.randomUUID() + "." + ext;
                    String mime = locating ? "video/mp4" : "image/*";
                    UploadHelper.uploadFile(new ResponseHandler(0, item, o),
                            o, Uri.parse(uriString), objName, mime, !locating);
                }
                // One refresh after the loop covers all items added in it.
                o.mediaAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                // Unboxing expects a non-null Boolean; a denial does nothing.
                boolean granted = (Boolean) arg;
                if (granted) activity.requestLocation();
                break;
            }
        }
    }
}
