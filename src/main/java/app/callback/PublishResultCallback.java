/*
 * Single-argument callbacks for the publish page, each returning Unit. The mode decides how arg is
 * cast: a topic list, an error message, or a list of nearby POIs. Results are written into the
 * activity's hot topic adapter, its loading state, or its location fields.
 */
package app.callback;

import app.chat.UiHelper;
import app.location.TencentPoi;

import com.example.chatroom.pages.community.PublishDynamicActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * 发布动态页的结果回调（统一返回 Unit）：
 * MODE_HOT_TOPICS 填充热门话题（最多 5 个）；MODE_ERROR 显示错误提示；MODE_NEARBY_POIS 用首个有标题的 POI 填充位置。
 */
public final class PublishResultCallback implements Function1 {
    static final int MODE_HOT_TOPICS = 0;
    static final int MODE_ERROR = 1;
    static final int MODE_NEARBY_POIS = 2;

    public final PublishDynamicActivity activity;
    public final int mode;

    public PublishResultCallback(PublishDynamicActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public Object invoke(Object arg) {
        final Unit OK = Unit.INSTANCE;

        switch (mode) {
            case MODE_HOT_TOPICS: {
                List list = (List) arg;
                TopicAdapter adapter = activity.hotAdapter;
                // take keeps at most five and copes with shorter lists: 8 topics give the first 5,
                // and 3 give all 3.
                List topTopics = CollectionsKt.take(list, 5);
                ArrayList items = adapter.topics;
                // The list is cleared before adding, so the adapter shows only the latest result.
                items.clear();
                items.addAll(topTopics);
                adapter.notifyDataSetChanged();
                return OK;
            }

            case MODE_ERROR: {
                String err = (String) arg;
                // 隐藏 loading
                UiHelper.hideLoading();
                // Resetting uploading lets the submit button work again after a failure.
                activity.uploading = false;
                // 显示错误提示
                UiHelper.showTip(activity, err.length() == 0 ? "操作失败" : err);
                return OK;
            }

            default: {
                List<TencentPoi> pois = (List<TencentPoi>) arg;
                // A location is filled in only when none is set, so this callback never overwrites
                // a location the user picked.
                if (activity.location.length() == 0) {
                    TencentPoi first = null;
                    // POIs with an empty title are skipped; if every title is empty, the location
                    // stays blank.
                    for (TencentPoi p : pois) { if (p.title.length() > 0) { first = p; break; } }
                    if (first != null) {
                        String loc = first.title;
                        activity.location = loc;
                        activity.locationValue.setText("📍 " + loc);
                    }
                }
                return OK;
            }
        }
    }
}
